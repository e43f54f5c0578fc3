/*
 * Holds the state of one feed ad card as the ad code fills it in: the ad mixer picks the card
 * layout from type, the loader sets source, id and reporter when it builds the bean, and it
 * attaches the SDK ad object later once one loads.
 */
package video.perfection.com.playermodule.playercard.ad.model;

import video.perfection.com.playermodule.playercard.ad.AdEventCallback;

/**
 * One feed ad: where it comes from (type 1 = Facebook native, 2 = AdMob banner), the SDK's ad
 * object when one was delivered, its texts and media size, and who reports its show/click/close.
 */
public class AdBean {

    /**
     * CardAdMixer uses layout CODE_101 when this is 2 and CODE_100 for any other value.
     */
    private int type;
    private String source;
    /**
     * The loader sets this from the bean's hash code; postAdEvent posts it so the lists can find
     * and remove the card.
     */
    private String id;
    /**
     * The loader sets this to AdManager's repository; it receives show, click and close.
     */
    private AdEventCallback reporter;
    /**
     * Stays null until the SDK calls onAdLoaded, so a card bound before then has no ad object to
     * draw from.
     */
    private Object nativeAd;
    private int width;
    private int height;
    private String advertiserName;
    private String body;
    private String socialContext;
    private String sponsoredTranslation;
    private int hasCallToAction;
    private String callToAction;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AdEventCallback getReporter() {
        return reporter;
    }

    public void setReporter(AdEventCallback reporter) {
        this.reporter = reporter;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getBody() {
        return body;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    public int getHasCallToAction() {
        return hasCallToAction;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
