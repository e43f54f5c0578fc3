package lab.com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;

/** a cover image area with rounded corners */
public class RoundCoverView extends RoundFrameLayout {

    public RoundCoverView(Context context) {
        super(context);
    }

    public RoundCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
