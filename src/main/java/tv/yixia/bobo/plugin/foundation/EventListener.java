package tv.yixia.bobo.plugin.foundation;

import android.os.Bundle;

/** events the host sends to its plugins */
public interface EventListener {
    void onUserStatus(boolean isLogin, User user, String what);

    void onEvent(String who, String what, Bundle data);
}
