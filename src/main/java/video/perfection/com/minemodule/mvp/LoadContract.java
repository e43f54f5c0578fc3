/*
 * Load contract whose LoadView adds nothing to PageHost, and whose LoadPresenter constructor only
 * hands the view and base view to BasePresenter.
 */
package video.perfection.com.minemodule.mvp;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;

public interface LoadContract {
    abstract class LoadPresenter extends BasePresenter<LoadView> {
        public LoadPresenter(LoadView v, BaseView b) {
            super(v, b);
        }
    }

    interface LoadView extends PageHost {
    }

}
