/*
 * Loading header that shows a numbered frame image matching the pull distance and plays a frame
 * animation while refreshing. onPullImpl maps headerScroll, the precomputed refreshDistance and
 * the content size to a frame number, turns it into a mipmap name and swaps the image only when
 * the resource changes. Refreshing starts the image's AnimationDrawable once, guarded by
 * isRefreshing, and reset or the last-update tip stops it. Reset also hides the inner frame until
 * the next pull, and each state hook is inactive for end loaders.
 */
package lab.com.commonview.pulltorefresh.internal;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import lab.com.commonview.R;
import lab.com.commonview.pulltorefresh.PullToRefresh;
import video.yixia.tv.playcorelib.util.Logger;

public class RotateLoadingLayout extends BaseLoadingLayout {

    /**
     * Name template for frame images; updatePullFrame overwrites its last digits with the frame
     * number.
     */
    public static final String FRAME_PREFIX = "kg_pull_refresh_0000";
    private ObjectAnimator rotateAnimator;
    private AnimationDrawable frameAnimation;
    private boolean isRefreshing = false;
    /**
     * Pull distance in pixels below which the first frame is shown. It is measured once after the
     * base constructor, so it is still 0 while that constructor calls reset.
     */
    private float refreshDistance = 0;
    private int lastFrameIndex;
    private int frameOffset;
    public RotateLoadingLayout(Context context, PullToRefresh.Mode mode, PullToRefresh.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        loaded = true;
        measureRefreshDistance();
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        // NO-OP
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        Logger.d("RotateLoadingLayout", "onPullImpl isBottomLoad = " + isBottomLoad);
        if(!isBottomLoad) {
            //更新对应的帧动画
            updatePullFrame();
        }
    }

    @Override
    protected void onPullResetImpl() {

    }

    @Override
    protected void onRefreshingImpl() {
        Logger.d("RotateLoadingLayout", "refreshingImpl isBottomLoad = " + isBottomLoad);
        if(!isBottomLoad){
            startRefreshAnimation();
        }
    }

    @Override
    protected void onReleaseImpl() {

    }

    @Override
    protected void onResetImpl() {
        if(!isBottomLoad){
            stopRefreshAnimation();
        }
    }

    /**
     * Stops the animation and clears isRefreshing so the next refresh can start it again.
     */
    @Override
    protected void onLastUpdateAnimationStart(){
        if(!isBottomLoad) {
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
            }
            isRefreshing = false;
        }
    }

    /**
     * Also hides the inner frame; updatePullFrame and startRefreshAnimation make it visible again.
     */
    private void stopRefreshAnimation() {
        if(!isBottomLoad){
            if (loadingImage.getDrawable() instanceof AnimationDrawable) {
                frameAnimation = (AnimationDrawable) loadingImage.getDrawable();
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
            }
            isRefreshing = false;

            if(View.VISIBLE == innerLayout.getVisibility()){
                innerLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.kg_pull_refresh_0002;
    }

    /**
     * Measures with spec value 0, which is UNSPECIFIED, so sizes are known before layout. The
     * distance is the label height plus the pv_margin_12 dimension plus half the image height.
     */
    private void measureRefreshDistance(){
        innerLayout.measure(0, 0);
        refreshDistance = headerTextView.getMeasuredHeight()
                + getResources().getDimension(R.dimen.pv_margin_12)
                + loadingImage.getMeasuredHeight()/2;
    }

    /**
     * headerScroll is negative while pulling. A pull shorter than refreshDistance shows frame 2, a
     * pull beyond the content size shows frame 16, and pulls in between scale linearly across
     * frames 2 to 16. Example: content 200, refreshDistance 80 and headerScroll -140 give before
     * 120, move -60 and floor(16 + 14 * -0.5) = 9.
     */
    private void updatePullFrame(){
        if(View.VISIBLE != innerLayout.getVisibility()){
            innerLayout.setVisibility(View.VISIBLE);
        }
        int frame = 0;
        if(headerScroll + refreshDistance> 0){
            frame = 2;
        }else if(headerScroll + getContentSize() < 0){
            frame = 16;
        }else{
            int initIndex = 16;
            final int frameRange = 14;
            final float total = getContentSize();
            //前一段的长度，用来进行变化动画的速率计算
            final float before = total - refreshDistance;
            //此处的headerScroll将返回负值，因此取反得到正值
            final float move = -headerScroll - getContentSize();
            frame = (int) Math.floor(initIndex + frameRange * move/before);
        }
        // Frame 9 gives kg_pull_refresh_0009.png and frame 16 gives kg_pull_refresh_0016.png.
        StringBuilder fileName = new StringBuilder(FRAME_PREFIX);
        fileName.replace(fileName.length() - String.valueOf(frame).length(), fileName.length(), String.valueOf(frame));
        fileName.append(".png");
        int resId = getFrameResourceId(fileName.toString());
        // getIdentifier returns 0 for a missing name, so unknown frames keep the current image.
        // The id check avoids reloading the same drawable on every pull event.
        if(resId > 0 && lastFrameResId != resId){
            loadingImage.setImageDrawable(getResources().getDrawable(resId));
            lastFrameResId = resId;
        }
    }

    private int lastFrameResId = 0;

    private void startRefreshAnimation(){
        // The flag keeps repeated refresh calls from restarting the animation. Only an
        // AnimationDrawable held by the image is started.
        if(!isRefreshing){
            if(View.VISIBLE != innerLayout.getVisibility()){
                innerLayout.setVisibility(View.VISIBLE);
            }
            frameAnimation = loadingImage.getDrawable() instanceof AnimationDrawable
                    ? (AnimationDrawable) loadingImage.getDrawable() : null;
            if(frameAnimation != null){
                frameAnimation.start();
            }
            isRefreshing = true;
        }
    }

    /**
     * Strips everything from the first dot and looks up the rest as a mipmap in the app's package.
     * It returns -1 for an empty name or one without a dot.
     */
    private int getFrameResourceId(String fileName) {
        int frameId = -1;
        if(!TextUtils.isEmpty(fileName) && fileName.contains(".")){
            String frameName = fileName.substring(0, fileName.indexOf("."));
            frameId = getContext().getResources().getIdentifier(frameName, "mipmap", getContext().getPackageName());
        }
        return frameId;
    }

    @Override
    public void setOnRefreshEndLastUpdatedLabelShowOrNot(boolean show) {
    }

    private final boolean loaded;
}
