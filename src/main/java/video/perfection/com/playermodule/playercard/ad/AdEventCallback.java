package video.perfection.com.playermodule.playercard.ad;

import video.perfection.com.playermodule.playercard.ad.model.AdBean;

/**
 * Receives what happens to a feed ad card.
 */
public interface AdEventCallback {

    void onAdShow(AdBean ad);

    void onAdClick(AdBean ad);

    void onAdClose(AdBean ad);
}
