package video.perfection.com.playermodule;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2;

import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.loginAs;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J22: on a home feed card a logged-in user likes the video (the server's favourites) and follows
 * its author (the server's follow list).
 */
@RunWith(RobolectricTestRunner.class)
public class CardActionsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void likeAndFollowOnACardChangeTheServersState() throws Exception {
        // a new user: follows nobody and has liked nothing yet
        loginAs(server, "639170000077");
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return firstCard(feed) != null;
            }
        });
        final FullSquarePlayCardViewItemV2 card = firstCard(feed);
        final String videoId = card.getCardDataItem().getEffectiveVideo().getVideoId();
        final String authorId = card.getCardDataItem().getEffectiveVideo().getUserId();

        card.findViewById(R.id.friend_like_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (KdVideoItem liked : ApiServiceManager.getInstance().getApiService()
                        .getFavoriteVideos(new HashMap<String, Object>()).blockingFirst().getData().getVideos()) {
                    if (videoId.equals(liked.getVideoId())) {
                        return true;
                    }
                }
                return false;
            }
        });

        // the click interval of the card events is 300 ms
        Thread.sleep(350);
        card.findViewById(R.id.friend_subscribe_tx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (UserBasic followed : ApiServiceManager.getInstance().getApiService()
                        .getFollowList(new HashMap<String, Object>())
                        .blockingFirst().getData().getUserBasics()) {
                    if (authorId.equals(followed.getUserId())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static FullSquarePlayCardViewItemV2 firstCard(PlayerSquareDataFragment feed) {
        RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof FullSquarePlayCardViewItemV2
                    && ((FullSquarePlayCardViewItemV2) child).getCardDataItem() != null) {
                return (FullSquarePlayCardViewItemV2) child;
            }
        }
        return null;
    }
}
