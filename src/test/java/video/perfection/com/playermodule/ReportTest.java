package video.perfection.com.playermodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.utils.ReportHelper;
import video.perfection.com.playermodule.view.ReportFragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J29: "report" on a video (from a card's dislike menu) opens the report page through the router;
 * a chosen reason is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aChosenReasonIsSentAsTheVideosReport() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "v3");
        KdVideoItem video = ApiServiceManager.getInstance().getApiService().getVideoInfo(params)
                .blockingFirst().getData().getMedia();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        // what the card's dislike menu does for "report"
        ReportHelper.reportVideo(feed, video);
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertNotNull(intent);
        final FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ReportFragment report = fragment(page, ReportFragment.class, false);
                RecyclerView reasons = report == null || report.getView() == null ? null
                        : (RecyclerView) report.getView().findViewById(R.id.recycler_view);
                return reasons != null && reasons.getChildCount() > 0;
            }
        });
        ReportFragment report = fragment(page, ReportFragment.class, false);
        RecyclerView reasons = (RecyclerView) report.getView().findViewById(R.id.recycler_view);
        // row 0 is the explanation, row 2 the second reason ("2.Violence")
        reasons.getChildAt(2).findViewById(R.id.list_item_tx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        report.getView().findViewById(R.id.report_send_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server().reports().contains("\"videoId\":\"v3\"");
            }
        });
        assertTrue(server.server().reports().contains("\"reasonId\":\"2\""));
    }
}
