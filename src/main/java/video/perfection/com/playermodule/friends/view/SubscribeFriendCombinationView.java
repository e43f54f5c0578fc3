/*
 * Shows the author header of a video item (avatar, name, add time, follow buttons and a dislike or
 * delete icon) and turns taps on it into ClickTypeListener callbacks or a dislike dialog.
 * onFinishInflate runs bindViews, which fills the view fields, so it must happen before setData,
 * which reads them all. setData binds a KdVideoItem and picks visibility, icons, margins and name
 * height mostly from uiSource. uiSource is copied from the first bound item unless setUiFromSource
 * set it earlier. A tap on the dislike button either forwards TYPE_DISLIKE_BUTTON or opens a
 * FullSquareVideoDislikeDialog. The dialog's callbacks then start the player, report the video or
 * notify the listener.
 */
package video.perfection.com.playermodule.friends.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.text.TitleUtils;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.CommonTextUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.utils.ReportHelper;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.view.FullSquareVideoDislikeDialog;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class SubscribeFriendCombinationView extends RelativeLayout implements View.OnClickListener,
        FullSquareVideoDislikeDialog.DislikeListener {


    protected RelativeLayout userInfoArea;
    protected TextView userNameText;
    public TextView addTimeText;
    private ImageView portraitImage;
    private TextView subscribeText;
    private TextView subscribeRightText;
    private LinearLayout subscribeLayout;
    private ImageView dislikeImage;
    private View dislikeButton;
    private KdVideoItem videoItem;
    private FullSquareVideoDislikeDialog mDislikeDialog;
    private ClickTypeListener listener;
    /**
     * Name text height as inflated, kept so setData can restore it after an earlier item stretched
     * it to MATCH_PARENT.
     */
    private int userNameHeight;
    /**
     * Source code that drives most layout choices; -1 means unset, and setData then copies it from
     * the first non-null item.
     */
    private int uiSource = -1;

    public SubscribeFriendCombinationView(Context context) {
        super(context);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeFriendCombinationView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Looks up the children by id and routes their clicks to onClick; the dislike button and
     * subscribe text go through setClickEvent, which skips a missing view, while portrait, name
     * and right follow text are used directly.
     */
    public void bindViews() {

        dislikeImage = (ImageView) findViewById(R.id.friend_dislike_img);
        dislikeButton = findViewById(R.id.friend_dislike_img_btn);
        setClickEvent(dislikeButton);
        userInfoArea = (RelativeLayout) findViewById(R.id.friend_user_info_area);
        subscribeText = (TextView) findViewById(R.id.friend_subscribe_tx);
        setClickEvent(subscribeText);
        subscribeRightText = (TextView) findViewById(R.id.friend_subscribe_right_tx);
        subscribeLayout = (LinearLayout) findViewById(R.id.friend_subscribe_layout);
        portraitImage = (ImageView) findViewById(R.id.friend_user_info_portrait_img);
        userNameText = (TextView) findViewById(R.id.friend_user_name_tx);
        // Captured once at inflation, before any bind can change it.
        userNameHeight = userNameText.getLayoutParams().height;
        addTimeText = (TextView) findViewById(R.id.add_time);

        portraitImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        subscribeRightText.setOnClickListener(this);
    }

    /**
     * Attaches this view's click handler to the child with the given id, only if such a child
     * exists.
     */
    protected void setClickListenerById(int id, boolean isSelf) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    protected void setClickEvent(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Item and listener are stored even when the item is null, so later clicks and dialog
     * callbacks see the latest pair; a null item leaves every child view as it was.
     */
    public void setData(KdVideoItem item, ClickTypeListener listener) {
        this.videoItem = item;
        this.listener = listener;
        if (item == null) {
            return;
        }
        // Only the first item fixes uiSource; binding an item from another source later leaves it
        // unchanged, and setUiFromSource is the way to change it afterwards.
        if (uiSource == -1) {
            uiSource = item.getStatisticFromSource();
        }

        if (isRightFollowHidden(item)) {
            subscribeRightText.setVisibility(View.GONE);
        } else {
            dislikeImage.setImageResource(R.mipmap.bb_friends_player_feed_dislike);
            subscribeRightText.setVisibility(View.VISIBLE);
        }
        // 来源11、10显示删除图标，其余显示不喜欢图标
        if (uiSource == 11 || uiSource == 10) {
            dislikeImage.setImageResource(R.mipmap.seely_delete_icon);
        } else {
            dislikeImage.setImageResource(R.mipmap.bb_friends_player_feed_dislike);
        }
        // For source 43 the add time is read as seconds, scaled to milliseconds and formatted
        // relative to now, e.g. a value 3600 seconds old gives a gap of 3,600,000 ms; if parsing
        // throws, the text is left as it was. Other sources show the raw add time string.
        if (uiSource == 43) {
            long nowTime = System.currentTimeMillis();
            try {
                // 添加时间为秒级时间戳
                long itemTime = (Long.parseLong(item.getBasic().getAddTime())) * 1000;
                String addTime = CommonTextUtils
                        .formatRelativeTimeBetween(AppContext.getContext(),
                                nowTime, itemTime);
                addTimeText.setText(addTime);
            } catch (Exception e) {

            }
        } else {
            addTimeText.setText(item.getBasic().getAddTime());
        }
        UserBasic userInfo = item.getUserBasic();
        // A missing relation reads as not followed, so both follow texts then show the follow
        // label.
        setFollowState(item.getRelation() != null && item.getRelation().isFollow());
        userInfo = item.getUserBasic();
        if (userNameText != null) {
            // Width is capped at TitleUtils.getHalfWidth() before the name is set; a null user
            // shows an empty name.
            userNameText.setMaxWidth(TitleUtils.getHalfWidth());
            userNameText.setText(userInfo == null ? "" : userInfo.getUserName());
        }
        if (userInfo != null && userInfo.getUserIcon() != null) {
            ImageLoader.loadImage(getContext(), item.getUserBasic().getUserIcon(), portraitImage,
                    ImageOptions.avatarOptions());
        }

        // The button's visibility comes from the item's own source while the icon's comes from
        // uiSource, so the two can differ when uiSource was set separately.
        if (dislikeImage != null) {
            if (dislikeButton != null) {
                dislikeButton.setVisibility(isDislikeAllowed(item.getStatisticFromSource()) ? View.VISIBLE :
                        View.GONE);
            }
            dislikeImage.setVisibility(isDislikeAllowed(uiSource) ? View.VISIBLE :
                    View.GONE);
        }

        // Reset first so a MATCH_PARENT height set for an earlier item does not carry over.
        userNameText.getLayoutParams().height = userNameHeight;
        // Own user, source 9, or source 19 without head user info hides both follow controls.
        if (isOwnUser(userInfo)) {
            subscribeLayout.setVisibility(View.GONE);
            subscribeRightText.setVisibility(View.GONE);
        } else {
            // Example: uiSource 40 and not self gives true, so the follow layout hides, the right
            // follow text shows and the portrait margin is margin_5; uiSource 29 also picks the
            // right text but keeps margin_15.
            boolean ShouldFollowLeft = !TitleUtils.isSelf(item) && (uiSource == 40 || uiSource == 41
                    || uiSource == 29 || uiSource == 19);
            subscribeLayout.setVisibility(ShouldFollowLeft ? View.GONE : View.VISIBLE);
            subscribeRightText.setVisibility(ShouldFollowLeft ? View.VISIBLE : View.GONE);
            int portrait_margin_left = (int) getContext().getResources().getDimension
                    (uiSource != 29 && ShouldFollowLeft ? R.dimen.margin_5 : R.dimen.margin_15);
            ((ViewGroup.MarginLayoutParams) (portraitImage.getLayoutParams())).leftMargin =
                    portrait_margin_left;
            // The name is stretched to full height only when the right follow text is used and
            // none of the follow-hint, recommend or deletable checks hold.
            if (ShouldFollowLeft && !isFollowHintVisible() && !isRecommendSource() && !isDeletableSource())
                userNameText.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * User ids are compared after toSafeString on the item's id; videoItem is read for source 19,
     * and setData has already returned for a null item before calling this.
     */
    private boolean isOwnUser(UserBasic user) {
        return (user != null && ClipboardUtils.toSafeString(user.getUserId()).equals(UserManager.getInstance().getUserId()))
                || (uiSource == 19 && !videoItem.isHasShowHeadUserInfo())
                || uiSource == 9;
    }

    /**
     * A null item counts as not special, so onClick would go to showDislikeDialog, which returns
     * at once for null.
     */
    private boolean isDislikeSource(KdVideoItem videoItem) {
        if (videoItem == null) {
            return false;
        }
        return TitleUtils.isSpecialType(videoItem.getStatisticFromSource());
    }

    private boolean isRightFollowHidden(KdVideoItem item) {
        return TitleUtils.isSelf(item) || uiSource == 22 || uiSource == 11 || uiSource == 19;
    }

    /**
     * True for source 18 when the item is not the user's own, for any item from source 11, and for
     * source 10 only when the item's basic info is limited; e.g. from 10 with a null basic gives
     * false.
     */
    private boolean isDislikeAllowed(int from) {
        return (!TitleUtils.isSelf(videoItem) && from == 18)
                || from == 11
                || (from == 10 && (videoItem != null && videoItem.getBasic() != null &&
                videoItem.getBasic().isLimited()));
    }

    /**
     * Both subscribe texts get the same selected state and label, so the follow display can be
     * changed without calling setData again.
     */
    public void setFollowState(boolean flag) {
        if (subscribeText != null) {
            subscribeText.setSelected(flag);
            subscribeText.setText(flag ? getContext().getString(R.string.pv_index_followed)
                    : getContext().getString(R.string.main_tab_follow));
        }
        if (subscribeRightText != null) {
            subscribeRightText.setSelected(flag);
            subscribeRightText.setText(flag ? getContext().getString(R.string.pv_index_followed)
                    : getContext().getString(R.string.main_tab_follow));
        }
    }

    @Override
    public void onClick(View v) {
        // Both follow texts report TYPE_SUBSCRIBE; the listener decides what to do with it.
        if (v.getId() == R.id.friend_subscribe_tx
                || v.getId() == R.id.friend_subscribe_right_tx) {
            //回调给子控件来判断处理
            if (listener != null) {
                listener.onClickType(ClickTypeListener.TYPE_SUBSCRIBE);
            }
        } else if (v.getId() == R.id.friend_dislike_img_btn) {
            //显示不喜欢视频拉起对话框
            if (dislikeImage.getVisibility() == View.VISIBLE) {
                if (isDislikeSource(videoItem)) {
                    listener.onClickType(ClickTypeListener.TYPE_DISLIKE_BUTTON);
                } else {
                    showDislikeDialog();
                }
            }
        } else if (v.getId() == R.id.friend_user_info_portrait_img
                || v.getId() == R.id.friend_user_name_tx) {
            //回调给子控件来判断处理
            AnimUtils.playScaleIn(portraitImage);
            if (listener != null) {
                listener.onClickType(ClickTypeListener.TYPE_USER_INFO);
            }
        }
    }

    /**
     * The dislike click is reported to statistics each time the dialog is shown, whether it was
     * rebuilt or reused.
     */
    private void showDislikeDialog() {
        if (videoItem == null) {
            return;
        }
        KdVideoItem kdVideoItem = videoItem;
        boolean isFollow = videoItem.getRelation() != null && videoItem.getRelation().isFollow();
        if (mDislikeDialog == null || !mDislikeDialog.isShowing()) {
            // The dialog is built with the current item's ids and needs an Activity context.
            // A dialog that is still showing only has its report visibility updated.
            mDislikeDialog = new FullSquareVideoDislikeDialog((Activity) getContext(),
                    kdVideoItem.getVideoId(),
                    kdVideoItem.getContentId(), kdVideoItem.getUserId(), isFollow, this);
        } else {
            mDislikeDialog.setReportVisible(isFollow);
        }
        mDislikeDialog.show();
        StatisticsManager.reportDislikeClick(kdVideoItem.getVideoId());
    }

    /* 隐藏并释放不喜欢对话框 */
    private void dismissDislikeDialog() {
        if (mDislikeDialog != null && mDislikeDialog.isShowing()) {
            mDislikeDialog.dismiss();
            mDislikeDialog = null;
        }
    }

    /**
     * A chosen reason passes the video ids, uiSource and reason to ModuleProxy.startPlayerForType,
     * which needs the context to be an Activity, then reports it and closes the dialog; with no
     * item the dialog stays open.
     */
    @Override
    public void onReasonSelected(String content) {
        if (videoItem != null) {
            ModuleProxy.getInstance().startPlayerForType((Activity) getContext(), videoItem.getVideoId(),
                    videoItem.getContentId(), this.uiSource, content);
            StatisticsManager.reportPressDislike(videoItem.getVideoId(), content);
            dismissDislikeDialog();
        }
    }

    /**
     * The whole item is reported through ReportHelper and the dialog closed; the statistics report
     * is skipped when content is null.
     */
    @Override
    public void onCustomReasonSelected(String content, String customInfo) {
        ReportHelper.reportVideo(getContext(), videoItem);
        dismissDislikeDialog();
        if (content != null) {
            StatisticsManager.reportPressReport(content);
        }
    }

    /**
     * Only forwards TYPE_DISLIKE_REASON; the dialog is not dismissed here.
     */
    @Override
    public void onAuthorReported(String content) {
        listener.onClickType(ClickTypeListener.TYPE_DISLIKE_REASON);
    }

    /**
     * INVISIBLE rather than GONE keeps the text's space in the layout.
     */
    public void hideAddTime() {
        if (addTimeText != null) {
            addTimeText.setVisibility(View.INVISIBLE);
        }
    }

    public void setDefaultPortrait() {
        portraitImage.setImageResource(R.mipmap.user_icon_default);
    }

    /**
     * Rebinds only avatar and name, leaving follow and dislike state alone; the item and its user
     * basic must be non-null.
     */
    public void bindUserInfo(KdVideoItem item) {
        ImageLoader.loadImage(getContext(), item.getUserBasic().getUserIcon(), portraitImage,
                ImageOptions.avatarOptions());
        userNameText.setText(item.getUserBasic().getUserName());
    }

    /**
     * Recomputes the dislike icon from the given item's source rather than from uiSource.
     */
    public void setUpMenu(KdVideoItem item) {
        if (dislikeImage != null) {
            dislikeImage.setVisibility(isDislikeAllowed(item.getStatisticFromSource()) ? View.VISIBLE :
                    View.GONE);
        }
    }

    public int getUiFromSource() {
        return uiSource;
    }


    public void setUiFromSource(int uiSource) {
        this.uiSource = uiSource;
    }

    public View getFollowBtn() {
        return subscribeRightText;
    }

    /**
     * True only for source 19 when the current user follows no one or the item has shown head user
     * info; needs a bound item and user statistics.
     */
    public boolean isFollowHintVisible() {
        return getUiFromSource() == 19 && (UserManager.getInstance().getUserInfo().getStatistics().getFollowNum()
                <= 0 || videoItem.isHasShowHeadUserInfo());
    }

    public boolean isRecommendSource() {
        return getUiFromSource() == 1000
                || getUiFromSource() == 10;
    }

    public boolean isDeletableSource() {
        return getUiFromSource() == 11
                || getUiFromSource() == 9;
    }
}
