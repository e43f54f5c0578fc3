/*
 * Checks the startup fetches from TaskManager against both places they land: the AppConfig cache
 * and events on the default EventBus. Listener collects the three event kinds into a synchronized
 * list, because posts may come from other threads while the test thread polls the size. The first
 * test clears the cache, starts the app and waits for the cached values before it registers the
 * listener, so the app's own start announcements are not counted. The second test stops the server
 * and checks that failed refreshes do not kill the process.
 */
package video.perfection.com.commonbusiness;

import android.os.Looper;
import android.os.Process;

import com.kg.v1.util.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.config.RegionManager;
import video.perfection.com.commonbusiness.eventindex.HomeNavEvent;
import video.perfection.com.commonbusiness.eventindex.SearchHotKeyEvent;
import video.perfection.com.commonbusiness.eventindex.SearchNavEvent;
import video.perfection.com.commonbusiness.task.TaskManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A start of the app fetches and caches the home channels and the region; search tabs and hot
 * words arrive the same way; each is announced only when it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * One listener per test instance; it is registered partway through the test, not here.
     */
    private final Listener listener = new Listener();

    public static class Listener {
        final List<Object> events = Collections.synchronizedList(new ArrayList<Object>());

        @Subscribe
        public void onHomeNav(HomeNavEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onSearchNav(SearchNavEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onHotWords(SearchHotKeyEvent event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so the listener is removed after each
        // test. This also runs after the offline test, where it was never registered.
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void startFetchesAndCachesStartupDataAndAnnouncesOnlyChanges() throws Exception {
        // Nothing cached yet, as on a fresh install.
        for (String key : new String[] {"home_nav", "search_nav", "hot_word", "region_info"}) {
            AppConfig.getInstance().remove(key);
        }
        CommonBusinessTests.startApp();
        // Both keys are waited for because the home channels and the region are fetched separately
        // and may finish in either order.
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AppConfig.getInstance().getString("home_nav", "").contains("For you")
                        && !AppConfig.getInstance().getString("region_info", "").isEmpty();
            }
        });
        // RegionManager must give back exactly the cached region string.
        assertEquals(AppConfig.getInstance().getString("region_info", ""), RegionManager.getRegion());

        // Search tabs and hot words (asked for by the search pages) are announced when new.
        EventBus.getDefault().register(listener);
        // Both caches were cleared, so each refresh changes something and must produce exactly one
        // event, two in all.
        TaskManager.getInstance().refresh(TaskManager.TYPE_SEARCH_NAV);
        TaskManager.getInstance().refresh(TaskManager.TYPE_HOT_WORD);
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listener.events.size() == 2;
            }
        });
        // The hot-word list is also written to the cache, not only announced.
        assertTrue(AppConfig.getInstance().getString("hot_word", "").contains("cat"));

        // The same channels again: cached already, so no second announcement.
        TaskManager.getInstance().refresh(TaskManager.TYPE_HOME_NAV);
        // A missing event has no condition to wait on, so the test sleeps for a fixed time and
        // then idles the looper to deliver anything that was posted late.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, listener.events.size());
    }

    @Test
    public void channelsThatCannotBeFetchedOfflineLeaveTheAppRunning() throws Exception {
        // the phone is offline: the server cannot be reached
        server.server().stop();
        TaskManager.getInstance().refresh(TaskManager.TYPE_HOME_NAV);
        TaskManager.getInstance().refresh(TaskManager.TYPE_SEARCH_NAV);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // wasKilled records a self-kill by the app; a failed fetch must leave the process alone.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
