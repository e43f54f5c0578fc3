/*
 * Binds one player card's views to its video item and turns user actions on them into card events.
 * View references are looked up once, through the card view, when the holder is built; bind then
 * swaps in a card and its effective video. Clicks arrive through onClick, onClickType and the
 * dislike dialog callbacks. Most end in dispatchAction, which hands a CardEvent with a numeric
 * action code to the card view. Some also post EventBus events, report statistics, or change the
 * follow, favorite or comment state held on the video item before the views are refreshed.
 */
package video.perfection.com.playermodule.playercard;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaStat;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.FriendCardOperationView;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.utils.ReportHelper;
import video.perfection.com.playermodule.news.utils.NewsCardUtils;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.perfection.com.playermodule.view.FullSquareVideoDislikeDialog;
import com.kg.v1.monitor.PlaybackHelper;

public class PlayerCardViewHolder implements View.OnClickListener, ClickTypeListener,
        FullSquareVideoDislikeDialog.DislikeListener {

    /**
     * Passing this id to findViewById yields null instead of a lookup.
     */
    public static final int NO_VIEW_ID = -1;

    /**
     * The public view fields are null when the card layout lacks the matching id, which is why
     * initViews checks each one before attaching listeners.
     */
    public TextView addTimeText;

    public View infoLayout;

    public TextView userNameText;

    public TextView titleDeleteTx;

    public ImageView titleDeleteImg;

    public ImageView previewPlayImage;

    public View dislikeImage;

    public Space topSpace;
    public Space bottomSpace;

    public FriendCardOperationView baseInfoLayout;
    public SubscribeFriendCombinationView userInfoArea;

    /**
     * Set only by bind, not by the constructor. Until bind runs, the dislike, delete and report
     * paths that read it see null.
     */
    private KdVideoItem videoItem;

    private ICardItemViewForPlayer cardView;

    private CardDataItemForPlayer cardData;

    private FullSquareVideoDislikeDialog dislikeDialog;
    /**
     * The video the cached dialog was built for. It is compared by identity, so a different item
     * instance gets a new dialog even when the ids are equal.
     */
    private KdVideoItem dislikeDialogItem;

    public PlayerCardViewHolder(CardDataItemForPlayer dataItem, ICardItemViewForPlayer cardView) {
        this.cardData = dataItem;
        this.cardView = cardView;
        // cardView must be assigned first, because initViews resolves every view through it.
        initViews();
    }

    public PlayerCardViewHolder bind(
            CardDataItemForPlayer dataItem, ICardItemViewForPlayer cardView) {
        this.cardData = dataItem;
        this.cardView = cardView;
        this.videoItem = dataItem.getEffectiveVideo();
        return this;
    }

    protected void initViews() {

        addTimeText = findViewById(R.id.news_add_time_tx);
        infoLayout = findViewById(R.id.news_info_rl);
        userNameText = findViewById(R.id.news_user_name_tx);
        baseInfoLayout = findViewById(R.id.friend_base_info_layout);
        userInfoArea = findViewById(R.id.friend_user_info_area);
        titleDeleteTx = findViewById(R.id.news_title_delete_tx );
        titleDeleteImg = findViewById(R.id.news_title_delete_img );
        bottomSpace = findViewById(R.id.bottom_space);
        topSpace = findViewById(R.id.top_space);
        dislikeImage = findViewById(R.id.news_dislike_img);
        previewPlayImage = findViewById(R.id.friend_ui_preview_play_img);

        // The preview button starts hidden and only gets this holder as its click listener;
        // nothing here makes it visible again.
        if (previewPlayImage != null) {
            previewPlayImage.setVisibility(View.GONE);
            previewPlayImage.setOnClickListener(this);
        }
        if (dislikeImage != null) {
            dislikeImage.setOnClickListener(this);
        }
        if (titleDeleteImg != null) {
            titleDeleteImg.setOnClickListener(this);
        }
        if (userNameText != null) {
            userNameText.setOnClickListener(this);
        }

    }

    @Override
    public void onClickType(int type) {
        // Cases 1 and 3 flip the follow state locally before dispatching action 11, so the card
        // redraws with the new state. The same pair of steps appears in onAuthorReported and in
        // handleEvent for event 9.
        switch (type) {
            case 1:
            case 3:
                if (getCardData() != null &&  getCardData().getEffectiveVideo()!= null &&  getCardData().getEffectiveVideo().getRelation() != null) {
                    getCardData().getEffectiveVideo().getRelation().toggleFollow();
                }
                dispatchAction(11);
                break;
            case 2:
                dispatchAction(6);
                break;
            case 4:
                dispatchAction(4);
                StatisticsManager.reportEvent("bf_share");
                break;
            case 5:
                // When the user is not logged in, a login screen is started and the favorite is
                // not toggled now.
                boolean loggedIn = ensureLoggedIn();
                if (loggedIn) {
                    toggleFavorite(false);
                }
                break;
            case 6:
                // With at least one comment the card dispatches 8, otherwise 7, so a card with a
                // count of 0 takes the second branch.
                if(getCardData() != null && getCardData().getEffectiveVideo() != null && getCardData().getEffectiveVideo().getStat() != null && getCardData().getEffectiveVideo().getStat().getCommentNum() > 0 ) {
                    dispatchAction(8);
                }else{
                    dispatchAction(7);
                }
                StatisticsManager.reportEvent("bf_plicon");
                break;
            case 7:
                EventBus.getDefault().post(new DeleteVideoEvent(getCardData().getEffectiveVideo().getVideoId(),getCardData().getEffectiveVideo().getStatisticFromSource()));
                break;

        }
    }

    private void showDislikeDialog() {
        if (videoItem == null) {
            return;
        }
        boolean isFollowing = videoItem.getRelation() != null && videoItem.getRelation().isFollow();
        KdVideoItem videoItem = this.videoItem;

        // A dialog is built once per video and reused until a selection dismisses it. A reused
        // dialog keeps the ids it was built with; only report visibility follows the current
        // follow state.
        if (dislikeDialog == null || dislikeDialogItem != videoItem) {
            dislikeDialog = new FullSquareVideoDislikeDialog(
                    (Activity) cardView.getContext(), videoItem.getVideoId(),
                    videoItem.getContentId(), videoItem.getUserId(), isFollowing, this);
            dislikeDialogItem = videoItem;
        } else {
            dislikeDialog.setReportVisible(isFollowing);
        }

        dislikeDialog.show();
        // Reported on every show, whether the dialog was new or reused.
        StatisticsManager.reportDislikeClick(videoItem.getVideoId());
    }

    private void dismissDislikeDialog() {
        // The cached dialog is dropped only if it was showing, so the next showDislikeDialog
        // builds a fresh one. A dialog closed some other way stays cached for reuse.
        if (dislikeDialog != null && dislikeDialog.isShowing()) {
            dislikeDialog.dismiss();
            dislikeDialog = null;
        }
    }

    @Override
    public void onReasonSelected(String reason) {
        if (videoItem != null) {
            // Hands the chosen reason on together with the video ids and the card's source, then
            // reports it and closes the dialog.
            ModuleProxy.getInstance().startPlayerForType(
                    (Activity) cardView.getContext(), videoItem.getVideoId(),
                    videoItem.getContentId(), cardView.getUiFromSource(),reason);

            StatisticsManager.reportPressDislike(videoItem.getVideoId(), reason);
            dismissDislikeDialog();
        }
    }


    @Override
    public void onCustomReasonSelected(String detailReason, String reason) {
        // Reports the video through ReportHelper. The statistics event is sent only when a detail
        // reason was given.
        ReportHelper.reportVideo(cardView.getContext(), videoItem);
        dismissDislikeDialog();
        if (detailReason != null) {
            StatisticsManager.reportPressReport(detailReason);
        }
    }

    @Override
    public void onAuthorReported(String reason) {
        if (videoItem != null && videoItem.getRelation() != null) {
            videoItem.getRelation().toggleFollow();
        }

        dispatchAction(11);
    }


    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    /**
     * Returns true when the view is one of the four this holder handles and false otherwise, so a
     * caller can fall back to its own handling.
     */
    public boolean handleClick(View viewCard) {
        if (viewCard.getId() == R.id.news_title_delete_img) {
            if (videoItem != null) {
                StatisticsManager.reportDeleteClick(videoItem.getStatisticFromSource(),
                        videoItem.getChannelId(), videoItem.getMediaId());
            }

            // The delete event is posted only when NewsCardUtils allows it; the click itself has
            // already been reported before that check.
            if(NewsCardUtils.isDeletable(videoItem)) {
                EventBus.getDefault().post(new VideoDeleteEvent(videoItem.getVideoId(), videoItem.getContentId(), videoItem.getStatisticFromSource()));
            }

            // A favorited card also dispatches action 5 when delete is tapped.
            if (videoItem != null && videoItem.getRelation() != null && videoItem.getRelation().isFavorite()) {
               dispatchAction(5);
            }

            return true;
        }else if(R.id.news_dislike_img == viewCard.getId()){
            showDislikeDialog();

            return true;
        }else if (viewCard.getId() == R.id.friend_ui_preview_play_img) {
            AnimUtils.playScaleIn(previewPlayImage);
            dispatchAction(21);
            return true;
        }else if(viewCard.getId() == R.id.news_user_name_tx ){
            AnimUtils.playScaleIn(viewCard);
            dispatchAction(6);

            return true;
        }

        return false;
    }

    /**
     * Reacts to numeric events from the card. Every branch returns null, and unknown events do
     * nothing.
     */
    public Object handleEvent(int event, Object... args) {
        if (event == 2) {
            //更新关注按钮的状态
            if(getCardData() != null) {

                // The follow button shows false when the card has no effective video or no
                // relation.
                BbMediaRelation bbMediaRelation = getCardData().getEffectiveVideo() == null ? null : getCardData().getEffectiveVideo().getRelation();
                userInfoArea.setFollowState(bbMediaRelation !=null && bbMediaRelation.isFollow());
                baseInfoLayout.updateStatus(getCardData().getEffectiveVideo());
            }
        }
        else if(event == 9){

            if (getCardData() != null && getCardData().getEffectiveVideo() != null && getCardData().getEffectiveVideo().getRelation() != null) {
                getCardData().getEffectiveVideo().getRelation().toggleFollow();
            }

            dispatchAction(11);
        }
        else if(event == 4){
            if(getCardData() != null) {
                dispatchAction(5);
            }
        }
        else if(event == 6){
            // nothing to handle for this event
        }
        else if (event == 14) {
            //更新评论数
            BbMediaStat bbMediaStat = getCardData().getEffectiveVideo() == null ? null : getCardData().getEffectiveVideo().getStat();
            if (bbMediaStat != null) {
                // Adds one locally, e.g. 12 becomes 13, and then refreshes the count shown.
                bbMediaStat.setCommentNum(bbMediaStat.getCommentNum()+1);
            }
            baseInfoLayout.updateCommentCount(getCardData().getEffectiveVideo());

        }

        return null;
    }

    protected void toggleFavorite(boolean click) {

        // Nothing changes when PlaybackHelper.canPlayWithoutNetwork() is false.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }

        KdVideoItem videoItem = getCardData().getEffectiveVideo();
        BbMediaRelation relation = videoItem.getRelation();
        // Relation and stat are created on demand, so the toggle also works on a video that
        // arrived without them.
        if (relation == null) {
            relation = new BbMediaRelation();
            videoItem.setRelation(relation);
        }
        relation.setFavorite(!relation.isFavorite());

        if(videoItem.getStat() == null){
            videoItem.setStat(new BbMediaStat());
        }

        //点赞 + 1 取消 - 1
        int favNum = videoItem.getStat().getFavoriteNum() + (relation.isFavorite() ? 1 : -1);
        // A count of 10 becomes 11 when the card turns favorite and 9 when it turns back.
        videoItem.getStat().setFavoriteNum(favNum);
        if (baseInfoLayout!=null) {
            baseInfoLayout.updateStatus(videoItem);
        }

        // Dispatched only once the item and the views already hold the new favorite state.
        dispatchAction(5);

        HashMap<String,String> params = new HashMap<>();
        params.put("page",String.valueOf(getCardData().getPageDef()));
        params.put("source",String.valueOf(getCardData().getEffectiveVideo().getStatisticFromSource()));
        params.put("video_id",getCardData().getEffectiveVideo().getVideoId());
        params.put("content_id",getCardData().getEffectiveVideo().getContentId());
        // op is 1 when the video is now a favorite and 2 when it was just removed. click is passed
        // through unchanged, and onClickType passes false.
        params.put("op",relation.isFavorite()?"1":"2");
        StatisticsManager.reportFavoriteClick(params, relation.isFavorite(), click);
    }



    /**
     * Returns the state at call time. When logged out, it starts the login flow and still returns
     * false, so callers skip the action instead of waiting for the login result.
     */
    protected boolean ensureLoggedIn() {
        final boolean isLoggedIn = UserManager.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            UserServiceProxy.getInstance().loginFromActivity(
                    (Activity) cardView.getContext(), 8, "login_from_like",
                    LoginStrategy.LIKE);
        }
        return isLoggedIn;
    }

    protected void dispatchAction(int action) {
        if (cardView != null) {
            // A new CardEvent is built for each call; with no card view the action is dropped.
            cardView.setPresenter(new CardEvent(action));
        }
    }

    public final <T extends View> T findViewById(@IdRes int viewId) {
        // Returns null for NO_VIEW_ID or a missing card view. The result is cast unchecked to the
        // caller's expected view type, so an id of the wrong view type fails at the caller's
        // assignment.
        return viewId != NO_VIEW_ID && cardView != null ? (T) cardView.findViewById(viewId) : null;
    }

    public CardDataItemForPlayer getCardData() {
        return cardData;
    }
}
