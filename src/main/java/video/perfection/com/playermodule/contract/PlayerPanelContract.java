/*
 * Pairs a panel view with a presenter for related videos keyed by relateVideoId. The view exposes
 * loading, empty, error, item-list, header and page-index states. The presenter offers loading,
 * paging and selection.
 */
package video.perfection.com.playermodule.contract;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public interface PlayerPanelContract {
    interface PlayerPanelView extends PageHost {

        void showEmpty();

        void showError();

        /**
         * loadTop tells the view whether the load is at the top of the list.
         */
        void setLoading(boolean loadTop);

        void hideLoading();

        void showItems(List<CardDataItemForPlayer> listFromServer, boolean hasMore);

        void showHeader(VideoDetail dataItem, String titleText);

        void showPageIndex(int pageIndex);
    }

    /**
     * The presenter is bound to a PlayerPanelView through BasePresenter.
     */
    public abstract class PlayerPanelPresenter extends BasePresenter<PlayerPanelView> {

        public PlayerPanelPresenter(PlayerPanelView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract void loadPanelData(String relateVideoId);

        public abstract void selectPanelItem(VideoDetail relateInfo);

        /**
         * resetPage lets a caller restart paging for the same related video instead of continuing
         * it.
         */
        public abstract void loadPanelPage(String relateVideoId, boolean resetPage);
    }
}
