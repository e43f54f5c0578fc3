/*
 * Submits a phone number for a given phase to the treasure reward endpoint and reports the outcome
 * to the InputPhoneView. Without a network it shows a retry tip and sends nothing. When the result
 * code is 1, it notifies the view and posts a PhaseInfoEvent with the same phase id and number on
 * the default EventBus. Errors reach the view through onSubmitFailure.
 */
package video.perfection.com.minemodule.mvp;

import android.app.Activity;
import android.support.annotation.NonNull;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.minemodule.event.PhaseInfoEvent;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import lab.com.commonview.tip.Tip;

public class InputPhonePresenterImpl extends InputPhoneContract.InputPhonePresenter {
    public static final String TAG = "InputPhonePresent";

    public InputPhonePresenterImpl(InputPhoneContract.InputPhoneView view, BaseView baseView) {
        super(view, baseView);
    }

    @Override
    public void submitInfo(final long phaseId, final String phoneNum) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // The cast needs getContext() to be an Activity; any other Context type throws
            // ClassCastException here.
            Tip.makeText((Activity) getContext(), R.string.failed_try_it_again).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phase_id", phaseId);
        // The number is sent as given, with no trimming or format check.
        params.put("info", phoneNum);
        ApiServiceManager.getInstance().getApiService().submitTreasureReward(params)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@NonNull SimpleResult result) throws Exception {
                        // A null result or any other return code calls neither onSubmitSuccess nor
                        // onSubmitFailure, so the view gets no callback in that case.
                        if (result != null && result.getReturnCode() == 1) {
                            host.onSubmitSuccess();
                            // Posted after the view callback, carrying the same values that were
                            // submitted.
                            EventBus.getDefault().post(new PhaseInfoEvent(phaseId, phoneNum));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "用户中奖信息补充 throwable = " + throwable);
                        }
                        host.onSubmitFailure();
                    }
                });
    }
}
