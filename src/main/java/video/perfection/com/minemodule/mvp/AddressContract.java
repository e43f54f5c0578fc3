/*
 * Contract for saving a receive address: the presenter takes a name, phone and address, and
 * reports the outcome to the view through onSaveSuccess or onSaveError.
 */
package video.perfection.com.minemodule.mvp;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;

/**
 * 更新地址
 */

public interface AddressContract {
    interface AddressView extends PageHost {
        void onSaveSuccess();

        void onSaveError();
    }

    abstract class AddressPresenter extends BasePresenter<AddressView> {

        public AddressPresenter(AddressView v, BaseView b) {
            super(v, b);
        }

        public abstract void saveAddress(String name, String phone, String address);
    }
}
