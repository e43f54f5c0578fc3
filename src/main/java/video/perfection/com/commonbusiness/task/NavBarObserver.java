/*
 * ContentObserver that turns changes to a "navigationbar_is_min" setting into messages on the
 * given Handler. On API 17 and later it reads Settings.Global, and on older releases
 * Settings.System. A value of 1 sends MSG_NAV_BAR_MIN; anything else sends MSG_NAV_BAR_NORMAL.
 */
package video.perfection.com.commonbusiness.task;

import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.kg.v1.util.AppContext;

public class NavBarObserver extends ContentObserver {

    Handler handler;

    public NavBarObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    /**
     * Message "what" codes for the handler's receiver to switch on.
     */
    public static final int MSG_NAV_BAR_MIN = 134;
    public static final int MSG_NAV_BAR_NORMAL = 135;

    @Override
    public void onChange(boolean selfChange) {
        // Without a handler there is nobody to notify, so the change is ignored.
        if (handler == null) {
            return;
        }
        // A missing setting reads as 0 and is reported as a normal navigation bar.
        int value = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            value = Settings.Global.getInt(AppContext.getContext().getContentResolver(),
                    "navigationbar_is_min", 0);
        } else {
            value = Settings.System.getInt(AppContext.getContext().getContentResolver(),
                    "navigationbar_is_min", 0);
        }
        if (value == 1) {//最小化导航栏（无虚拟导航栏）
            handler.obtainMessage(MSG_NAV_BAR_MIN).sendToTarget();
        } else {//显示虚拟导航栏
            handler.obtainMessage(MSG_NAV_BAR_NORMAL).sendToTarget();
        }
    }
}
