/*
 * Shows a swipeable full-screen gallery of the pictures attached to one media item, with a page
 * counter and comment, like, share and save actions. Launchers pass a ready KdVideoItem, a URL
 * list plus an item, or only a media id. onCreate either shows the item at once or fetches it
 * through VideoDetailModel, whose callback leads to the same showMediaItem step. mediaStat and
 * mediaRelation are taken from the item and hold the like count, comment count and like state; the
 * click handlers and EventBus subscribers update them locally. Dragging a picture fades the black
 * background and bottom chrome through the dismiss listener given to the pager adapter.
 */
package video.perfection.com.playermodule.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppContext;

import java.util.ArrayList;

import lab.com.commonview.config.CommonViewConfig;
import lab.com.commonview.swip.SwipeBackHelper;
import lab.com.commonview.swip.SwipeBackPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.CommentEvent;
import video.perfection.com.commonbusiness.eventindex.TopicEvent;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;
import video.perfection.com.playermodule.base.SimpleFragmentActivity;
import video.perfection.com.playermodule.detail.VideoDetailModel;
import video.perfection.com.playermodule.photo.model.PhotoGroup;
import video.perfection.com.playermodule.photo.util.PhotoIntentKeys;
import video.perfection.com.playermodule.photo.util.PhotoSaver;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.IntentUtils;

/**
 * Picture detail display page
 */
public class PhotoDetailActivity extends SwipeActivity implements PhotoIntentKeys {

    /**
     * Request code passed to requestPermissions when saving needs storage access.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 209;
    /**
     * Full opacity for the background drawable and status bar; drag progress scales opacity down
     * from this value.
     */
    private static final int MAX_ALPHA = 255;

    @BindView(R2.id.bb_pic_detail_container)
    View mRootView;
    @BindView(R2.id.id_viewPager)
    ViewPager mViewPager;
    @BindView(R2.id.bb_pic_content_tv)
    TextView mPhotoIndexTextView;
    @BindView(R2.id.movie_comment_tx)
    TextView mPhotoCommentTextView;
    @BindView(R2.id.movie_like_tx)
    TextView mPhotoLikeTextView;
    @BindView(R2.id.movie_share_tx)
    TextView mPhotoShareTextView;
    @BindView(R2.id.id_bottom_container_view)
    View mBottomView;
    @BindView(R2.id.id_bottom_navbar_view)
    View mNavBarView;

    private String videoId;
    private int startPosition;
    private int pageCount;
    private boolean singleMode;
    private ArrayList<String> imageUrls;
    private KdVideoItem mediaItem;

    private VideoDetailModel mediaDataLoader;
    private PhotoPagerAdapter pagerAdapter;
    private SwipeBackPage swipeLayoutHelper;
    private ColorDrawable backgroundDrawable;

