/*
 * FrameLayout subclass whose three constructors, covering creation from code and from XML with or
 * without a default style attribute, all lead into the initView hook; onFinishInflate only defers
 * to FrameLayout.
 */
package video.perfection.com.playermodule.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayerWithDetailsView extends FrameLayout {


    public PlayerWithDetailsView(Context context) {
        super(context);
        initView();
    }

    public PlayerWithDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerWithDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    private void initView(){
    }
}
