package com.smart.video;

import android.os.Process;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import testsupport.StubServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The Application installs the crash handler; a crash is counted per day (51 at most), ends
 * the process and its app_crash report reaches the server; the push process's handler stops its
 * restarts after more than 5 crashes in 30 s.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void crashIsCountedForTheDayAndEndsTheProcess() throws Exception {
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppPreferences.getInstance().putString("kg_crash_count", "2000-01-01_40");
        crashOnAThread();
        assertEquals(today + "_1", AppPreferences.getInstance().getString("kg_crash_count", null));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // its report is kept in the database and goes out with the next batch, 10 s on
        waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            return server.server().events().contains("crash for the test");
        });
        // past the day's 51 reports a crash is no longer counted
        AppPreferences.getInstance().putString("kg_crash_count", today + "_51");
        crashOnAThread();
        assertEquals(today + "_51", AppPreferences.getInstance().getString("kg_crash_count", null));
    }

    @Test
    public void pushProcessIsNotRestartedAfterSixQuickCrashes() throws Exception {
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // installed off the main thread, as the ":PushDaemon" process start does on its own main thread
            Thread install = new Thread(new Runnable() {
                public void run() {
                    com.smart.video.push.CrashHandler.install();
                }
            });
            install.start();
            install.join();
            for (int i = 0; i < 6; i++) {
                assertTrue(com.smart.video.push.CrashHandler.isSafeToStart(AppContext.getContext()));
                crashOnAThread();
            }
            assertFalse(com.smart.video.push.CrashHandler.isSafeToStart(AppContext.getContext()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler);
        }
    }

    private static void crashOnAThread() throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash for the test");
            }
        });
        thread.start();
        thread.join();
    }
}
