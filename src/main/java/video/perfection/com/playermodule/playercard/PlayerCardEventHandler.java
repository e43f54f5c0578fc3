/*
 * Turns card events from the shared card framework into actions on an Activity. onCardEvent casts
 * the item and slot and calls handleCardEvent. That method drops events arriving within 300 ms of
 * the last accepted one unless the event opts out, then calls onEventStart and switches on the
 * event type. A few types are handled here by opening screens: user profile, friend, news, photo
 * and survey details, video, and login. The detail launchers send a "details" statistic first. The
 * remaining types land in empty hooks, and lastClickTime is shared by every event this instance
 * handles.
 */
package video.perfection.com.playermodule.playercard;

import android.app.Activity;
import android.text.TextUtils;

import video.perfection.com.commonbusiness.card.CardDataItem;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardSlot;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.friends.BbFriendDetailsActivity;
import video.perfection.com.playermodule.news.BbNewsDetailsActivity;
import video.perfection.com.playermodule.photo.PhotoDetailActivity;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.perfection.com.playermodule.survey.BbSurveyDetailsActivity;
import video.yixia.tv.playcorelib.util.Logger;
import com.android.common.util.Clock;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.model.VideoInfo;

/**
 * 此 handler 统一处理 card 事件
 */
public class PlayerCardEventHandler implements CardEventListener {

    /**
     * Context for every screen this handler starts; set once in the constructor.
     */
    protected Activity activity;


    public PlayerCardEventHandler(Activity activity) {
        this.activity = activity;
    }