    private BbMediaStat mediaStat;
    private BbMediaRelation mediaRelation;
    /**
     * Set when a like tap needs login first, so onLogin can repeat the like once a successful
     * login event arrives.
     */
    private boolean pendingLikeAfterLogin = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // ViewPager positions are zero-based and the counter is one-based, so position 2 of 5
            // shows "3/5".
            updatePageIndex(position + 1, pageCount);
            new StatisticBuilder().setEventName("browse_picture").sendCache();
            // Swipe-back is allowed only on the first picture, so a horizontal swipe on later
            // pages moves the pager instead of closing the page.
            swipeLayoutHelper.setSwipeLocked(position > 0);
        }
    };

    /**
     * Given to the pager adapter; it drives the background fade and the closing of the page during
     * a drag-to-dismiss gesture on a picture.
     */
    private DismissFrameLayout.DismissListener dismissListener = new DismissFrameLayout.DismissListener() {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onDismissEnabled(boolean enabled) {
            // Routes into onDismissStateChange, so this callback also closes the page.
            onDismissStateChange(true, false);
        }

        @Override
        public void onDismissStateChange(boolean dragging, boolean settling) {
            // Whatever the dragging and settling flags are, this closes the page with the picture
            // enter and exit animations.
            finishWithAnimation(R.anim.bb_pic_detail_enter_anim,
                    R.anim.bb_pic_detail_exit_anim);
        }

        @Override
        public void onDismissDrag(float progress) {
            if (mRootView == null) {
                return;
            }
            // The fade applies only once onCreate has installed the background drawable on the
            // root view.
            if (mRootView.getBackground() == null) {
                return;
            }
            // Progress maps linearly to opacity: 0 gives 255, 0.4 gives 153 and 1 gives 0; values
            // that fall outside 0..255 are clamped below.
            int alpha = (int) (MAX_ALPHA - progress * MAX_ALPHA);
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > MAX_ALPHA) {
                alpha = MAX_ALPHA;
            }
            backgroundDrawable.setAlpha(alpha);
            CommonViewConfig.setStatusBarColor(PhotoDetailActivity.this, Color.argb(alpha, 0, 0, 0));
            fadeChrome(progress);
        }

        private void fadeChrome(float progress) {
            float maxOffset = getResources().getDimension(R.dimen.margin_60);
            // Drag progress is turned into pixels of screen height and capped at the margin_60
            // dimension, so the chrome is fully hidden after a short drag. With a 2000px screen
            // and a 180px cap, progress 0.045 gives 90px, a 0.5 ratio and alpha 0.5.
            float offset = progress * DensityUtils.getScreenHeight(AppContext.getContext());
            offset = Float.compare(offset, maxOffset) > 0 ? maxOffset : offset;
            float dragPercent = offset / maxOffset;
            final float alpha = 1f - dragPercent * 1f;
            mBottomView.setAlpha(alpha);
            mPhotoIndexTextView.setAlpha(alpha);
        }

        // When the drag is abandoned, the full black background and status bar come back at once
        // and the bottom bar and counter fade back in over 150 ms.
        @Override
        public void onCancel() {
            if (mRootView == null || backgroundDrawable == null) {
                return;
            }
            backgroundDrawable.setAlpha(MAX_ALPHA);
            CommonViewConfig.setStatusBarColor(PhotoDetailActivity.this, Color.BLACK);
            mBottomView.animate().alpha(1f).setDuration(150).start();
            mPhotoIndexTextView.animate().alpha(1f).setDuration(150).start();
        }
    };

    private VideoDetailModel.VideoDetailListenerAdapter mediaDataListener = new VideoDetailModel.VideoDetailListenerAdapter() {

        // Receives the fetched item when the page was opened by id only; a null item leaves the
        // page empty.
        @Override
        public void onVideoInfo(String videoId, KdVideoItem videoItem) {
            if (videoItem != null) {
                mediaItem = videoItem;
                showMediaItem();
            }
        }

        @Override
        public void onFavorite(String videoId, String userId, boolean favorite, boolean big) {
            // Announces the new like state together with the like count, which toggleLike has
            // already changed locally before the request, so other screens can sync.
            EventBus.getDefault().post(
                    new TopicEvent(videoId, getPageDef(),
                            favorite, mediaStat != null ? mediaStat.getFavoriteNum() : 0));
        }
    };

    @Override
    public int getPageDef() {
        return 42;
    }

    /**
     * Launch picture pages based on video id
     */
    public static void startByVideoId(Context context, int index, String videoId) {
        // Only the id is passed; singleMode is set true, so showMediaItem builds the pages from
        // the fetched item rather than from a URL list.
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("position", index);
        intent.putExtra("", true);
        IntentUtils.startActivitySafely(context, intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bb_pic_detail_enter_anim, 0);
        }
    }

    /**
     * Launch picture pages based on KdVideoItem
     */
    public static void startByMediaItem(Context context, int index, KdVideoItem mIte) {
        // Single mode: pages come from the item itself and no URL list is passed.
        startWithImageList(context, index, null, mIte, true);
    }

    /**
     * Launching image pages based on list of pictures
     */
    public static void startWithImageList(Context context, int index,
                                          ArrayList<String> urls,
                                          KdVideoItem mItem,
                                          boolean singleMode) {
        Intent intent = new Intent(context, PhotoDetailActivity.class);
        // Stored under the same key that onCreate reads for singleMode; false makes showMediaItem
        // use the URL list.
        intent.putExtra("", singleMode);
        intent.putExtra("position", index);
        intent.putStringArrayListExtra("imageList", urls);
        intent.putExtra("params_mediaitem", mItem);
        IntentUtils.startActivitySafely(context, intent);
        // Only an Activity context can override the transition, so other contexts open the page
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.bb_pic_detail_enter_anim, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity_preview);
        // Views must be bound before any of them are touched below.
        ButterKnife.bind(this);
        // Registration enables the login and comment-event subscribers; the check keeps EventBus
        // from throwing on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBottomView.setSelected(true);
        // The drawable is kept in a field so dismiss drags can change its alpha directly.
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        mRootView.setBackgroundDrawable(backgroundDrawable);
        swipeLayoutHelper = SwipeBackHelper.getCurrentPage(this);
        mediaDataLoader = new VideoDetailModel();
        // The listener is set before any fetch below, so the result cannot be missed.
        mediaDataLoader.setListener(mediaDataListener);
        CommonViewConfig.setStatusBarColor(this, Color.BLACK);

        Intent intent = getIntent();
        videoId = intent.getStringExtra("videoId");
        imageUrls = intent.getStringArrayListExtra("imageList");
        startPosition = intent.getIntExtra("position", 0);
        singleMode = intent.getBooleanExtra("", false);
        mediaItem = (KdVideoItem) intent.getSerializableExtra("params_mediaitem");
        // The navigation bar view is shown only in single mode.
        mNavBarView.setVisibility(singleMode ? View.VISIBLE : View.GONE);
        pagerAdapter = new PhotoPagerAdapter(this);
        // Set before the adapter creates pages, so each picture gets the dismiss callbacks.
        pagerAdapter.setPhotoListener(dismissListener);
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(pagerAdapter);
        new StatisticBuilder()
                .setEventName("click_kantu")
                .addParam("media_id", videoId)
                .sendCache();
        // An item passed in the intent is shown at once. Otherwise a non-empty id starts a fetch
        // that ends in onVideoInfo, and with neither the pager stays empty.
        if (mediaItem != null) {
            showMediaItem();
        } else {
            if (!TextUtils.isEmpty(videoId)) {
                mediaDataLoader.fetchVideoInfo(videoId);
            }
        }
    }

    /**
     * Retries the like after login; a false state, or no pending like, is ignored.
     */
    @Subscribe
    public void onLogin(BoolStateEvent event) {
        if (pendingLikeAfterLogin && event.getState()) {
            toggleLike();
        }
    }

    /**
     * Needs mediaItem to be non-null, and both callers check this. In list mode the pages come
     * from imageUrls paired with the item; in single mode they come from the item alone.
     */
    private void showMediaItem() {
        PhotoGroup photoGroup;
        if (!singleMode) {
            photoGroup = PhotoGroup.fromUrls(imageUrls, mediaItem);
        } else {
            photoGroup = PhotoGroup.fromVideo(mediaItem);
        }
        pagerAdapter.setPhotoSet(photoGroup);
        // Jumps straight to the launch index with no scroll animation.
        mViewPager.setCurrentItem(startPosition, false);
        pageCount = photoGroup.items.size();
        // Called explicitly because onPageSelected fires only when the current item changes, which
        // does not happen for start position 0, and because pageCount is set only just above.
        updatePageIndex(startPosition + 1, pageCount);
        mediaStat = mediaItem.getStat();
        mediaRelation = mediaItem.getRelation();
        // Missing stats or relation count as zero likes, zero comments and not liked.
        int likeCount = mediaStat != null ? mediaStat.getFavoriteNum() : 0;
        boolean liked = mediaRelation != null ? mediaRelation.isFavorite() : false;
        updateLikeView(liked, likeCount);
        int commentCount = mediaStat != null ? mediaStat.getCommentNum() : 0;
        updateCommentView(commentCount);
    }

    /**
     * Rebuilds the counter text from scratch on each call.
     */
    private void updatePageIndex(int currIndex, int total) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendPageIndex(builder, currIndex, total);
        mPhotoIndexTextView.setText(builder);
    }

    private void appendPageIndex(SpannableStringBuilder builder, int index, int total) {
        // For index 3 and total 12 the text is "3/12". The span from the slash to the end, "/12",
        // is drawn at 13sp while "3" keeps the view's own size, and a trailing space follows.
        String pageText = index + "/" + total;
        int pos = pageText.indexOf("/");
        int length = pageText.length();
        builder.append(pageText);
        float size = 13f;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, getResources().getDisplayMetrics());
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(px, false);
        builder.setSpan(sizeSpan, pos, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
    }

    /**
     * Finishes first and then sets the transition, since overridePendingTransition applies to the
     * finish that comes before it.
     */
    public void finishWithAnimation(int enterAnima, int exitAnima) {
        super.finish();
        overridePendingTransition(enterAnima, exitAnima);
    }

    /**
     * Handles all four bound click views, dispatching by id to the matching action.
     */
    @OnClick({R2.id.movie_comment_tx, R2.id.movie_like_tx, R2.id.movie_share_tx,
            R2.id.bb_pic_content_save_txt})
    public void onClickEventTask(View view) {
        if (view.getId() == R.id.movie_comment_tx) {
            openComments();
        } else if (view.getId() == R.id.movie_like_tx) {
            toggleLike();
        } else if (view.getId() == R.id.movie_share_tx) {
            share();
        } else if (view.getId() == R.id.bb_pic_content_save_txt) {
            saveImage();
        }
    }

    private void openComments() {
        // Without a loaded item the tap does nothing.
        if (mediaItem != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("params_mediaitem", mediaItem);
            SimpleFragmentActivity.start(this, SimpleFragmentActivity.FRAGMENT_COMMENT_MANAGER, extras);
        }
    }

    private void toggleLike() {
        // Needs both the item and its relation; otherwise it returns quietly.
        if (mediaItem == null || mediaRelation == null) {
            return;
        }
        // Stops here when PlaybackHelper.canPlayWithoutNetwork returns false.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            // The count and the view are updated before the server call rather than after it.
            boolean liked = mediaRelation.isFavorite();
            if (mediaStat != null) {
                int likeCount = mediaStat.getFavoriteNum();
                // Liked with 5 becomes 4, and not liked with 5 becomes 6; unliking at a count of 0
                // would give -1, which is clamped to 0.
                likeCount = liked ? likeCount - 1 : likeCount + 1;
                likeCount = likeCount < 0 ? 0 : likeCount;
                mediaStat.setFavoriteNum(likeCount);
                updateLikeView(!liked, mediaStat.getFavoriteNum());
            }
            // The relation flag is flipped locally here, so the next tap sends the opposite
            // request.
            if (!liked) {
                // favorite the target.
                mediaRelation.setFavorite(true);
                mediaDataLoader.markFavorite(mediaItem.getMediaId(), mediaItem.getUserId());
            } else {
                // unfavorite the target
                mediaRelation.setFavorite(false);
                mediaDataLoader.unmarkFavorite(mediaItem.getMediaId(), mediaItem.getUserId());
            }
        } else {
            // Nothing changes now; onLogin calls this method again after a successful login.
            pendingLikeAfterLogin = true;
            UserServiceProxy.getInstance().startLoginWithAccount(this,
                    "login_from_like", LoginStrategy.LIKE);
        }
    }

    /**
     * A zero count shows no number, only the selected state; other counts are formatted by
     * PhotoSaver.formatLikeCount.
     */
    private void updateLikeView(boolean liked, int count) {
        if (count == 0) {
            mPhotoLikeTextView.setText("");
        } else {
            mPhotoLikeTextView.setText(PhotoSaver.formatLikeCount(this, count + ""));
        }
        mPhotoLikeTextView.setSelected(liked);
    }

    /**
     * Same zero-hides rule as the like view, with the same formatter.
     */
    private void updateCommentView(int count) {
        if (count == 0) {
            mPhotoCommentTextView.setText("");
        } else {
            mPhotoCommentTextView.setText(PhotoSaver.formatLikeCount(this, count + ""));
        }
    }

    private void share() {
        ShareBean bean = ShareBean.translateFromPerfectVideo(mediaItem, 9);
        UserServiceProxy.getInstance().showShareDialog(this, bean);
    }

    private void saveImage() {
        // The click is logged before the permission check, so taps without permission are counted
        // too.
        new StatisticBuilder()
                .setEventName("click_save")
                .addParam("media_id", videoId)
                .sendCache();
        int granted = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (granted == PackageManager.PERMISSION_GRANTED) {
            int currentItem = mViewPager.getCurrentItem();
            // Saves the picture shown on the current pager page.
            PhotoSaver.savePhoto(this, pagerAdapter.getItem(currentItem));
        } else {
            // Without permission this only asks for it; this tap does not save the picture.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_PERMISSION);
        }
    }

    /**
     * Each CommentEvent adds one to the stored comment count; before stats are loaded the event is
     * ignored.
     */
    @Subscribe
    public void onAddCommentEvent(CommentEvent event) {
        if (mediaStat != null) {
            int commentCount = mediaStat.getCommentNum() + 1;
            mediaStat.setCommentNum(commentCount);
            updateCommentView(commentCount);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no further event reaches the finished activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
