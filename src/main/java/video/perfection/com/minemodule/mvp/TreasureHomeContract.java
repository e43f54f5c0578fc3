/*
 * Declares the treasure home contract. The view shows banners, a list of win records and a single
 * popup item. The abstract presenter must supply one load method for each of these and passes the
 * view and a BaseView on to BasePresenter.
 */
package video.perfection.com.minemodule.mvp;

import java.util.List;

import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.TreasureBannerBean;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

public interface TreasureHomeContract {

    interface TreasureHomeView extends PageHost {

        void showBanners(List<TreasureBannerBean> bannerList);

        void showWinRecords(List<TreasureItemBean> itemBeanList);

        void showPopupItem(TreasureItemBean itemBean);

    }

    abstract class TreasureHomeBasePresenter extends BasePresenter<TreasureHomeView> {

        public TreasureHomeBasePresenter(TreasureHomeView host, BaseView baseView) {
            super(host, baseView);
        }

        public abstract void loadBanners();

        public abstract void loadWinRecords();

        public abstract void loadHomePopup();

    }

}
