package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.commonbusiness.model.db.PageViewInfo;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.yixia.tv.playcorelib.util.Logger;

/**
 * Base of the player list cards: remembers the list source the card shows for (its ui source),
 * sends card events, and greys titles already read.
 */
public abstract class ICardItemViewForPlayer extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {

    private int uiFromSource;

    public ICardItemViewForPlayer(Context context) {
        super(context);
    }

    public ICardItemViewForPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ICardItemViewForPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A request from the player host to the card (500 asks the host to play the card).
     */
    public abstract Object handleEvent(int what, Object... args);

    public int getUiFromSource() {
        return uiFromSource;
    }

    public void updateUiFromSource(int uiFromSource) {
        this.uiFromSource = uiFromSource;
        onUiChanged(uiFromSource);
    }

    protected void onUiChanged(int uiSource) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onViewDetached();
    }

    /**
     * The card left the window: images it loaded may be released.
     */
    public void onViewDetached() {
    }

    /**
     * Sends a bare event of this type from this card.
     */
    protected void sendEvent(int eventType) {
        setPresenter(new CardEvent(eventType));
    }

    protected void sendEventWithArgs(int eventType, int arg1, int arg2) {
        CardEvent event = new CardEvent(eventType);
        event.setArg1(arg1);
        event.setArg2(arg2);
        setPresenter(event);
    }

    /**
     * Whether the floating player may play inside this card.
     */
    public boolean isPlayable() {
        return false;
    }

    /**
     * In the follow feed (source 19) the first card of a followed user shows that user's head.
     */
    protected boolean isFollowedHeadUser() {
        return uiFromSource == 19 && cardData != null && cardData.getEffectiveVideo() != null
                && cardData.getEffectiveVideo().isHasShowHeadUserInfo();
    }

    /**
     * Titles of pages already viewed are shown in the read colour.
     */
    protected void applyTextColor(CardDataItemForPlayer data, TextView... views) {
        PageViewInfo info = data == null ? null : data.getPageViewInfo();
        int color = getResources().getColor(info != null && info.viewed ? R.color.player_color_999999 : R.color.player_first_line_white_color);
        for (TextView view : views) {
            if (view != null) {
                view.setTextColor(color);
            }
        }
    }

    /**
     * Marks the card's page as read now that it is opened.
     */
    protected void setUpReadHistoryForce(TextView view) {
        if (cardData != null) {
            PageViewInfo info = cardData.getPageViewInfo();
            if (info == null) {
                info = new PageViewInfo();
                info.pageId = cardData.getEffectiveVideo() == null ? null : cardData.getEffectiveVideo().getVideoId();
                cardData.setPageViewInfo(info);
            }
            info.viewed = true;
        }
        if (view != null) {
            view.setTextColor(getResources().getColor(R.color.player_color_999999));
        }
    }

    protected void showDebugInfo(KdVideoItem item, String mediaId) {
        if (Logger.isDebug() && item != null) {
            Logger.d("cardView", "source = " + uiFromSource + "; id = " + (mediaId != null ? mediaId : item.getVideoId()));
        }
    }

    protected void showUnavailableTip(boolean regionLimit) {
        DialogFactory.getInstance().showMessage(getContext(), getResources().getString(regionLimit
                ? R.string.friend_article_region_limit : R.string.friend_article_delete));
    }
}
