/*
 * Feeds a ViewPager with one page per PhotoItem: a zoomable PhotoView inside a DismissFrameLayout,
 * plus a spinner and a retry tip, all held in a PageHolder stored as a view tag. Pages removed by
 * destroyItem go into a pool, and instantiateItem rebinds them; every bind starts loadPhoto.
 * loadPhoto moves from the thread pool to the main thread to start a Glide load. Its callbacks
 * post back to the main thread and touch a holder only while it still shows the same URL and
 * markDestroyed has not been called. The page set by setPrimaryItem is the one reloaded on retry,
 * and gesture and dismiss events go to the listener from setPhotoListener.
 */
package video.perfection.com.playermodule.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lab.com.commonview.recyclerview.view.SpinnerDrawable;
import video.perfection.com.commonbusiness.image.glidetovectoryou.GlideLoader;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.photo.model.PhotoGroup;
import video.perfection.com.playermodule.photo.model.PhotoItem;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.thread.MainHandler;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util.DensityUtils;

public class PhotoPagerAdapter extends PagerAdapter
        implements GestureDetector.OnDoubleTapListener, View.OnClickListener, OnPhotoTapListener, OnOutsidePhotoTapListener, DismissFrameLayout.DismissListener,
        CommonPlayerModuleTip.TipCallback {
    private LayoutInflater inflater;
    private Activity activity;
    private View currentView;
    private RequestOptions requestOptions;
    /**
     * Pool of detached page views: destroyItem appends to the end and instantiateItem takes from
     * the front, so the oldest detached page is reused first.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    //photo items
    private List<PhotoItem> items = new ArrayList<>();
    //current position
    private int currentPosition = -1;
    //已显示的
    private List<PhotoItem> loadedItems = Collections.synchronizedList(new ArrayList<PhotoItem>());
    //其他信息
    private final Map<String, String> extras = new ConcurrentHashMap<>();
    /**
     * Once markDestroyed sets this, pending Glide callbacks stop touching page views.
     */
    private boolean destroyed = false;
    /**
     * Compared with a decoded image's intrinsic height to choose the PhotoView's max height.
     */
    private final int screenHeight;
    private final int screenWidth;
    private DismissFrameLayout.DismissListener photoListener;
    private PhotoGroup photoSet;

    public PhotoPagerAdapter(@NonNull Context context) {
        super();
        inflater = LayoutInflater.from(context);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        activity = (Activity) context;
        // RGB_565 uses 2 bytes per pixel instead of 4, the memory cache is skipped and only the
        // source data is cached on disk, and DISABLE_ANIMATION false keeps GIFs animating.
        requestOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).dontAnimate().skipMemoryCache(true).set(GifOptions.DISABLE_ANIMATION, false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        destroyed = false;
        screenHeight=DensityUtils.getScreenHeight(AppContext.getContext());
        screenWidth=DensityUtils.getScreenWidth(AppContext.getContext());
    }

    public List<PhotoItem> getLoadedItems() {
        return loadedItems;
    }

    /**
     * Returns null for any out-of-range index, including the initial currentPosition of -1 before
     * any page becomes primary.
     */
    public PhotoItem getItem(int position) {
        if (items != null && position < items.size() && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    /**
     * A null set or null item list is ignored and the current pages stay. Otherwise the items are
     * copied into this adapter's own list, so later changes to photoset.items do not reach the
     * pager until this is called again.
     */
    public void setPhotoSet(PhotoGroup photoset) {
        if (photoset == null || photoset.items == null) {
            return;
        }
        photoSet = photoset;
        items.clear();
        items.addAll(photoSet.items);
        notifyDataSetChanged();
    }

    public void setPhotoListener(DismissFrameLayout.DismissListener listener) {
        photoListener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the position tag written in instantiateItem, so after notifyDataSetChanged existing
     * pages stay at their old index. A page without that tag gets POSITION_NONE and is destroyed
     * and recreated.
     */
    @Override
    public int getItemPosition(Object object) {
        Object objTag = null;
        if (object instanceof View) {
            objTag = ((View) object).getTag(R.id.picture_content_layout);
        }
        if (objTag instanceof Integer) {
            return ((Integer) objTag).intValue();
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = null;
        // Reuses a pooled view when one exists; otherwise bindPageView inflates a new one.
        if ((position != getCount()) && !recycledViews.isEmpty()) {
            contentView = recycledViews.removeFirst();
        }
        contentView = obtainPageView(contentView, position, container);
        container.addView(contentView);
        // Rewrites the position tag after binding because a recycled view still carries its
        // previous position; getItemPosition and onClick read this tag.
        contentView.setTag(R.id.picture_content_layout, position);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View contentView = (View) object;
            container.removeView(contentView);
            // A destroyed page goes back into the pool instead of being dropped, keeping its
            // PageHolder for the next instantiateItem.
            if (position != getCount()) {
                recycledViews.add(contentView);
            }
        }
    }

    /**
     * ViewPager calls this repeatedly for the same page, so the early return stops repeated loads.
     * Changing pages records currentView for getCurrentPageHolder and tipCallbackRetry, then
     * reloads only if the item is enabled and the network is up.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentPosition == position) {
            return;
        }
        if (object instanceof View) {
            currentPosition = position;
            currentView = (View) object;
        } else {
            return;
        }

        PageHolder holder = getCurrentPageHolder();
        if (holder == null) {
            return;
        }

        if (getItem(position) != null && getItem(position).enabled) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                tryLoadPhoto(holder, getItem(position));
            }
        }
    }

    /**
     * The page root carries both the PageHolder tag and the position tag. A click reloads the
     * photo only while the item is enabled, which a failed load sets.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        Object tagHolder = v.getTag(R.id.photoView);
        PageHolder holder = null;
        if (tagHolder != null && tagHolder instanceof PageHolder) {
            holder = (PageHolder) tagHolder;
        }

        Object tagPostion = v.getTag(R.id.picture_content_layout);
        int pos = -1;
        if (tagPostion != null && tagPostion instanceof Integer) {
            pos = (Integer) tagPostion;
        }

        if (holder == null || pos < 0) {
            return;
        }
        if (getItem(pos) == null) {
            return;
        }
        if (getItem(pos).enabled) {
            tryLoadPhoto(holder, getItem(pos));
            return;
        }
    }

    /**
     * A tap on the image allows drag-to-dismiss and a tap outside it blocks it; the flag goes to
     * photoListener.
     */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        onDismissEnabled(true);
    }

    @Override
    public void onOutsidePhotoTap(ImageView view) {
        onDismissEnabled(false);
    }

    /**
     * A double tap asks photoListener to dismiss the viewer.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDismiss();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * The DismissListener callbacks from each page's DismissFrameLayout are passed straight to
     * photoListener and dropped while none is set.
     */
    @Override
    public void onDismissStateChange(boolean initiating, boolean shouldDismiss) {
        if (photoListener != null) {
            photoListener.onDismissStateChange(initiating, shouldDismiss);
        }
    }

    @Override
    public void onCancel() {
        if (photoListener != null) {
            photoListener.onCancel();
        }
    }

    @Override
    public void onDismiss() {
        if (photoListener != null) {
            photoListener.onDismiss();
        }
    }

    @Override
    public void onDismissEnabled(boolean enabled) {
        if (photoListener != null) {
            photoListener.onDismissEnabled(enabled);
        }
    }

    @Override
    public void onDismissDrag(float scale) {
        if (photoListener != null) {
            photoListener.onDismissDrag(scale);
        }
    }

    @Override
    public void tipCallbackCmd(int cmd, Object... objects) {

    }
    /**
     * Uses the current primary page, not the page whose tip was tapped. The retry tip appears only
     * after a failure, which sets enabled, so the check here passes in that case.
     */
    @Override
    public void tipCallbackRetry() {
        PageHolder holder = getCurrentPageHolder();
        if (holder == null) {
            return;
        }

        if (getItem(currentPosition) != null && getItem(currentPosition).enabled) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                tryLoadPhoto(holder, getItem(currentPosition));
            }
        }
    }

    private PageHolder getCurrentPageHolder() {
        if (currentView == null) {
            return null;
        }
        Object objTag = currentView.getTag(R.id.photoView);
        PageHolder tag = null;
        if (objTag instanceof PageHolder) {
            tag = (PageHolder) objTag;
        }
        return tag;
    }

    /**
     * Null guard only; all loading logic is in loadPhoto.
     */
    private void tryLoadPhoto(PageHolder holder, PhotoItem item) {
        if (holder == null || item == null) {
            return;
        }
        loadPhoto(holder, item);
    }

    /**
     * An empty URL returns before anything changes, so the spinner keeps the state bindPageView
     * gave it. checked and timestamp are reset for every attempt.
     */
    private void loadPhoto(final PageHolder holder, final PhotoItem item) {
        if (holder == null || item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        item.checked = false;
        item.timestamp = System.currentTimeMillis();
        final RequestListener listener = new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The holder may have been recycled to another page while the request ran,
                        // so the result is applied only if it still shows this URL. enabled turns
                        // true so a later primary change, click or retry loads again.
                        if (!destroyed && (holder.item != null) && TextUtils.equals(item.url, holder.item.url)) {
                            item.enabled = true;
                            // The item flag is updated first, but views of a finishing activity
                            // are left alone.
                            if (activity != null && activity.isFinishing()) {
                                return;
                            }
                            holder.progressBar.setVisibility(View.GONE);
                            holder.progressDrawable.stop();
                            // Hides the photo and shows the retry tip, whose callback ends in
                            // tipCallbackRetry.
                            holder.setPhotoVisible(false);
                            ToastUtils.showToast("加载失败");
                            holder.tipView.showTip(CommonPlayerModuleTip.TipType.Retry);
                        }
                    }
                });
                // Returning false lets Glide still pass the failure on to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Runs before the main-thread post and before the URL check, so an item counts as
                // loaded even if its page was recycled meanwhile.
                if (loadedItems != null && !loadedItems.contains(item)) {
                    loadedItems.add(item);
                }
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && (holder.item != null) && TextUtils.equals(item.url, holder.item.url)) {
                            // Marks the item as loaded so setPrimaryItem, onClick and
                            // tipCallbackRetry skip it from now on.
                            item.enabled = false;
                            // isDestroyed exists only from API 17, so older devices check
                            // isFinishing alone.
                            if (activity != null && (activity.isFinishing() ||
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                                return;
                            }

                            int height = drawable.getIntrinsicHeight();
                            ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();

                            // A tall image may grow to its height times the maximum zoom: with
                            // height 4000, screen 1920 and max scale 3, the limit is 12000. Any
                            // other image is capped at the screen height.
                            if(height > screenHeight) {
                                holder.photoView.setMaxHeight((int) (height * holder.photoView.getMaximumScale()));
                                holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }else {
                                holder.photoView.setMaxHeight(screenHeight);
                                holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }

                            holder.progressBar.setVisibility(View.GONE);
                            holder.progressDrawable.stop();
                            holder.setPhotoVisible(true);
                            holder.tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
                        }
                    }
                });
                // Returning false lets Glide deliver the drawable to the DrawableImageViewTarget.
                return false;
            }
        };

        // The activity is checked on the pool thread and again on the main thread, because it can
        // finish between the two hops. Glide is started only from the main thread.
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (activity != null && (activity.isFinishing() ||
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                final String finalOriUrl = item.url;

                final String finalFullUrl = item.url;

                MainHandler.getInstance().post(new Runnable() {
                    public void run() {
                        if (activity != null && (activity.isFinishing() ||
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            return;
                        }
                        String oriUrl = finalOriUrl;
                        String fullUrl = finalFullUrl;

                        // The black placeholder covers the PhotoView until the listener above
                        // runs.
                        GlideLoader.with(activity)
                                .load(fullUrl)
                                .apply(requestOptions)
                                .placeholder(R.drawable.black)
                                .listener(listener)
                                .into(new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.photoView));

                    }
                });

            }
        });

    }

    private View obtainPageView(View view, int position, ViewGroup container) {
        return bindPageView(view, position, container);
    }

    /**
     * A fresh view is inflated once and gets a new PageHolder and a configured spinner. A recycled
     * view reuses the holder found in its tag, and a view without one is returned unbound.
     */
    private View bindPageView(View view, int position, ViewGroup container) {
        PageHolder tag = null;

        if (view == null) {
            view = inflater.inflate(R.layout.bb_news_pic_detail_img_item, container, false);
            tag = new PageHolder();
            tag.tipView = (CommonPlayerModuleTip) view.findViewById(R.id.id_module_tips);
            tag.tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
            tag.tipView.setTipCallback(this);
            tag.photoView = (PhotoView) view.findViewById(R.id.photoView);
            tag.dismissLayout = (DismissFrameLayout) view.findViewById(R.id.dismissContainter);
            tag.progressBar = (ImageView) view.findViewById(R.id.picture_item_progress_bar);

            view.setTag(R.id.photoView, tag);
            view.setTag(R.id.picture_content_layout, position);

            tag.progressDrawable = new SpinnerDrawable(activity.getApplicationContext(), tag.progressBar);
            tag.progressDrawable.setBackgroundColor(R.color.transparent);
            tag.progressDrawable.setColors(new int[]{activity.getResources().getColor(R.color.white)});
            tag.progressDrawable.setSize(0);
            tag.progressDrawable.setScale(1.0F);
            tag.progressDrawable.setTrim(0.0F, 0.5F);
            tag.progressDrawable.showArrow(false);
            tag.progressDrawable.setAlpha(255);
            tag.progressBar.setImageDrawable(tag.progressDrawable);
        } else {
            Object objTag = view.getTag(R.id.photoView);
            if (objTag instanceof PageHolder) {
                tag = (PageHolder) objTag;
            }
        }
        if (tag == null) {
            return view;
        }

        // Listeners are wired on every bind, so recycled views also report to this adapter and
        // their dismiss layout tracks the current PhotoView.
        view.setOnClickListener(this);
        tag.photoView.setOnPhotoTapListener(this);
        tag.photoView.setOnOutsidePhotoTapListener(this);
        tag.photoView.setOnDoubleTapListener(this);

        tag.dismissLayout.setDismissListener(this);
        tag.dismissLayout.setPhotoView(tag.photoView);

        tag.setPhotoVisible(true);
        // The holder remembers its item so the Glide callbacks can compare URLs and drop stale
        // results.
        tag.item = getItem(position);

        // The spinner runs while the item is enabled and stops otherwise.
        tag.progressBar.setVisibility(tag.item.enabled ? View.VISIBLE : View.GONE);
        if (tag.item.enabled) {
            tag.progressDrawable.start();
        } else {
            tag.progressDrawable.stop();
        }

        // Every bind starts a load, so neighbouring pages the ViewPager creates off screen also
        // begin loading.
        loadPhoto(tag, getItem(position));
        return view;
    }

    /**
     * Views of one page plus the item it currently shows, stored on the page root under the
     * R.id.photoView tag.
     */
    private class PageHolder {
        public PhotoView photoView;
        public DismissFrameLayout dismissLayout;
        //加载圈
        public ImageView progressBar;
        //加载圈drawable
        public SpinnerDrawable progressDrawable;
        public PhotoItem item;
        public CommonPlayerModuleTip tipView;

        public void setPhotoVisible(boolean visible) {
            DensityUtils.setVisibility(photoView, visible ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * There is no way to clear this flag; the adapter keeps ignoring Glide results afterwards.
     */
    public void markDestroyed() {
        destroyed = true;
    }

}
