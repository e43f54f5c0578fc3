/*
 * Decides what a tap on a video card does: it either shows a deleted notice or tells the card to
 * play.
 */
package video.perfection.com.playermodule.playercard.build;

import android.app.Activity;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public class CardActionHelper {

    /**
     * 已删除且未收藏的视频提示已删除，否则通知卡片播放
     */
    public static void handleCardClick(Activity activity, AbsCardItemView view, CardDataItemForPlayer item) {
        if(null == item || null == item.getEffectiveVideo() || null == view) {
            return;
        }
        // The notice needs a deleted video whose relation exists and is not a favorite. A deleted
        // video with no relation at all goes to the else branch and is sent action 5.
        if(item.getEffectiveVideo().getBasic().isDeleted()
                && (null != item.getEffectiveVideo().getRelation() && !item.getEffectiveVideo().getRelation().isFavorite()) ) {
            Tip.makeText(activity, activity.getString(R.string.friend_article_delete)).show();
        } else {
            applyCardType(5, view);
        }
    }

    /**
     * Wraps the action in a CardEvent and hands it to the card through setPresenter.
     */
    private static void applyCardType(int action, AbsCardItemView view) {
        CardEvent cardEvent = new CardEvent(action);
        view.setPresenter(cardEvent);
    }
}
