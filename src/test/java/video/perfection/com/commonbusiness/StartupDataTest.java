package video.perfection.com.commonbusiness;

import android.os.Looper;

import com.kg.v1.util.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6: the start-up data the main screen asks for (home channels, search tabs, hot words, region)
 * arrives from the server, is cached, and is announced only when it changed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {
    @Rule
    public StubServerRule server = new StubServerRule();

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
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void startupDataIsFetchedCachedAndAnnouncedOnce() throws Exception {
        // Earlier starts in the same JVM (the launcher in other tests) may have cached these already.
        for (String key : new String[] {"home_nav", "search_nav", "hot_word", "region_info"}) {
            AppConfig.getInstance().remove(key);
        }
        EventBus.getDefault().register(listener);
        TaskManager.onStart().refresh(TaskManager.TYPE_HOME_NAV);
        TaskManager.onStart().refresh(TaskManager.TYPE_SEARCH_NAV);
        TaskManager.onStart().refresh(TaskManager.TYPE_HOT_WORD);
        RegionManager.fetchRegion();
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return listener.events.size() == 3 && !AppConfig.getInstance().getString("region_info", "").isEmpty();
            }
        });
        HomeNavEvent nav = null;
        for (Object e : listener.events) {
            if (e instanceof HomeNavEvent) {
                nav = (HomeNavEvent) e;
            }
        }
        assertEquals("For you", nav.getNavData().get(0).getTitle());
        assertTrue(AppConfig.getInstance().getString("home_nav", "").contains("For you"));
        assertTrue(AppConfig.getInstance().getString("hot_word", "").contains("cat"));
        assertEquals(AppConfig.getInstance().getString("region_info", ""), RegionManager.getRegion());

        // The same channels again: cached already, so no second announcement.
        TaskManager.onStart().refresh(TaskManager.TYPE_HOME_NAV);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, listener.events.size());
    }
}
