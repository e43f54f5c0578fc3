/*
 * Pins down behaviour of shared utilities with one independent test each: the server-time offset
 * in Clock, date and relative-time formatting, a JSON round trip of a generic list, two preference
 * stores over one name, and the priority of a pooled PriorityRunnable. The clock test ends by
 * setting server time back to local time.
 */
package com.kg.v1.util;

import android.os.Process;

import com.android.common.util.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;
import video.yixia.tv.lab.storage.Source;
import video.yixia.tv.lab.thread.PriorityRunnable;
import video.yixia.tv.lab.thread.ThreadPoolManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the shared utilities the app rests on: the server clock, the JSON helper, the prefs store,
 * the date formats, the thread pool.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLibsRulesTest {

    /**
     * Holder for the JSON round trip; package-private fields with no accessors.
     */
    static class Nav {
        String title;
        int id;
    }

    @Test
    public void clockFollowsTheServerTimeAndIgnoresAMissingOne() {
        // An hour ahead of local time, in seconds; each assert allows 1 s for a tick between
        // calls.
        long serverSeconds = System.currentTimeMillis() / 1000 + 3600;
        Clock.syncServerTime(serverSeconds);
        assertTrue(Math.abs(Clock.now() - serverSeconds) <= 1);
        // a response without "_t" (0) keeps the offset
        Clock.syncServerTime(0);
        assertTrue(Math.abs(Clock.currentTimeSeconds() - serverSeconds) <= 1);
        // Server time set to local time brings Clock.now back to local time, which the last assert
        // checks.
        Clock.setServerTime(System.currentTimeMillis() / 1000);
        assertTrue(Math.abs(Clock.now() - System.currentTimeMillis() / 1000) <= 1);
    }

    @Test
    public void dateWithWeekdayTakesSecondsLikeItsWeekday() {
        // 1600000000 s is 13 September 2020 (1970 if read as milliseconds)
        assertTrue(DateUtils.formatDateWithWeekday("1600000000", "yyyy").startsWith("2020"));
    }

    @Test
    public void timeAgoCountsDaysAndMonthsBelowAYear() {
        long day = 86400 * 1000L;
        long now = System.currentTimeMillis();
        // Three days plus a second, so the age is past a whole three days. Likewise 65 days reads
        // "2mo", 400 days "1y", and a date 5 s ahead "just now".
        assertEquals("3d ago", CommonTextUtils.formatTimeAgo(new java.util.Date(now - 3 * day - 1000)));
        assertEquals("2mo ago", CommonTextUtils.formatTimeAgo(new java.util.Date(now - 65 * day)));
        assertEquals("1y ago", CommonTextUtils.formatTimeAgo(new java.util.Date(now - 400 * day)));
        assertEquals("just now", CommonTextUtils.formatTimeAgo(new java.util.Date(now + 5000)));
    }

    @Test
    public void jsonRoundTripOfAGenericList() {
        Nav a = new Nav();
        a.title = "Hot";
        a.id = 7;
        String json = JsonParser.getInstance().toJson(Arrays.asList(a));
        // List.class with Nav as its argument carries the element type that erasure drops, so the
        // elements come back as Nav.
        Type type = new ParameterizedTypeImpl(List.class, new Type[]{Nav.class});
        List<Nav> back = JsonParser.getInstance().fromJson(json, type);
        assertEquals(1, back.size());
        assertEquals("Hot", back.get(0).title);
        assertEquals(7, back.get(0).id);
    }

    @Test
    public void prefsStoreKeepsValuesAcrossInstancesUntilRemoved() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().putString(AppConfig.KEY_HOME_NAV, "[1]");
        AppConfig.getInstance().putInt(AppConfig.KEY_HOT_NUM, 5);
        // a second store over the same name sees the same values
        Source same = new Source(RuntimeEnvironment.getApplication(), "ps_nbzd_wen");
        assertEquals("[1]", same.getString(AppConfig.KEY_HOME_NAV, null));
        assertEquals(5, same.getInt(AppConfig.KEY_HOT_NUM, -1));
        // Removing through the second store shows in AppConfig, since both work on the same named
        // store.
        same.remove(AppConfig.KEY_HOME_NAV);
        assertEquals("none", AppConfig.getInstance().getString(AppConfig.KEY_HOME_NAV, "none"));
        // KEY_HOT_NUM is absent from AppPreferences' store, so AppConfig keeps its values apart
        // from it.
        assertFalse(AppPreferences.getInstance().getPreferences().contains(AppConfig.KEY_HOT_NUM));
    }

    @Test
    public void pooledPriorityRunnableRunsAtItsOwnPriority() throws Exception {
        // Written on the pool thread; get with a 10 s limit waits for run to finish and makes the
        // write visible here.
        final int[] seen = new int[1];
        ThreadPoolManager.getInstance().submit(new PriorityRunnable(Process.THREAD_PRIORITY_FOREGROUND) {
            @Override
            public void run() {
                seen[0] = Process.getThreadPriority(Process.myTid());
            }
        }).get(10, TimeUnit.SECONDS);
        assertEquals(Process.THREAD_PRIORITY_FOREGROUND, seen[0]);
    }
}
