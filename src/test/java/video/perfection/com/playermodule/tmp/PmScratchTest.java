package video.perfection.com.playermodule.tmp;
import video.perfection.com.playermodule.*;

import android.app.Activity;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.reward.MineralBonusDialog;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.view.DigMineralLayout;
import video.perfection.com.playermodule.view.DigMineralView;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;
import video.perfection.com.playermodule.R;

/**
 * J31: the watch/read reward ring fills while the user stays on a video and a tap on the full ring
 * claims the day's diamonds from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PmScratchTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        PlayerTestSupport.appContext();
    }

    @Test
    public void theRingFillsAndATapClaimsTheDiamonds() throws Exception {
        PlayerTestSupport.loginAs(server, "639170000001");
        // the fill time in seconds, which the app takes from the server's reward config at start
        AppConfig.getInstance().putInt("newsRewardCountDuration", 2);
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "v3");
        final KdVideoItem video = ApiServiceManager.getInstance().getApiService().getVideoInfo(params)
                .blockingFirst().getData().getMedia();

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final DigMineralLayout ring = new DigMineralLayout(page);
        page.setContentView(ring);
        // what the news page does once its article is shown (page 41)
        video.getRelation().setDailyDiamondAvailable(true); video.getRelation().setDailyReadMediaAvailable(true); ring.bindVideo(41, video, true);
        final DigMineralView dial = (DigMineralView) ring.findViewById(R.id.view_dig_mineral);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dial.getProgress() >= 360;
            }
        });

        ring.findViewById(R.id.container).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MineralBonusDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TextView bonus = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_bonus);
        // the server's first claim of the day: 10 diamonds, shown in the bonus dialog
        assertEquals("+ " + String.format(page.getString(R.string.diamond_reward_lt_zero), 10), bonus.getText().toString());
    }
}
