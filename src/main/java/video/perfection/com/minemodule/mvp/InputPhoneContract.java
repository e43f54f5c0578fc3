/*
 * Declares the presenter and view pair for submitting a phone number tied to a phase id. The view
 * is told whether the submission succeeded or failed.
 */
package video.perfection.com.minemodule.mvp;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;

public interface InputPhoneContract {
    abstract class InputPhonePresenter extends BasePresenter<InputPhoneView> {
        public InputPhonePresenter(InputPhoneView view, BaseView baseView) {
            super(view, baseView);
        }

        public abstract void submitInfo(long phaseId, String phoneNum);
    }

    interface InputPhoneView extends PageHost {
        void onSubmitSuccess();
        void onSubmitFailure();
    }
}
