package video.perfection.com.playermodule.tmp;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.PlayerTestSupport;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba.activity.StandingsListActivity;

@RunWith(RobolectricTestRunner.class)
public class PmScratchTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void scratch() throws Exception {
        PlayerTestSupport.appContext();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        StandingsListActivity.launch(feed);
        final StandingsListActivity st = PlayerTestSupport.startedActivity(feed, StandingsListActivity.class);
        try { PlayerTestSupport.waitFor(() -> false); } catch (Throwable t) { t.printStackTrace(System.out); }
        ViewPager vp = (ViewPager) st.findViewById(R.id.view_pager);
        System.out.println("adapter=" + vp.getAdapter() + " w=" + vp.getWidth() + " h=" + vp.getHeight() + " children=" + vp.getChildCount());
        System.out.println("stateSaved=" + st.getSupportFragmentManager().isStateSaved() + " lifecycle=" + st.getLifecycle().getCurrentState());
        st.getSupportFragmentManager().dump("  ", null, new java.io.PrintWriter(System.out, true), null);
        for (android.support.v4.app.Fragment f : st.getSupportFragmentManager().getFragments()) System.out.println("frag " + f + " added=" + f.isAdded() + " view=" + f.getView() + " resumed=" + f.isResumed() + " visible=" + f.getUserVisibleHint());
    }
}
