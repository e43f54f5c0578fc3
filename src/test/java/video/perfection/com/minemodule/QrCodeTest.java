/*
 * Checks two screens of the mine part against the stub server. The QR scanner is given a decoded
 * text through StandIns.cameraSees: a web address must open the app's browser with that address,
 * and plain text must come back as a tip. The reward-task test seeds a server config that turns
 * the popup on, starts the app through the welcome and main activities, waits for that config to
 * load, then taps the Mine tab and follows the popup to the invite page. Both tests log in first
 * and read started intents from Robolectric shadows, using waitFor wherever an answer arrives
 * asynchronously.
 */
package video.perfection.com.minemodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testsupport.StandIns;
import video.perfection.com.minemodule.ui.QRCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.lastTip;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * A scanned web address opens in the app's browser, other text is shown as it is; the reward-task
 * popup, shown on the Mine tab when the server switches it on, opens the invite page.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own stub server
     * rule.
     */
    @org.junit.Rule
    public testsupport.StubServerRule server = new testsupport.StubServerRule();

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    @Test
    public void scannedLinkOpensTheBrowserAndTextIsShown() throws Exception {
        // the app's browser opens only for a signed-in user (PvWebViewActivity.startWithFullScreen)
        MineTestSupport.loginAs(server, "639170000001");
        // Camera permission is granted in advance so the scanner can open without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final String link = server.server().baseUrl() + "pages/p1game.html";
        // Sets the text the scanner decodes when the next QRCodeActivity opens.
        StandIns.cameraSees(link);
        final Activity page = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // A one-slot array lets the anonymous Callable hand the intent back, because it can only
        // capture final variables.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent from the queue as it returns it, so it
                // is kept here for the check after the wait.
                started[0] = shadowOf(page).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(link, started[0].getStringExtra("webUrl"));

        // Text that is not a web address must not start anything and is shown as a tip instead.
        StandIns.cameraSees("ticket 000123");
        // A fresh scanner activity is needed because each one reads the seeded text when it opens.
        Robolectric.buildActivity(QRCodeActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "ticket 000123".equals(lastTip());
            }
        });
    }

    @Test
    public void rewardTaskPopupFromTheMineTabOpensTheInvitePage() throws Exception {
        // the server switches the popup on; the app loads that config at start (WelcomeActivity)
        server.server().putState("redpack", "{\"entry\": {\"invite\": {\"jumpUrl\": \"${base}pages/p1game.html\"}},"
                + " \"switch\": {\"showRewardTaskWindow\": true}}");
        MineTestSupport.loginAs(server, "639170000001");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Starting from the launcher intent runs the welcome screen, which loads the reward config
        // and starts main.
        Activity welcome = Robolectric.buildActivity(com.smart.video.WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        final Activity main = Robolectric.buildActivity(com.smart.video.MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        // The popup depends on the loaded config, so the tab must not be tapped before the config
        // is there.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video.perfection.com.commonbusiness.reward.RewardConfigManager.getInstance().getConfig() != null;
            }
        });
        // Starts recorded during app launch are cleared, so the wait below sees only what the tab
        // tap starts.
        shadowOf(app).clearNextStartedActivities();
        // The tap is not followed by idle here, because waitFor runs the looper while it polls.
        main.findViewById(R.id.main_tab_mine_ll).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(main).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(video.perfection.com.minemodule.ui.RewardTaskDialogActivity.class.getName(), started[0].getComponent().getClassName());
        Activity popup = Robolectric.buildActivity(video.perfection.com.minemodule.ui.RewardTaskDialogActivity.class, started[0]).setup().get();
        // The button must start the browser on the invite URL from the config and close the popup.
        MineTestSupport.click(popup, R.id.btn_reward_task);
        Intent web = shadowOf(popup).getNextStartedActivity();
        assertEquals(server.server().baseUrl() + "pages/p1game.html", web.getStringExtra("webUrl"));
        org.junit.Assert.assertTrue(popup.isFinishing());
    }
}
