package lab.com.commonview.view;

import android.view.View;

/**
 * A click listener that ignores a second tap within 500 ms.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
