/*
 * A Switch with opened/closed naming: setOpened and isOpened map straight to setChecked and
 * isChecked, so listeners fire as for any check change.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** an on/off switch ("opened" = on) */
public class SwitchView extends Switch {

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpened(boolean opened) {
        setChecked(opened);
    }

    public boolean isOpened() {
        return isChecked();
    }
}
