/*
 * Declares the presenter and view pair for a paged charge-history screen. The presenter exposes
 * refresh and loadMore. The view, a PageHost, receives either a replacement list or items to
 * append, each with a flag telling whether no further page exists.
 */
package video.perfection.com.minemodule.mvp;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.charge.ChargeHistoryBean;

public interface ChargeHistoryContract {
    abstract class ChargeHistoryPresenter extends BasePresenter<ChargeHistoryView> {
        public ChargeHistoryPresenter(ChargeHistoryView view, BaseView baseView) {
            super(view, baseView);
        }

        public abstract void refresh();

        public abstract void loadMore();
    }

    interface ChargeHistoryView extends PageHost {
        void showHistory(List<ChargeHistoryBean> list, boolean isLastPage);

        void appendHistory(List<ChargeHistoryBean> list, boolean isLastPage);
    }
}
