package video.perfection.com.playermodule.playercard.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.kg.v1.util.AppContext;

import video.perfection.com.playermodule.playercard.ad.model.AdBean;

/**
 * Makes the ad beans for Facebook native ad cards and loads each one's NativeAd. The SDK's NativeAd
 * is attached to the bean when one is delivered; until then the card shows its status area only,
 * and a bean whose load fails has its card dropped.
 */
public class FacebookAdLoader {

    private static final FacebookAdLoader instance = new FacebookAdLoader();

    public static FacebookAdLoader getInstance() {
        return instance;
    }

    public AdBean createAdBean(String source) {
        final AdBean adBean = new AdBean();
        adBean.setType(1);
        adBean.setSource(source);
        adBean.setId(String.valueOf(adBean.hashCode()));
        adBean.setReporter(AdManager.getInstance().getRepository());
        // Placement id: a placeholder, as the AdMob card has its placeholder unit id.
        final NativeAd nativeAd = new NativeAd(AppContext.getContext(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adBean.setNativeAd(nativeAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Dropped like an ad the user closed (AbsSquareDataFragment.onAdCardDelete).
                CardAdMixer.getInstance().postAdEvent(adBean);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
        return adBean;
    }
}
