/*
 * Brings a news article to a full read reward ring, then checks what a tap on the ring does.
 * articleWithFullRing logs in and starts the app. It opens card type 24's article and reports the
 * web page as loaded through the shadow's chrome client. Then it moves the main looper's clock ten
 * seconds and waits for the dial to reach 360. One test reads the bonus dialog the claim shows.
 * The other stops the stub server before the tap and waits for the ring to become clickable again.
 */
package video.perfection.com.playermodule;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import tv.yixia.bobo.base.web.XWebView;
import video.perfection.com.commonbusiness.reward.MineralBonusDialog;
import video.perfection.com.playermodule.news.BbNewsDetailsActivity;
import video.perfection.com.playermodule.view.DigMineralView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.articleView;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * Once a news article has loaded, the read reward ring fills in the time the server's reward
 * config gives (10 s) and a tap on the full ring claims the day's diamonds from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardRingTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void theRingFillsAndATapClaimsTheDiamonds() throws Exception {
        BbNewsDetailsActivity details = articleWithFullRing();

        // The tap goes to the container inside the dig-mineral layout, which is the view holding
        // the click handling.
        details.findViewById(R.id.ll_dig_mineral).findViewById(R.id.container).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The claim's answer arrives off the main thread, so the test waits until a
                // MineralBonusDialog is the latest dialog and is showing.
                return ShadowDialog.getLatestDialog() instanceof MineralBonusDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // The expected text is "+ " followed by the diamond_reward_lt_zero string formatted with
        // 10.
        TextView bonus = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_bonus);
        // the server's first claim of the day: 10 diamonds, shown in the bonus dialog
        assertEquals("+ " + String.format(details.getString(R.string.diamond_reward_lt_zero), 10), bonus.getText().toString());
    }

    @Test
    public void aFailedClaimLeavesTheRingTappableForAnotherTry() throws Exception {
        BbNewsDetailsActivity details = articleWithFullRing();
        final View ring = details.findViewById(R.id.ll_dig_mineral).findViewById(R.id.container);
        // the claim request finds no server
        server.server().stop();
        ring.performClick();
        // Checked straight after the click: the tap makes the ring unclickable before any answer
        // can arrive.
        assertFalse(ring.isClickable());
        // The ring turns clickable again only after the failed request has been handled, which is
        // why the test polls for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ring.isClickable();
            }
        });
    }

    private BbNewsDetailsActivity articleWithFullRing() throws Exception {
        // The login runs before startApp, so the app starts with the session already stored.
        loginAs(server, "639170000001");
        MainActivity main = startApp();
        cardView(channel(main, "News"), 24).performClick();
        final BbNewsDetailsActivity details = startedActivity(main, BbNewsDetailsActivity.class);
        // articleView is null until the comment list has its header, and getCurrentLoadUrl is null
        // until a load has begun; both must hold before progress is reported.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return articleView(details) != null && articleView(details).getCurrentLoadUrl() != null;
            }
        });
        // the web engine reports the page as loaded
        XWebView web = articleView(details);
        // Calls the chrome client the activity set on the web view with progress 100, as the
        // engine would at the end of a load.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        final DigMineralView dial = (DigMineralView) details.findViewById(R.id.view_dig_mineral);
        // The ring's 10-second fill is run in one step by advancing the paused looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A progress of 360 or more is what the test takes as a full ring.
                return dial.getProgress() >= 360;
            }
        });
        return details;
    }
}
