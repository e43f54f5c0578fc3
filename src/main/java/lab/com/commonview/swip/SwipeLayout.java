package lab.com.commonview.swip;

import android.content.Context;

/**
 * The swipe-back layout {@link SwipeBackHelper} puts around an activity's content.
 */
public class SwipeLayout extends SwipeBackLayout {

    /** the name pages use for {@link SwipeTouchListener} */
    public interface TouchInterceptor extends SwipeTouchListener {
    }

    public SwipeLayout(Context context) {
        super(context);
    }
}
