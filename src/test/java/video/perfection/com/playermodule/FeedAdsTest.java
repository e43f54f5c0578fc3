package video.perfection.com.playermodule;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.ad.BannerAdMobViewImpl;

import static org.junit.Assert.assertEquals;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.cards;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * The ad slots the server sends with the home feed's page (AdMob at 2, Facebook at 5) become an
 * AdMob banner card and a Facebook native card between the videos; the ad SDKs are stand-ins that
 * never fill: the banner stays collapsed and the native card is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void adSlotsBecomeAdCardsThatTakeNoRoomWithoutFill() throws Exception {
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards(feed).size() >= 8;
            }
        });
        // the survey card, put in after the ads, moves them one down
        assertEquals(101, cards(feed).get(3).getPosition());

        final View bannerRoot = ((BannerAdMobViewImpl) cardView(feed, 101)).findViewById(R.id.fl_root);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bannerRoot.getLayoutParams().height == 0 && bannerRoot.getHeight() == 0;
            }
        });
        // the Facebook card's NativeAd is answered with no fill, and the card is dropped
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (CardDataItemForPlayer card : cards(feed)) {
                    if (card.getPosition() == 100) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
