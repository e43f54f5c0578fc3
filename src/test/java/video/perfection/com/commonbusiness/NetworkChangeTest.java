/*
 * Drives the app's connectivity receiver with real broadcasts. Each step sets the active network
 * on the shadow ConnectivityManager, sends CONNECTIVITY_ACTION and idles the main looper, where
 * receivers run. Only after that does it read the offline flag from the UserManager singleton.
 */
package video.perfection.com.commonbusiness;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import video.perfection.com.commonbusiness.user.UserManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The connectivity broadcast marks the user offline when the network goes; the flag stays
 * until the user info is fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

    @Test
    public void lostNetworkMarksTheUserOffline() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // UserManager is a singleton, so the flag is reset first; otherwise the connected case
        // could pass with a value left over from earlier.
        UserManager.getInstance().setOffline(false);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without this idle the receiver has not run yet and the flag would still hold its old
        // value.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isOffline());

        // The same Wi-Fi network, now in the DISCONNECTED state, is what must flip the flag.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(UserManager.getInstance().isOffline());
    }
}