    /**
     * Final, so subclasses change behaviour through the hook methods, not through the dispatch
     * itself.
     */
    public final void handleCardEvent(final CardDataItemForPlayer data, CardEvent slot) {
        // With the last accepted click at 1000 ms, one at 1200 ms is dropped (200 < 300) without
        // updating lastClickTime, so one at 1300 ms passes. Events that ignore the interval
        // neither check nor move the timestamp. The first click passes because lastClickTime
        // starts at 0.
        if (!slot.isIgnoreClickInterval()) {
            long current = System.currentTimeMillis();
            if (current - lastClickTime < 300) {
                // A dropped event is only logged, in debug builds; neither onEventStart nor any
                // handler runs for it.
                if (Logger.isDebug()) {
                    Logger.warn("cardEvent", "ignore, because click too fast");
                }
                return;
            }
            lastClickTime = System.currentTimeMillis();
        }
        int eventType = slot.getEventType();
        // Runs for every accepted event, including types the switch does not handle, and before
        // the type's own handler.
        onEventStart(data, slot);
        // Some types share a handler: 2 and 14 go to onItemLongClick, 5 and 10 to
        // onGroupLongClick, and 8 and 13 to onCardBound. Type 26 and any unknown type do nothing.
        switch (eventType) {
            case 1:
                onItemAction(data, slot);
                break;
            case 2:
                onItemLongClick(data);
                break;
            case 3:
                onLike(data);
                break;
            case 4:
                onItemClick(data);
                break;
            case 5:
                onGroupLongClick(data, slot.getCardView());
                break;
            case 6:
                openUserProfile(data);
                break;
            case 7:
                onGroupShown(data, slot.getCardView());
                break;
            case 8:
                onCardBound(data);
                break;
            case 9:
                onGroupActionWithParams(data, slot.getCardView(), slot);
                break;
            case 10:
                onGroupLongClick(data, slot.getCardView());
                break;
            case 11:
                onGroupClick(data, slot.getCardView());
                break;
            case 12:
                loginFromFollow(data);
                break;
            case 13:
                onCardBound(data);
                break;
            case 14:
                onItemLongClick(data);
                break;
            case 15:
                // Only an arg1 equal to 1 counts as true; any other value gives false.
                onFlagChanged(slot.getArg1() == 1);
                break;
            case 16:
                onItemShown(data);
                break;
            case 17:
                onRefresh();
                break;
            case 18:
                onComment(data);
                break;
            case 19:
                onRetry();
                break;
            case 20:
                onRetryItem(data);
                break;
            case 21:
                showActionMenu(data, slot);
                break;
            case 22:
                onReport(data);
                break;
            case 23:
                onCommentAction(slot.getComment(), slot.getArg1());
                break;
            case 24:
                onCountChanged(slot.getArg1());
                break;
            case 25:
                onBlock(data);
                break;
            case 27:
                onIndexChanged(slot.getArg1());
                break;
            case 28:
                openPhotoDetails(data, slot);
                break;
            case 29:
                openFriendDetails(data, slot);
                break;
            case 30:
                openNewsDetails(data, slot);
                break;
            case 31:
                openPlayerForSource(data, slot);
                break;
            case 32:
                onDetailAction(data, slot);
                break;
            case 33:
                openSurveyDetails(data, slot);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the effective video's statistic source, or -1 when there is no item or video, to
     * ModuleProxy.finishActivityByType.
     */
    protected void openPlayerForSource(CardDataItemForPlayer cardDataItem, CardEvent slot) {
        int type = -1;
        if (cardDataItem != null &&  cardDataItem.getEffectiveVideo() != null) {
            type = cardDataItem.getEffectiveVideo().getStatisticFromSource();
        }
        ModuleProxy.getInstance().finishActivityByType(activity, type);
    }

    /**
     * The result depends only on the slot: true when its card view is an AbsPlayerCardItemView,
     * false for a null slot, a null view or any other view type.
     */
    public boolean isPlayableCard(CardDataItemForPlayer data, CardEvent slot) {
        if (slot == null || slot.getCardView() == null) {
            return false;
        }
        CardItemView item = slot.getCardView();
        if (!(item instanceof AbsPlayerCardItemView)) {
            return false;
        }

        return true;
    }

    /**
     * Opens the effective video through CommonRouter with the slot's card view, or with null when
     * there is no slot. A non-null view must be an ICardItemViewForPlayer, or the cast throws
     * ClassCastException.
     */
    protected void showActionMenu(CardDataItemForPlayer cardDataItem, CardEvent slot) {
        ICardItemViewForPlayer iCardItemViewSlot = null;
        if (slot != null) {
            iCardItemViewSlot = (ICardItemViewForPlayer) slot.getCardView();
        }
        CommonRouter.getInstance().openVideo(activity, cardDataItem.getEffectiveVideo(),  iCardItemViewSlot);
    }

    /**
     * The source of the user id depends on getPosition(). Position 5 reads the reply; the listed
     * positions and 24 through 28 read the effective video's author; anything else falls back to
     * the comment. Only the video branch sets contentId.
     */
    protected void openUserProfile(CardDataItemForPlayer cardDataItem) {

        String userId = null;
        String videoId = null;
        String contentId = null;
        if (cardDataItem.getPosition() == 5) {
            userId = cardDataItem.getReply().getUserId();
            videoId = cardDataItem.getReply().getVideoId();
        } else if ((cardDataItem.getPosition() == 30
                || cardDataItem.getPosition() == 31
                || cardDataItem.getPosition() == 1
                || cardDataItem.getPosition() == 3
                || cardDataItem.getPosition() == 16
                || cardDataItem.getPosition() == 21
                || cardDataItem.getPosition() == 22
                || cardDataItem.getPosition() == 23
                || isFollowRelatedType(cardDataItem.getPosition())) && cardDataItem.getEffectiveVideo() != null) {


            KdVideoItem video = cardDataItem.getEffectiveVideo();
            userId = video.getUserBasic() == null ? null : video.getUserBasic().getUserId();
            videoId = video.getVideoId();
            contentId = video.getContentId();

        } else if (cardDataItem.getComment() != null) {
            CommentBean item = cardDataItem.getComment();

            userId = item.getUserId();
            videoId = item.getVideoId();
        }
        // Nothing opens when the id is null or empty, e.g. position 24 with a video that has no
        // user basic info; videoId and contentId may still be null when it does open.
        if (!TextUtils.isEmpty(userId)) {
            ModuleProxy.getInstance().startPlayer(activity, userId, videoId, contentId);
        }
    }


    protected void loginFromFollow(CardDataItemForPlayer cardDataItem) {
        // Starts an account login tagged login_from_follow with the FOLLOW_TAB strategy.
        UserServiceProxy.getInstance().startLoginWithAccount(activity, "login_from_follow", LoginStrategy.FOLLOW_TAB);
    }

    /**
     * Sends the details statistic, using an empty url when there is no play url and a duration of
     * "0" when there is no basic info. It then opens friend details at the index taken from the
     * event extra, and passes true when arg2 is 1.
     */
    public void openFriendDetails(final CardDataItemForPlayer data, CardEvent event) {
        if (data.getEffectiveVideo() == null) {
            return;
        }
        KdVideoItem issue = data.getEffectiveVideo();
        new StatisticBuilder().addParam("time", Clock.currentTime())
                .addParam("video_id", issue.getVideoId())
                .addParam("video_url", issue.getBbVideoPlayUrl() == null ? "" : issue.getBbVideoPlayUrl().getUrl())
                .addParam("source", issue.getStatisticFromSource())
                .addParam("video_duration", issue.getBasic() == null ? "0" : issue.getBasic().getDuration())
                .addParam("mediaType", issue.getMediaType())
                .addVideoItem(issue)
                .addParam("type", issue.getMediaType())
                .addParam("decoder", PlayerStatisticsCollector.getInstance().getDecoder())
                .addParam("navId", PopularConfig.getInstance().position)
                .setEventName("details")
                .sendCache();
        int current = 0;
        // A null or non-Integer extra leaves the index at 0.
        if (event.getExtra() instanceof Integer) {
            current = (int) event.getExtra();
        }
        BbFriendDetailsActivity.startDetails(activity, data.getEffectiveVideo(), current, event.getArg2() == 1);
    }

    /**
     * Converts the effective video with PlaybackHelper.convertVideoItem and starts the player
     * activity with the result; no statistic is sent here.
     */
    public void openPlayerInHost(final CardDataItemForPlayer data, CardEvent event) {
        if (data.getEffectiveVideo() == null) {
            return;
        }
        KdVideoItem issue = data.getEffectiveVideo();
        VideoInfo videoInfo = PlaybackHelper.convertVideoItem(true, data.getEffectiveVideo());
        PlaybackHelper.startPlayerActivity(activity, videoInfo);
    }

    /**
     * Sends the same details statistic as openFriendDetails. A source of 30 adds a second event,
     * with result_click 1 and the media id, before the news screen opens.
     */
    public void openNewsDetails(final CardDataItemForPlayer data, CardEvent event) {
        if (data.getEffectiveVideo() == null) {
            return;
        }
        KdVideoItem issue = data.getEffectiveVideo();
        new StatisticBuilder().addParam("time", Clock.currentTime())
                .addParam("video_id", issue.getVideoId())
                .addParam("video_url", issue.getBbVideoPlayUrl() == null ? "" : issue.getBbVideoPlayUrl().getUrl())
                .addParam("source", issue.getStatisticFromSource())
                .addParam("video_duration", issue.getBasic() == null ? "0" : issue.getBasic().getDuration())
                .addParam("mediaType", issue.getMediaType())
                .addVideoItem(issue)
                .addParam("type", issue.getMediaType())
                .addParam("decoder", PlayerStatisticsCollector.getInstance().getDecoder())
                .addParam("navId", PopularConfig.getInstance().position)
                .setEventName("details")
                .sendCache();

        // 点击了搜索结果
        if (issue.getStatisticFromSource() == 30) {
            new StatisticBuilder()
                    .addParam("result_click", 1)
                    .setEventName("search_result_click")
                    .addParam("media_id", issue.getVideoId())
                    .sendCache();
        }
        BbNewsDetailsActivity.start(activity, data.getEffectiveVideo());
    }

    /**
     * Depends on the survey, not the video; without a survey nothing happens.
     */
    public void openSurveyDetails(final CardDataItemForPlayer data, CardEvent event) {
        if (data.getSurvey() == null) {
            return;
        }
        BbSurveyDetailsActivity.start(activity, data.getSurvey(), true);
    }


    /**
     * Sends the same details statistic, then hands the event's arg1 and the effective video to
     * PhotoDetailActivity.startByMediaItem.
     */
    public void openPhotoDetails(final CardDataItemForPlayer data, CardEvent event) {
        if (data.getEffectiveVideo() == null) {
            return;
        }
        KdVideoItem issue = data.getEffectiveVideo();
        new StatisticBuilder().addParam("time", Clock.currentTime())
                .addParam("video_id", issue.getVideoId())
                .addParam("video_url", issue.getBbVideoPlayUrl() == null ? "" : issue.getBbVideoPlayUrl().getUrl())
                .addParam("source", issue.getStatisticFromSource())
                .addParam("video_duration", issue.getBasic() == null ? "0" : issue.getBasic().getDuration())
                .addVideoItem(issue)
                .addParam("type", issue.getMediaType())
                .addParam("mediaType", issue.getMediaType())
                .addParam("decoder", PlayerStatisticsCollector.getInstance().getDecoder())
                .addParam("navId", PopularConfig.getInstance().position)
                .setEventName("details")
                .sendCache();

        PhotoDetailActivity.startByMediaItem(activity, event.getArg1(), data.getEffectiveVideo());
    }

    /**
     * True for any position from 24 through 28; openUserProfile treats these like the other
     * video-backed positions.
     */
    private boolean isFollowRelatedType(int pos) {
        return pos == 24
                || pos == 28
                || pos == 27
                || pos == 25
                || pos == 26;
    }

    /**
     * Time in milliseconds of the last accepted throttled event, starting at 0.
     */
    private long lastClickTime;

    /**
     * Empty by default; a subclass overrides the ones it needs.
     */
    protected void onRefresh() {}
    protected void onDetailAction(CardDataItemForPlayer data, CardEvent event) {}
    public void onBlock(CardDataItemForPlayer data) {}
    public void onReport(CardDataItemForPlayer data) {}
    public void onComment(CardDataItemForPlayer data) {}
    public void onRetryItem(CardDataItemForPlayer data) {}
    protected void onRetry() {}
    protected void onDismiss(CardDataItemForPlayer data) {}
    protected void onShare(CardDataItemForPlayer data) {}
    protected void onLike(CardDataItemForPlayer data) {}
    protected void onItemLongClick(CardDataItemForPlayer data) {}
    protected void onItemAction(CardDataItemForPlayer data, CardEvent slot) {}
    protected void onGroupShown(CardDataItemForPlayer data, CardItemView view) {}
    protected void onItemShown(CardDataItemForPlayer data) {}
    protected void onGroupLongClick(CardDataItemForPlayer data, CardItemView slot) {}
    protected void onGroupClick(CardDataItemForPlayer data, CardItemView slot) {}
    protected void onItemClick(CardDataItemForPlayer data) {}
    protected void onGroupAction(CardDataItemForPlayer data, CardItemView slot) {}
    protected void onGroupActionWithParams(CardDataItemForPlayer data, CardItemView slot, CardEvent event) {}
    protected void onCardBound(CardDataItemForPlayer data) {}
    protected void onEventStart(CardDataItemForPlayer data, CardEvent slot) {}
    protected void onCommentAction(CommentBean item, int position) {}
    public void onCountChanged(int count) {}
    protected void onFlagChanged(boolean flag) {}
    public void onIndexChanged(int count) {}

    /**
     * Entry point from the card framework: item must be a CardDataItemForPlayer and slot a
     * CardEvent, or the casts throw ClassCastException.
     */
    @Override
    public void onCardEvent(CardDataItem item, CardSlot slot) {
        handleCardEvent((CardDataItemForPlayer) item, (CardEvent) slot);
    }
}
