/*
 * Shows a fixed tip layout on top of AbsFullSquarePlayCardViewItem. It supplies only its layout id
 * and a handleEvent that returns null for every event code and its extras. The class is marked
 * @Deprecated.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;

import video.perfection.com.playermodule.R;

@Deprecated
public class UpMoveTipCardViewImpl extends AbsFullSquarePlayCardViewItem {

    public UpMoveTipCardViewImpl(Context context) {
        super(context);
    }

    public UpMoveTipCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpMoveTipCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_up_move_tip;
    }

    @Override
    public Object handleEvent(int what, Object... extras) {
        return null;
    }
}
