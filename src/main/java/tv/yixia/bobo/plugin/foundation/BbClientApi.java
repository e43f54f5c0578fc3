/*
 * Declares a plugin's side of the link to the host: a connection it opens and closes, requests it
 * sends (statistics, events, objects, login, navigation, payment), the user it reads, lifecycle
 * notices it forwards, and queries about the host's build and environment.
 */
package tv.yixia.bobo.plugin.foundation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * What a plugin can ask of the host app through its client link.
 */
public interface BbClientApi {
    String getName();

    void connect(Context context);

    boolean isConnected();

    void disconnect(Context context);

    void sendStatistic(String statistic);

    Bundle sendEvent(String who, Bundle eventData);

    Object sendObject(Context context, String key, Object eventData);

    User getUser();

    void notifyCreate();

    void notifyStart();

    void notifyResume();

    void notifyPause();

    void notifyStop();

    void notifyDestroy();

    boolean isDev(Context context);

    boolean isTestEnv(Context context);

    int getVersion(Context context);

    void requestLogin(Context context, int type);

    void dispatch(Context context, String name, Bundle extras, int flag);

    void requestPay(Activity who, String id, int type, Object param);
}
