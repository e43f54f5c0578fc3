package video.perfection.com.playermodule;

import android.os.Looper;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareFollow;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.playermodule.PlayerTestSupport.cards;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The Follow tab of a user who follows nobody shows the "not followed yet" header and, under
 * it, the newest videos of users to follow from the server; a user who follows people sees each of
 * their videos once.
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

    @Test
    public void eachVideoOfTheFollowedUsersShowsOnce() throws Exception {
        // Alice follows Bob and Carol, who have five videos between them
        loginAs(server, "639170000001");
        final MainActivity main = startApp();
        main.findViewById(R.id.main_tab_follow_ll).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(followList(main)) > 0;
            }
        });
        // a second first-page answer, had one been asked for, is in by now
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Set<String> ids = new HashSet<>();
        for (CardDataItemForPlayer card : cards(followList(main))) {
            if (card.getEffectiveVideo() != null) {
                assertTrue(ids.add(card.getEffectiveVideo().getVideoId()));
            }
        }
        assertEquals(5, ids.size());
    }

    private static PlayerSquareDataFragment followList(MainActivity main) {
        PlayerFragmentForSquareFollow follow = fragment(main, PlayerFragmentForSquareFollow.class, false);
        return follow == null ? null : PlayerTestSupport.find(follow.getChildFragmentManager().getFragments(),
                PlayerSquareDataFragment.class);
    }
}
