package video.perfection.com.playermodule;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.ad.BannerAdMobViewImpl;
import video.perfection.com.playermodule.playercard.ad.NativeFacebookViewImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static video.perfection.com.playermodule.PlayerTestSupport.cardView;
import static video.perfection.com.playermodule.PlayerTestSupport.cards;
import static video.perfection.com.playermodule.PlayerTestSupport.homeFeed;
import static video.perfection.com.playermodule.PlayerTestSupport.startApp;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J32: the ad slots the server sends with the home feed's page (AdMob at 2, Facebook at 5) become an
 * AdMob banner card and a Facebook native card between the videos; the ad SDKs are stand-ins that
 * never fill: the banner stays collapsed and the native card shows its status area only.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void adSlotsBecomeAdCardsThatStayCollapsedWithoutFill() throws Exception {
        final PlayerSquareDataFragment feed = homeFeed(startApp());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cards(feed).size() >= 8;
            }
        });
        List<CardDataItemForPlayer> cards = cards(feed);
        // the survey card, put in after the ads, moves them one down
        assertEquals(101, cards.get(3).getPosition());
        assertEquals(100, cards.get(6).getPosition());

        final View bannerRoot = ((BannerAdMobViewImpl) cardView(feed, 101)).findViewById(R.id.fl_root);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bannerRoot.getLayoutParams().height == 0 && bannerRoot.getHeight() == 0;
            }
        });
        NativeFacebookViewImpl nativeAd = (NativeFacebookViewImpl) cardView(feed, 100);
        assertTrue(nativeAd.getCardDataItem().getAdInfo() != null);
        assertEquals(View.VISIBLE, nativeAd.findViewById(R.id.rl_status_content).getVisibility());
    }
}
