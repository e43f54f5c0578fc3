/*
 * Feeds Firebase intents into GoogleMessagingReceiver and checks the notification, the tap path
 * and push spacing. receive wraps a JSON payload in a messaging-event intent and runs the
 * service's start command; notifications returns the shadow of the system NotificationManager so
 * shown notifications can be counted and read. The @Before step zeroes lastShowPushTime, so
 * spacing left by an earlier push does not hold back the first push of a test.
 */
package com.smart.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.kg.v1.util.AppPreferences;
import com.smart.video.push.BaseMessage;
import com.smart.video.push.DispatchActivity;
import com.smart.video.push.PushClientProxy;
import com.smart.video.push.PushSpacingTask;
import com.video.chuhai.GoogleMessagingReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * A new token from Firebase is bound on the server; a push from Firebase is shown as a
 * notification; its tap goes through DispatchActivity to MainActivity with the message; pushes
 * closer than the interval wait.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void noPushShownYet() {
        AppPreferences.getInstance().putLong("lastShowPushTime", 0L);
    }

    private static void receive(String msgId, String title) {
        Intent fcm = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        // msgId and title are put into the JSON without escaping, so they must not contain quotes
        // or backslashes; videoId v1 is what the tap test later reads back.
        fcm.putExtra("data", "{\"msgId\":\"" + msgId + "\",\"title\":\"" + title + "\",\"content\":\"Watch it\","
                + "\"type\":1,\"extras\":{\"videoId\":\"v1\"}}");
        // The service is created and given one start command with flags 0 and start id 1, which
        // delivers the intent to it.
        Robolectric.buildService(GoogleMessagingReceiver.class, fcm).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushIsShownAndItsTapReachesMainActivity() {
        receive("push-1", "New video");
        // Exactly one notification is shown for one push.
        assertEquals(1, notifications().size());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("New video", shown.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent of the notification's PendingIntent is what a tap would send, so it can
        // be checked without tapping.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DispatchActivity.class.getName(), tap.getComponent().getClassName());
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class, tap).setup().get();
        // DispatchActivity forwards the PushMsg to MainActivity under EXTRA_KEY and finishes
        // itself.
        Intent main = AppTestSupport.next(dispatch, MainActivity.class);
        PushClientProxy.PushMsg msg = main.getParcelableExtra(DispatchActivity.EXTRA_KEY);
        assertEquals("v1", msg.videoId);
        assertTrue(dispatch.isFinishing());
    }

    @Test
    public void refreshedTokenIsBoundOnTheServer() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Firebase hands the app's messaging service its token
        Robolectric.buildService(GoogleMessagingReceiver.class,
                new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token)).create().startCommand(0, 1);
        // The receiver stores the new token under "token12" in AppPreferences; the wait ends when
        // it equals the token Firebase gave.
        waitFor(() -> token.equals(AppPreferences.getInstance().getString("token12", "")));
        // The server's "push" state must contain the token; the state itself is the failure
        // message.
        assertTrue(server.server().state("push"), server.server().state("push").contains(token));
    }

    @Test
    public void secondPushWithinTheIntervalWaits() {
        PushSpacingTask spacing = PushSpacingTask.getInstance();
        // An interval of 60000 ms, one minute, which the two calls below fall well within.
        spacing.setInterval(60000);
        // The first push shows at once and records its time; the second, within the minute, is
        // held and leaves the recorded time unchanged.
        assertTrue(spacing.tryShowNow(new BaseMessage()));
        long shownAt = AppPreferences.getInstance().getLong("lastShowPushTime", 0L);
        assertFalse(spacing.tryShowNow(new BaseMessage()));
        assertEquals(shownAt, AppPreferences.getInstance().getLong("lastShowPushTime", 0L));
    }
}
