/*
 * Links the notifications fragment's settingUiRoot and mTips fields to views in the inflated
 * layout, and nulls them again on unbind.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.minemodule.R;

public class NotificationsSettingFragment_ViewBinding implements Unbinder {
    private NotificationsSettingFragment target;

    @UiThread
    public NotificationsSettingFragment_ViewBinding(NotificationsSettingFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field description when the id is missing
        // or the view has another type.
        target.settingUiRoot = Utils.findRequiredViewAsType(source, R.id.setting_ui_root, "field 'settingUiRoot'", LinearLayout.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.tips_ly, "field 'mTips'", Tips.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NotificationsSettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a second unbind call hits the check above
        // and throws.
        this.target = null;

        target.settingUiRoot = null;
        target.mTips = null;
    }
}
