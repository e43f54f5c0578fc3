/*
 * Represents one on-screen comment: an optional circular avatar followed by a line of text, slid
 * from just past the right side to beyond the left edge. `setText` and `setPaint` must come before
 * `prepare`, which sets the start position, measures the width and starts the avatar load on a new
 * thread. The scheduler then calls `draw` once per frame and polls `isOffScreen` and
 * `tryTriggerNext`. `reset` ends the item's life and hands it back to DanMuItemPool.
 */
package video.perfection.com.playermodule.dm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;
import video.perfection.com.commonbusiness.image.ImageLoader;

public class DanMuItem {

    private int top = 0;
    private int left = 0;

    private int width;
    /**
     * Distance from the start position to the point where `left` equals minus width, i.e. screen
     * short side plus item width.
     */
    private int travelDistance;

    private int baseline;
    /**
     * Counts down by DanMuConfig.speed on each draw. With the linear interpolator, `left` equals
     * progress minus width, so progress 0 puts the right edge at x = 0.
     */
    private int progress;
    private Paint paint;
    private String text;

    private String avatarUrl;
    private Bitmap avatar;

    private Disposable loadTask;

    private boolean mySelfSend = false;

    private boolean nextRequested = false;

    /**
     * Set by `reset`. Once set, `draw` returns at once and the scheduler frees this item's track.
     */
    private boolean released = false;

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    /**
     * Rows are avatarSlotWidth (two avatar sizes) apart, and track 0 already sits one row down,
     * e.g. avatarSize 60 puts track 2 at top 360.
     */
    public void setTrack(int track) {
        this.top = (track + 1) * DanMuConfig.avatarSlotWidth;
    }

    public int getRightEdge() {
        return left + width;
    }

    public boolean isMySelfSend() {
        return mySelfSend;
    }

    public void setMySelfSend(boolean mySelfSend) {
        this.mySelfSend = mySelfSend;
    }

    public void prepare() {
        released = false;

        // Start just off the right side, using the screen's short side as its width.
        left = ScreenUtils.getShortSide();

        if (!TextUtils.isEmpty(avatarUrl)) {
            // The avatar is fetched, cropped and scaled off the calling thread. Until it arrives,
            // `draw` shows text only, and a failed load leaves the item text-only.
            loadTask = Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(FlowableEmitter<Bitmap> emitter) throws Exception {
                    RequestOptions options = new RequestOptions().override(DanMuConfig.avatarSize, DanMuConfig.avatarSize);
                    Bitmap bm = ImageLoader.loadBitmap(AppContext.getContext(), avatarUrl, options);
                    if (bm != null) {
                        //修改成圆形tx
                        Bitmap tempBitmap = Bitmap.createBitmap(DanMuConfig.avatarSize, DanMuConfig.avatarSize, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(tempBitmap);
                        Paint paint = new Paint();
                        canvas.drawCircle(DanMuConfig.avatarSize / 2, DanMuConfig.avatarSize / 2, DanMuConfig.avatarSize / 2, paint);
                        Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
                        Rect rect2 = new Rect(0, 0, DanMuConfig.avatarSize, DanMuConfig.avatarSize);
                        // SRC_IN keeps the avatar pixels only where the circle was drawn, so the
                        // scaled image is cut to a circle of diameter avatarSize.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bm, rect, rect2, paint);
                        canvas.save();
                        bm.recycle();
                        bm = tempBitmap;
                    }
                    // Nothing is emitted once the subscription has been disposed, as `reset` does.
                    if (!emitter.isCancelled()) {
                        if (bm != null) {
                            emitter.onNext(bm);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new NullPointerException("not get user icon"));
                        }
                    }
                }
            }, BackpressureStrategy.DROP)
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(@NonNull Bitmap bitmap) throws Exception {
                            avatar = bitmap;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // ignore load failures
                        }
                    });
        }

        // The stored width covers the avatar plus the text, but not the GAP drawn between them.
        width = (int) paint.measureText(text) + DanMuConfig.avatarSize;
        // Ascent is negative, so this is the distance from the line top to the baseline. `draw`
        // uses it to centre the text against the avatar.
        baseline = (int) (paint.getFontMetrics().leading - paint.getFontMetrics().ascent);

        // Example: a 300 px item on a 1080 px short side travels 1380 px, and progress starts
        // there.
        travelDistance = width + ScreenUtils.getShortSide();
        progress = travelDistance;
    }

    /**
     * Clears the item for reuse, disposes a pending avatar load and frees the avatar bitmap. It is
     * synchronized with `draw` so a frame never sees half-cleared fields.
     */
    public synchronized void reset() {
        avatarUrl = null;
        text = null;
        mySelfSend = false;
        released = true;
        nextRequested = false;
        paint = null;

        top = 0;
        left = ScreenUtils.getShortSide();
        travelDistance = 0;
        progress = 0;
        width = 0;


        if (loadTask != null) {
            if (!loadTask.isDisposed()) {
                loadTask.dispose();
            }
            loadTask = null;
        }

        if (avatar != null) {
            avatar.recycle();
            avatar = null;
        }

        // If the pool already holds its maximum, the item is simply not kept.
        DanMuItemPool.recycle(this);
    }

    public boolean isOffScreen() {
        // An item counts as gone once its right edge is leftLimit pixels past the left edge, so its
        // text, which ends GAP pixels after that edge, has left the screen too.
        return left + width < -DanMuConfig.leftLimit;
    }

    /**
     * Returns true exactly once: the first time the right edge has moved entryThreshold pixels in
     * from the right side. For example, with short side 1080 and threshold 270 it fires when left
     * + width drops below 810. The scheduler treats this as room for the next item.
     */
    public boolean tryTriggerNext() {
        if (nextRequested) {
            return false;
        }
        if (left + width < ScreenUtils.getShortSide() - DanMuConfig.entryThreshold) {
            nextRequested = true;
            return true;
        }
        return false;
    }

    synchronized void draw(Canvas canvas) {
        if(released){
            return;
        }
        progress -= DanMuConfig.speed;
        // Example with the linear interpolator: width 300, travelDistance 1380, speed 9. After one
        // frame progress is 1371, so left = 1371 - 300 = 1071.
        left = (int) (DanMuConfig.interpolator.getInterpolation(1.0f * progress / travelDistance) * travelDistance - width);

        if (avatar != null && !avatar.isRecycled()) {
            canvas.drawBitmap(avatar,
                    left,
                    top,
                    paint);
        }

        if(released){
            return;
        }

        if (text != null) {
            // Text starts GAP pixels after the avatar. Its baseline sits at top + (avatarSize +
            // baseline) / 2, e.g. avatarSize 60 and baseline 40 give top + 50.
            canvas.drawText(text, left + DanMuConfig.avatarSize + DanMuConfig.GAP, top + (DanMuConfig.avatarSize + baseline) / 2, paint);
        }

    }

    public boolean isReleased(){
        return released;
    }
}
