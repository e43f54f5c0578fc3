package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.daldevik.module.primaryplayer.PlayerEventChannel;

/**
 * Base of the cards the list player plays in: it hands the player a container, receives the
 * player's events and tells where the player should float.
 */
public abstract class AbsPlayerCardItemView extends ICardItemViewForPlayer implements PlayerEventChannel {

    public AbsPlayerCardItemView(Context context) {
        super(context);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPlayerCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A command from the player host that answers with the card's player container (or null).
     */
    public abstract ViewGroup handleSquareCommand(int command);

    /**
     * The view the floating player is laid over.
     */
    public View getFloatPlayerAnchorView() {
        return this;
    }

    /**
     * Writes the anchor view's position on screen into location (x, y).
     */
    public void fillLocation(int[] location) {
        getFloatPlayerAnchorView().getLocationOnScreen(location);
    }

    @Override
    public Message onPlayerEventSimpleChannel(String event, int what, int type, Message message) {
        return null;
    }

    public boolean isPrepared() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return true;
    }

    /**
     * Player progress in ms, for cards that show it.
     */
    public void onPlayProgress(int position, int duration) {
    }
}
