/*
 * Declares the contract for the treasure bottom list. The view receives a full list, an appended
 * page or a single item. The abstract presenter only passes that view and a BaseView on to
 * BasePresenter, adding no methods of its own.
 */
package video.perfection.com.minemodule.mvp;

import java.util.List;

import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

public interface TreasureBottomContract {

    interface TreasureBottomView extends PageHost {

        void showItems(List<TreasureItemBean> beanList);

        void appendItems(List<TreasureItemBean> beanList);

        void showItem(TreasureItemBean bean);

    }

    abstract class TreasureBottomBasePresenter extends BasePresenter<TreasureBottomView> {

        public TreasureBottomBasePresenter(TreasureBottomView host, BaseView baseView) {
            super(host, baseView);
        }
    }

}
