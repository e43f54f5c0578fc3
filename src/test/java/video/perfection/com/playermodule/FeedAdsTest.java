package video.perfection.com.playermodule;

import android.app.Activity;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.ad.BannerAdMobViewImpl;
import video.perfection.com.playermodule.playercard.ad.CardAdMixer;
import video.perfection.com.playermodule.playercard.ad.NativeFacebookViewImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static video.perfection.com.playermodule.PlayerTestSupport.waitFor;

/**
 * J32: the ad slots the server sends with a feed page become AdMob banner and Facebook native
 * cards at their positions; the ad SDKs are stand-ins that never fill: the banner stays collapsed and
 * the native card shows its status area only.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void adSlotsBecomeAdCardsThatStayCollapsedWithoutFill() throws Exception {
        // the home feed's first page, read the way the feed presenter reads it
        String body = ApiServiceManager.getInstance().getApiService()
                .getRecommendIndex(new HashMap<String, Object>()).blockingFirst().string();
        BaseResponse<VideoDataWrapper> page = ApiClientFactory.getGson().fromJson(body,
                new TypeToken<BaseResponse<VideoDataWrapper>>() {
                }.getType());
        List<CardDataItemForPlayer> cards = new ArrayList<>();
        for (KdVideoItem video : page.getData().getVideos()) {
            CardDataItemForPlayer card = new CardDataItemForPlayer(1);
            card.setVideo(video);
            cards.add(card);
        }
        CardAdMixer.getInstance().insertAds(0, page.getData().getAdNew(), cards, true);
        // the server's slots: AdMob at 2, Facebook at 5
        assertEquals(101, cards.get(2).getPosition());
        assertEquals(100, cards.get(5).getPosition());
        assertNotNull(cards.get(5).getAdInfo());

        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        final BannerAdMobViewImpl banner = new BannerAdMobViewImpl(feed);
        feed.setContentView(banner);
        banner.bindCardData2CardView(cards.get(2));
        final View bannerRoot = banner.findViewById(R.id.fl_root);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return bannerRoot.getLayoutParams().height == 0 && bannerRoot.getHeight() == 0;
            }
        });

        // no native ad was delivered for the Facebook slot: the card shows its status area only
        NativeFacebookViewImpl nativeAd = new NativeFacebookViewImpl(feed);
        feed.setContentView(nativeAd);
        nativeAd.bindCardData2CardView(cards.get(5));
        assertEquals(View.VISIBLE, nativeAd.findViewById(R.id.rl_status_content).getVisibility());
    }
}
