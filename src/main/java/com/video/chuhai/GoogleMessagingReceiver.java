/*
 * Receives Firebase token refreshes and incoming messages and forwards them to the shared
 * PushClient. onNewToken reports the token as a Google-type registration. onMessageReceived wraps
 * any message that carries a data payload in a GoogleMessage and hands it to the client.
 */
package com.video.chuhai;

import android.util.Log;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GoogleMessagingReceiver extends FirebaseMessagingService {

    private static final String TAG = "FirebaseService";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "onNewToken() called with: s = [" + s + "]");
        // The token reported is the one read from FirebaseInstanceId here, not the parameter s.
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + token);
        PushClient.shared().onRegisterSucc(IMessage.PUSH_TYPE_GOOGLE_MESSAGE, token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String messageType = "";
        // Runs for every incoming message, always with an empty message type, before the data
        // check below.
        PushClient.shared().onReceiverMsgBefore(IMessage.PUSH_TYPE_GOOGLE_MESSAGE, messageType);
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        try {
            //Check if data message
            if (remoteMessage.getData().size() > 0) {
                Log.d(TAG, "Message data payload: " + remoteMessage.getData());
                IMessage<RemoteMessage> iMessage = new GoogleMessage();
                iMessage.setMessage(remoteMessage);
                PushClient.shared().onReceiverMsg(getApplicationContext(), iMessage);
            }
        } catch (Throwable e) {
            // Any failure while wrapping or forwarding is reported to the client with code 8 and
            // is not rethrown.
            PushClient.shared().onReceiverErrMsg(8, e.toString());
            e.printStackTrace();
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d(TAG, "onDeletedMessages() called");
    }
}
