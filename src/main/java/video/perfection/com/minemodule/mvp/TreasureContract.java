/*
 * Declares the presenter and view pair for the paged treasure record list. The presenter must
 * implement refresh and loadMore. The view either replaces its list through showRecords or extends
 * it through appendRecords. It receives no explicit last-page flag.
 */
package video.perfection.com.minemodule.mvp;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

public interface TreasureContract {

    abstract class TreasurePresenter extends BasePresenter<TreasureView> {
        public TreasurePresenter(TreasureView view, BaseView baseView) {
            super(view, baseView);
        }

        public abstract void refresh();

        public abstract void loadMore();
    }

    interface TreasureView extends PageHost {
        void showRecords(List<TreasureItemBean> list);

        void appendRecords(List<TreasureItemBean> list);
    }
}
