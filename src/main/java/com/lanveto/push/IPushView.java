package com.lanveto.push;

import android.app.Notification;
import android.content.Context;

/** the app's side of push: it is told about messages and shows them */
public interface IPushView {
    void showMsg(Context context, IMessage message);

    void onReceiverMsgBefore(int type, String msgId);

    void onReceiverMsg(IMessage message, boolean parsed);

    void onReceiverErrMsg(int type, String msg);

    void onRegisterSuccess(int type, String token);

    boolean enablePush(int type);

    Notification getCustomNotification(Context context, IMessage message);
}
