package video.perfection.com.playermodule.playercard;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardSlot;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;

/**
 * An event a player card sends to its CardEventListener (PlayerCardEventHandler): the event type
 * (1..33, see PlayerCardEventHandler.handleCardEvent), the card view that sent it and its
 * arguments.
 */
public class CardEvent extends CardSlot<CardItemView> {

    private int arg1;
    private int arg2;
    private Object extra;
    private CommentBean comment;
    private boolean ignoreClickInterval;

    public CardEvent(int eventType) {
        super(eventType);
    }

    public int getEventType() {
        return getPosition();
    }

    public CardItemView getCardView() {
        return getView();
    }

    public void setCardView(CardItemView view) {
        setView(view);
    }

    /**
     * The sending view when it is a player card, else null.
     */
    public ICardItemViewForPlayer getCardItemView() {
        return getView() instanceof ICardItemViewForPlayer ? (ICardItemViewForPlayer) getView() : null;
    }

    public int getArg1() {
        return arg1;
    }

    public void setArg1(int arg1) {
        this.arg1 = arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    /**
     * Events sent by the code rather than by a tap skip PlayerCardEventHandler's 300 ms click
     * interval.
     */
    public boolean isIgnoreClickInterval() {
        return ignoreClickInterval;
    }

    public void setIgnoreClickInterval(boolean ignoreClickInterval) {
        this.ignoreClickInterval = ignoreClickInterval;
    }
}
