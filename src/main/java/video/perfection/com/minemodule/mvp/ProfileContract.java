/*
 * Declares the login and profile presenter and view contract. The presenter adds only a
 * constructor over BasePresenter. The view is told of a successful login, whether a captcha was
 * sent, when to hide loading, and whether its action is enabled.
 */
package video.perfection.com.minemodule.mvp;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;

public interface ProfileContract {
    abstract class ProfilePresenter extends BasePresenter<ProfileView> {

        public ProfilePresenter(ProfileView view, BaseView baseView) {
            super(view, baseView);
        }
    }

    interface ProfileView extends PageHost {
        void onLoginSucceeded();

        void onCaptchaSent(boolean sent);

        void hideLoading();

        void setActionEnabled(boolean enableAction);
    }
}
