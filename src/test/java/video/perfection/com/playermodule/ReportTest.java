/*
 * Walks the report flow end to end against the stub server. It opens the dislike menu on card type
 * 23 in the "News" tab and taps its report option. It then builds the activity the router started
 * and waits for the ReportFragment's reason list, picks a reason and sends it. It passes once the
 * server has recorded a report for a1 with that reason id.
 */
package video.perfection.com.playermodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.view.FullSquareVideoDislikeDialog;
import video.perfection.com.playermodule.view.ReportFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.channel;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * "Report" in a feed card's dislike menu opens the report page through the router;
 * a chosen reason is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aChosenReasonIsSentAsTheVideosReport() throws Exception {
        // startApp has already agreed to the privacy dialog, so the latest dialog after the next
        // click is the dislike menu.
        MainActivity main = startApp();
        // the dislike button on the photo post a1's card in the "News" tab, then "report" in its menu
        cardView(channel(main, "News"), 23).findViewById(R.id.friend_dislike_img_btn).performClick();
        final Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof FullSquareVideoDislikeDialog && menu.isShowing());
        // The option is tapped only once it is attached to the dialog's window.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return menu.findViewById(R.id.choose_dislike_5).isAttachedToWindow();
            }
        });
        menu.findViewById(R.id.choose_dislike_5).performClick();
        // The page is started through the router, so its class is read from the intent main
        // recorded rather than named in the test.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        final FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The reason list fills from the server's answer, so the test waits until the fragment
        // exists, has a view and its list has laid out rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ReportFragment report = fragment(page, ReportFragment.class, false);
                RecyclerView reasons = report == null || report.getView() == null ? null
                        : (RecyclerView) report.getView().findViewById(R.id.recycler_view);
                return reasons != null && reasons.getChildCount() > 0;
            }
        });
        // The fragment and list are looked up again outside the callback, now that the wait has
        // shown they exist.
        ReportFragment report = fragment(page, ReportFragment.class, false);
        RecyclerView reasons = (RecyclerView) report.getView().findViewById(R.id.recycler_view);
        // row 0 is the explanation, row 2 the second reason ("2.Violence")
        reasons.getChildAt(2).findViewById(R.id.list_item_tx).performClick();
        // The main looper runs any work the selection posted before Send is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        report.getView().findViewById(R.id.report_send_tx).performClick();
        // reports() is searched as text, so the check matches the JSON fragment "videoId":"a1"
        // exactly, quotes included.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server().reports().contains("\"videoId\":\"a1\"");
            }
        });
        // Reason id "2" matches the row tapped above, row 2 of the list.
        assertTrue(server.server().reports().contains("\"reasonId\":\"2\""));
    }
}
