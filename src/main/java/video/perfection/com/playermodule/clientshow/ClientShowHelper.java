/*
 * Finds the list cards that are sufficiently on screen and passes their undelivered videos to the
 * exposure calculation of the common ClientShowHelper base. A ShowHost supplies the visible range,
 * child views, resumed state and item count. Lifecycle and visibility callbacks set the paused,
 * hidden and enabled flags and then try to start or stop. Starting collects visible cards only
 * when every gate passes. The collected cards become KdVideoItems, and those already marked
 * delivered are filtered out.
 */
package video.perfection.com.playermodule.clientshow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.SystemBarUtils;
import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;

/**
 * The superclass has the same simple name, so it must be written fully qualified.
 */
public class ClientShowHelper extends video.perfection.com.commonbusiness.helper.ClientShowHelper {

    private static final String TAG = "ClientShowHelper";

    private ShowHost host;
    /**
     * paused and hidden start false and enabled starts true, so only host state can block the
     * first calculation.
     */
    private boolean paused;
    private boolean hidden;
    private boolean enabled = true;

    public ClientShowHelper(int belongNavId, ShowHost host) {
        // The nav id reaches the base class as a string. Note that the items reported later are
        // stamped from PopularConfig, not from this id.
        super(String.valueOf(belongNavId));
        this.host = host;
    }

    public void onVisibleChanged() {
        startCalculate();
    }

    public void onLayoutChanged() {
        startCalculate();
    }

    public void onResume() {
        paused = false;
        startCalculate();
    }

    public void onPause() {
        paused = true;
        // When hidden or disabled, no stop is issued here, because setHidden and setEnabled
        // already tried one when those flags changed.
        if (enabled && !hidden) {
            stopCalculateIfResumed();
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;

        if (hidden) {
            stopCalculateIfResumed();
        } else {
            startCalculate();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled) {
            startCalculate();
        } else {
            stopCalculateIfResumed();
        }
    }

    private void startCalculate() {
        // All five gates must pass. For example, an empty list (item count 0) or a hidden page
        // only logs "ignore" and reports nothing.
        if (host.isResumed() && !hidden && !paused && enabled && host.getItemCount() > 0) {

            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "clientShow", "startCalculateClientShow");
            }
            List<CardItemView<CardDataItemForPlayer, CardEvent>> dataItems = collectVisibleCards();
            reportShowItems(dataItems);
        } else {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "clientShow", "startCalculateClientShow ignore");
            }
        }
    }

    private void stopCalculateIfResumed() {
        // Unlike starting, stopping ignores the paused, hidden and enabled flags. It needs only a
        // resumed host with items.
        if (host.isResumed() && host.getItemCount() > 0) {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "clientShow", "stopCalculateClientShow");
            }
            stopCalculate();
        } else {
            if (Logger.isLogEnabled()) {
                Logger.d(TAG, "clientShow", "stopCalculateClientShow ignore");
            }
        }
    }

    private List<CardItemView<CardDataItemForPlayer, CardEvent>> collectVisibleCards() {
        List<CardItemView<CardDataItemForPlayer, CardEvent>> visibleCards = new ArrayList<>();
        View nativeRoot = host.getRootView();
        final int firstVisiblePosition = host.getFirstVisiblePosition();
        final int lastVisiblePosition = host.getLastVisiblePosition();
        int[] loc = new int[2];

        // The top offset is the top tab height plus the status bar height. Cards are measured
        // against the area below it.
        int screenH = ScreenUtils.getTopTabHeight(AppContext.getContext())
                + SystemBarUtils.getStatusBarHeight(AppContext.getContext());
        int screenBottomH = ScreenUtils.getBottomTabHeight(AppContext.getContext());

        // The loop hands list positions straight to host.getChildAt, so the host decides how a
        // position maps to a child view.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            View child = host.getChildAt(i);
            if (child == null) {
                continue;
            }
            int height = child.getHeight();
            // Example: height 400, top offset 200, long screen side 2000 and bottom tab 100 give a
            // start of 0 and an end of 2000 - 200 - 100 = 1700.
            int showableStart = -height / 2 + screenH;
            int showableEnd = ScreenUtils.getLongSide() - height / 2 - screenBottomH;

            if (child == nativeRoot) {
                // 跳过自己
                continue;
            }
            child.getLocationOnScreen(loc);

            if (child instanceof ICardItemViewForPlayer) {
                ICardItemViewForPlayer card = (ICardItemViewForPlayer) child;

                // loc[1] is the child's top edge on screen, and the range is half-open. A top at
                // exactly showableEnd is excluded, and children that are not player cards are
                // never counted.
                if (loc[1] >= showableStart && loc[1] < showableEnd) {
                    // 中心点上下超过一半的items上报
                    if (card.getCardDataItem() != null && host.isShowable(card.getCardDataItem().getPosition())) {
                        if (Logger.isLogEnabled() && card.getCardDataItem().getEffectiveVideo() != null && card.getCardDataItem().getEffectiveVideo().getBasic() != null) {
                            Logger.info(TAG, "clientShow", "startCalculateClientShow title = " + card.getCardDataItem().getEffectiveVideo().getBasic().getTitle());
                        }
                        visibleCards.add(card);
                    }
                }
            }
        }

        return visibleCards;
    }

    /**
     * Callbacks the owning list supplies. isShowable receives the card data's position rather than
     * the loop index.
     */
    public interface ShowHost {
        int getFirstVisiblePosition();
        int getLastVisiblePosition();
        View getRootView();
        View getChildAt(int index);
        boolean isResumed();

        boolean isShowable(int position);

        int getItemCount();
    }

    /**
     * The list may be empty, and toKdVideoItems then passes null on to the base calculation.
     */
    public void reportShowItems(List<CardItemView<CardDataItemForPlayer, CardEvent>> dataItems) {
        List<KdVideoItem> items = toKdVideoItems(dataItems);
        super.startCalculate(items);
    }

    private List<KdVideoItem> toKdVideoItems(List<CardItemView<CardDataItemForPlayer, CardEvent>> dataItems) {
        // Null or empty input yields null, not an empty list.
        if (dataItems == null || dataItems.isEmpty()) {
            return null;
        }
        List<KdVideoItem> kdVideoItems = new ArrayList<>(dataItems.size());
        for (CardItemView<CardDataItemForPlayer, CardEvent> data: dataItems) {
            // The report uses getVideo(), while the visibility log above reads
            // getEffectiveVideo(). The two may differ.
            KdVideoItem first = data.getCardDataItem().getVideo();
            if (first == null) {
                continue;
            }
            if (Logger.isLogEnabled() && first.getBasic() != null) {
                boolean clientShowDeliver = first.isClientShowDeliver();
                Logger.print(TAG, "queryCurrentDisplayItem title = " + first.getBasic().getTitle() + " 已经曝光：" + clientShowDeliver);

            }
            // Items already marked as delivered are skipped, so a card stays out of later reports
            // once delivered. The result may be an empty non-null list.
            if (!first.isClientShowDeliver()) {
                // This mutates the shared item, overwriting belongNavId with the current
                // PopularConfig position.
                first.belongNavId = PopularConfig.getInstance().position;
                kdVideoItems.add(first);
            }
        }
        return kdVideoItems;
    }
}
