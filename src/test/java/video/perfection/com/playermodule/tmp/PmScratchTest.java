package video.perfection.com.playermodule.tmp;

import android.support.v7.widget.RecyclerView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

@RunWith(RobolectricTestRunner.class)
public class PmScratchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void scratch() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("dialog=" + ShadowDialog.getLatestDialog());
        try { PlayerTestSupport.waitFor(() -> { PlayerSquareDataFragment f = PlayerTestSupport.fragment(main, PlayerSquareDataFragment.class, true);
            return f != null && f.getView() != null && PlayerTestSupport.rows((RecyclerView) f.getView().findViewById(R.id.player_module_square_recycler_view)) > 0; }); }
        catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("frags=" + main.getSupportFragmentManager().getFragments());
        PlayerSquareDataFragment f = PlayerTestSupport.fragment(main, PlayerSquareDataFragment.class, false);
        System.out.println("data=" + f + " view=" + (f == null ? null : f.getView()));
        if (f != null && f.getView() != null) System.out.println("rows=" + PlayerTestSupport.rows((RecyclerView) f.getView().findViewById(R.id.player_module_square_recycler_view)));
    }
}
