package com.lanveto.push;

import android.content.Context;

/**
 * One push channel (FCM, a vendor push, a plugin): it registers with its service, hands the
 * messages it receives to the client and tells the service what the user did.
 *
 * @param <T> the channel's own message type
 */
public interface IMsgPresenter<T> {
    void init(Context context);

    void attachView(IPushView view);

    IMsgParser getMsgParser();

    void handlerMsg(T message);

    void onClickMsg(String msgId);

    void reportClientState(int state);

    void onResume(Context context);

    void onPause(Context context);

    void stop();

    void resume();

    int getVersionCode();

    String getVersionName();
}
