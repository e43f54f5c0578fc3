package video.perfection.com.playermodule;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareFollow;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;

import static org.junit.Assert.assertNotNull;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J16: the Follow tab of a user who follows nobody shows the "not followed yet" header and, under
 * it, the newest videos of users to follow from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aUserWhoFollowsNobodySeesUsersToFollow() throws Exception {
        // a new phone number: a new user without follows
        loginAs(server, "639170000099");
        final MainActivity main = startApp();
        main.findViewById(R.id.main_tab_follow_ll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(followList(main)) > 0;
            }
        });
        assertNotNull(followList(main).getRecyclerAdapter().getHeaderView());
    }

    private static PlayerSquareDataFragment followList(MainActivity main) {
        PlayerFragmentForSquareFollow follow = fragment(main, PlayerFragmentForSquareFollow.class, false);
        return follow == null ? null : PlayerTestSupport.find(follow.getChildFragmentManager().getFragments(),
                PlayerSquareDataFragment.class);
    }
}
