/*
 * Turns each ad card event into one statistic: the three callbacks differ only in the event name
 * they pass to a shared report step, which reads the bean's source, id and type.
 */
package video.perfection.com.playermodule.playercard.ad;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;

/**
 * Sends the feed ad events to the statistics channel.
 */
public class AdStatReporter implements AdEventCallback {

    @Override
    public void onAdShow(AdBean ad) {
        report("ad_show", ad);
    }

    @Override
    public void onAdClick(AdBean ad) {
        report("ad_click", ad);
    }

    @Override
    public void onAdClose(AdBean ad) {
        report("ad_close", ad);
    }

    /**
     * The ad must not be null, since its fields are read straight away; a click on a type 2 ad
     * sends "ad_click" with type 2.
     */
    private void report(String event, AdBean ad) {
        new StatisticBuilder().setEventName(event)
                .addParam("source", ad.getSource())
                .addParam("adId", ad.getId())
                .addParam("type", ad.getType())
                .sendCache();
    }
}
