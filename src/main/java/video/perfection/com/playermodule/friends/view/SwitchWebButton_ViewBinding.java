/*
 * Fills SwitchWebButton's two title fields from a source view and clears them again on unbind.
 */
package video.perfection.com.playermodule.friends.view;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.playermodule.R;

public class SwitchWebButton_ViewBinding implements Unbinder {
    private SwitchWebButton target;

    @UiThread
    public SwitchWebButton_ViewBinding(SwitchWebButton target) {
        this(target, target);
    }

    @UiThread
    public SwitchWebButton_ViewBinding(SwitchWebButton target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view is not a TextView, and the
        // description string names the field in that error.
        target.titleWeb = Utils.findRequiredViewAsType(source, R.id.title_Web, "field 'titleWeb'", TextView.class);
        target.titleNative = Utils.findRequiredViewAsType(source, R.id.title_native, "field 'titleNative'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwitchWebButton target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleWeb = null;
        target.titleNative = null;
    }
}
