/*
 * Forces the statistics upload to fail by pointing the rule's URL property at a closed port, then
 * waits for the event to appear in the StatisticsDeliverModel table. It restores the real URL and
 * sends a connectivity broadcast to start the batch upload. It then polls until the server has the
 * event and the table is empty.
 */
package video.perfection.com.commonbusiness;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.db.StatisticsDeliverModel;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An event reported while the server cannot be reached is kept in the database, and once the
 * network comes back the batch upload delivers it and empties the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void eventCachedOfflineIsDeliveredLater() throws Exception {
        // The working address is kept so it can be restored once the event is cached.
        String online = System.getProperty(StubServerRule.URL_PROPERTY);
        // Port 0 asks the system for a free port; the socket is closed at once, so connections to
        // that port are refused.
        ServerSocket unused = new ServerSocket(0);
        System.setProperty(StubServerRule.URL_PROPERTY, "http://127.0.0.1:" + unused.getLocalPort() + "/");
        unused.close();

        StatisticsManager.trackEventImmediate(false, "offline_event", null);
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SQLite.select().from(StatisticsDeliverModel.class).hasData();
            }
        });
        // The failed attempt must not have reached the real server either.
        assertFalse(server.server().events().contains("offline_event"));

        System.setProperty(StubServerRule.URL_PROPERTY, online);
        // The connectivity broadcast is what prompts the app to send its cached events.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll moves the Robolectric clock on by one second, so delayed upload work
                // becomes due without waiting in real time.
                ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
                return server.server().events().contains("offline_event")
                        && !SQLite.select().from(StatisticsDeliverModel.class).hasData();
            }
        });
        // The delivered batch also carries a _uniqueId entry alongside the event.
        assertTrue(server.server().events().contains("_uniqueId"));
    }
}
