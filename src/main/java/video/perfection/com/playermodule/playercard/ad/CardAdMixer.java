package video.perfection.com.playermodule.playercard.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.eventindex.StringEvent;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.ad.model.AdBean;
import video.perfection.com.playermodule.playercard.cardview.PlayerCardCodes;

/**
 * Mixes ad cards into a card list at the positions the server's ad styles give.
 */
public class CardAdMixer {

    private static final CardAdMixer instance = new CardAdMixer();

    public static CardAdMixer getInstance() {
        return instance;
    }

    /**
     * Inserts one ad card per style at startPosition + adPos (styles sorted by adPos; positions past
     * the end are skipped). With inPlace the given list is changed, otherwise a copy is returned.
     */
    public List<CardDataItemForPlayer> insertAds(int startPosition, List<RecommendAdStyle> ads,
                                                 List<CardDataItemForPlayer> items, boolean inPlace) {
        List<CardDataItemForPlayer> target = inPlace ? items : new ArrayList<>(items);
        if (ads == null || ads.isEmpty()) {
            return target;
        }
        List<RecommendAdStyle> sorted = new ArrayList<>();
        for (RecommendAdStyle ad : ads) {
            if (ad != null && ad.getAdStyle() != null && ad.getAdStyle().getAdType() != null) {
                sorted.add(ad);
            }
        }
        Collections.sort(sorted);
        for (RecommendAdStyle ad : sorted) {
            int position = startPosition + ad.getAdStyle().getAdPos();
            if (position < 0 || position > target.size()) {
                continue;
            }
            String source = ad.getAdStyle().getAdType();
            AdBean adBean = AdManager.getInstance().createAdData(source);
            if (adBean == null) {
                adBean = FacebookAdLoader.getInstance().createAdBean(source);
            }
            CardDataItemForPlayer card = new CardDataItemForPlayer(adBean.getType() == 2
                    ? PlayerCardCodes.CODE_101 : PlayerCardCodes.CODE_100);
            card.setAdInfo(adBean);
            target.add(position, card);
        }
        return target;
    }

    /**
     * The user closed the ad from its menu: the lists showing it remove its card
     * (AbsSquareDataFragment.onAdCardDelete).
     */
    public void postAdEvent(AdBean adBean) {
        if (adBean != null) {
            EventBus.getDefault().post(new StringEvent(adBean.getId()));
        }
    }

    /**
     * Run at start: drops ad state left from a previous session.
     */
    public void verify() {
        AdManager.getInstance().reset();
    }
}
