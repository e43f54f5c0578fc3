/*
 * Binds the fl_login_container FrameLayout of OverseaUserLoginActivity into mFlContainer, and
 * clears that field on unbind. The one-argument constructor uses the window's decor view as the
 * root for the lookup.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class OverseaUserLoginActivity_ViewBinding implements Unbinder {
    private OverseaUserLoginActivity target;

    @UiThread
    public OverseaUserLoginActivity_ViewBinding(OverseaUserLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OverseaUserLoginActivity_ViewBinding(OverseaUserLoginActivity target, View source) {
        this.target = target;

        target.mFlContainer = Utils.findRequiredViewAsType(source, R.id.fl_login_container, "field 'mFlContainer'", FrameLayout.class);
    }

    /**
     * The first call nulls target, so a second call throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        OverseaUserLoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFlContainer = null;
    }
}
