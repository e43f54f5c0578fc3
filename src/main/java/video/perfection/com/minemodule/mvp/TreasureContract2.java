/*
 * Contract shared by the treasure feed and phase lists: the presenter exposes refresh and
 * loadMore, and the view takes a first page through showItems or further pages through
 * appendItems, each with a flag that no more pages follow.
 */
package video.perfection.com.minemodule.mvp;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

/**
 * 抽出来的商品列表Presenter
 * feed流、期数一样
 */
public interface TreasureContract2 {
    interface TreasureView extends PageHost {
        void showItems(List<TreasureItemBean> items, boolean noMore);
        void showError();
        /**
         * Read by the phase presenter as the phase_id request parameter.
         */
        long getPhaseId();
        void appendItems(List<TreasureItemBean> items, boolean noMore);
    }

    abstract class TreasurePresenter extends BasePresenter<TreasureView> {
        public TreasurePresenter(TreasureView v, BaseView b) {
            super(v, b);
        }

        public abstract void refresh();

        public abstract void loadMore();
    }
}
