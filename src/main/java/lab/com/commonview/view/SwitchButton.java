/*
 * A Switch that keeps its checked-change listener so the state can be changed without firing it.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** an on/off switch whose state can also be set without telling the listener */
public class SwitchButton extends Switch {

    /**
     * Stored copy of the listener, needed to reattach it after a silent change.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        // Skips the thumb animation so the switch shows its new state at once.
        jumpDrawablesToCurrentState();
    }

    /**
     * Detaches the listener, changes state without animation, then reattaches the listener stored
     * by setOnCheckedChangeListener.
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        super.setOnCheckedChangeListener(null);
        setCheckedImmediately(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
