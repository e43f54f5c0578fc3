package lab.com.commonview.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** what a pull-to-refresh header or footer lets its list set */
public interface LoadingLayoutInterface {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);

    /** whether the "last updated" line shows once a refresh ends */
    void setOnRefreshEndLastUpdatedLabelShowOrNot(boolean show);
}
