/*
 * Saves the receive address: saveAddress packs name, phone and address into a JSON object, nests
 * it in the account-update request body under the key address, and sends it through the API
 * service. The server result is turned into host.onSaveSuccess or host.onSaveError.
 */
package video.perfection.com.minemodule.mvp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.yixia.tv.playcorelib.util.Logger;

public class ReceiveAddressPresenter extends AddressContract.AddressPresenter{
    public static final String TAG = "ReceiveAddress";
    public ReceiveAddressPresenter(AddressContract.AddressView v, BaseView b) {
        super(v, b);
    }

    @Override
    public void saveAddress(String name,String phone,String address) {
        Map<String, Object> parmas = new HashMap<>();
        Map<String, Object> addressParams = new HashMap<>();
        // The JSON object is built from addressParams while that map is still empty, so it starts
        // with no fields and the three puts fill it.
        JSONObject addressObject = new JSONObject(addressParams);
        try {
            addressObject.put("address", address);
            addressObject.put("name", name);
            addressObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Resulting body shape: {address: {jsonObject: {address, name, phone}}}.
        addressParams.put("jsonObject", addressObject);
        parmas.put("address", addressParams);
        ApiServiceManager.getInstance().getApiService().updateAccount(parmas)
                .compose(RxTransformers.flowableSchedulers()).compose(RxTransformers.<SimpleResult>forFlowableResult())
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@NonNull SimpleResult simpleResult) throws Exception {
                        // Only return code 1 counts as saved; a null result or any other code
                        // calls neither host callback, so the view hears nothing.
                        if (simpleResult != null && simpleResult.getReturnCode() == 1) {
                            host.onSaveSuccess();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG,"更新用户地址失败 throwable = " + throwable);
                        }
                        // Any error from the request chain ends here and is logged only in debug
                        // builds.
                        host.onSaveError();
                    }
                });
    }
}
