package video.perfection.com.playermodule.playercard.ad;

import video.perfection.com.playermodule.playercard.ad.model.AdBean;

/**
 * Makes the ad beans for Facebook native ad cards. The SDK's NativeAd is attached to the bean when
 * one is delivered; until then the card shows its status area only.
 */
public class FacebookAdLoader {

    private static final FacebookAdLoader instance = new FacebookAdLoader();

    public static FacebookAdLoader getInstance() {
        return instance;
    }

    public AdBean createAdBean(String source) {
        AdBean adBean = new AdBean();
        adBean.setType(1);
        adBean.setSource(source);
        adBean.setId(String.valueOf(adBean.hashCode()));
        adBean.setReporter(AdManager.getInstance().getRepository());
        return adBean;
    }
}
