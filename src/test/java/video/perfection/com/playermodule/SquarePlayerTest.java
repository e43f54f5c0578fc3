package video.perfection.com.playermodule;

import android.app.Activity;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.player.PlayerActivityForSquare;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.fragment;
import static video.perfection.com.playermodule.PlayerTestSupport.startedActivity;
import static video.perfection.com.playermodule.PlayerTestSupport.videoCards;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J17: a video tapped in a user's video list opens the full-screen square player over that list:
 * the player page shows the list's cards, the tapped one first in view.
 */
@RunWith(RobolectricTestRunner.class)
public class SquarePlayerTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aTappedVideoOpensTheSquarePlayerOverItsList() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "u2");
        List<CardDataItemForPlayer> cards = new ArrayList<>();
        for (KdVideoItem video : ApiServiceManager.getInstance().getApiService().getUserVideos(params)
                .blockingFirst().getData().getVideos()) {
            CardDataItemForPlayer card = new CardDataItemForPlayer(1);
            card.setVideo(video);
            cards.add(card);
        }
        assertEquals(2, cards.size());

        Activity userPage = Robolectric.buildActivity(Activity.class).setup().get();
        // what the user's video list does for a tap on its second video (page 6)
        PlayerActivityForSquare.startSquarePlayer(userPage, cards, 1, "", 6, null);
        final PlayerActivityForSquare player = startedActivity(userPage, PlayerActivityForSquare.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return videoCards(fragment(player, PlayerSquareDataFragment.class, false)) == 2;
            }
        });
        LRecyclerView list = (LRecyclerView) fragment(player, PlayerSquareDataFragment.class, false).getView()
                .findViewById(R.id.player_module_square_recycler_view);
        assertEquals(1, list.getFirstVisibleItemPosition());
    }
}
