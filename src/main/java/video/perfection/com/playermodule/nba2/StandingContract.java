/*
 * MVP contract for a standings page. The view shows one standings bean, and the presenter's only
 * action is refresh.
 */
package video.perfection.com.playermodule.nba2;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBaseBean;

public interface StandingContract {
    interface StandingView extends PageHost {
        void showStanding(NBAStandingBaseBean nbaStandingBaseBean);
    }

    /**
     * Built with the page host and a BaseView, both passed through to BasePresenter.
     */
    abstract class StandingPresenter extends BasePresenter<StandingView> {
        public StandingPresenter(StandingView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract void refresh();
    }

}
