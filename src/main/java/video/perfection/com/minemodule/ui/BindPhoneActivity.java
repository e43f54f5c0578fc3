/*
 * One click handler serves the close, get code and bind buttons: close is let through first, and
 * the other two need a valid phone. A code request disables the get code button until the request
 * fails or the 60-second countdown ends; a bind request sends phone and code through
 * UserServiceProxy and closes the page on success. Both requests put 63 in front of the 10 digits.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.VerifyCodeResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.BindPhoneCallback;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.view.CountDownTextView;

/**
 * Binds a phone number (+63, 10 digits starting with 9, as on the login page) to the logged-in
 * account: a code is sent to the phone, then phone and code go to the server. Finishes with
 * RESULT_OK once bound.
 */
public class BindPhoneActivity extends BaseRxActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownTextView getCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_bind_phone_activity);
        phoneInput = (EditText) findViewById(R.id.et_phone_input);
        codeInput = (EditText) findViewById(R.id.et_code_input);
        getCodeView = (CountDownTextView) findViewById(R.id.tv_get_code);
        getCodeView.setOnClickListener(this);
        // The label and the enabled state come back only when the countdown ends; while it runs
        // the view shows the seconds left.
        getCodeView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onCountDownFinish() {
                getCodeView.setText(R.string.get_code);
                getCodeView.setEnabled(true);
            }
        });
        findViewById(R.id.tv_bind_phone).setOnClickListener(this);
        findViewById(R.id.top_close_ico).setOnClickListener(this);
    }

    /**
     * Checks only the length and the first digit. Example: "9171234567" passes (10 characters,
     * starts with 9); "09171234567" fails on its 11 characters, "8171234567" on its first digit.
     */
    private boolean isPhoneValid(String phone) {
        return phone.length() == 10 && phone.startsWith("9");
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed before the button is known, so surrounding spaces do not fail the
        // check.
        String phone = phoneInput.getText().toString().trim();
        int id = v.getId();
        // Close is tested first so the page can be left without a valid phone.
        if (id == R.id.top_close_ico) {
            finish();
        } else if (!isPhoneValid(phone)) {
            Tip.makeText(this, R.string.mine_illegal_phone).show();
        } else if (id == R.id.tv_get_code) {
            sendCode(phone);
        } else if (id == R.id.tv_bind_phone) {
            String code = codeInput.getText().toString().trim();
            // An empty code is caught here before any request is sent; what the code must look
            // like is left to the server.
            if (TextUtils.isEmpty(code)) {
                Tip.makeText(this, R.string.input_verify_code_first).show();
                return;
            }
            // Sends 63 followed by the 10 digits, e.g. "639171234567", the same form sendCode
            // uses.
            UserServiceProxy.getInstance().bindPhone("63" + phone, code, new BindPhoneCallback() {
                @Override
                public void onSuccess() {
                    Tip.makeText(BindPhoneActivity.this, R.string.account_manage_bind_succeed).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onFailure(String code, String msg) {
                    // The server's message is shown as given, and the page stays open so the user
                    // can try again.
                    Tip.makeText(BindPhoneActivity.this, msg).show();
                }
            });
        }
    }

    private void sendCode(String phone) {
        // Disabled before the request so repeated taps send no second code; it is enabled again on
        // failure or when the countdown ends.
        getCodeView.setEnabled(false);
        Disposable d = ApiServiceManager.getInstance().getApiService().sendCaptcha("63" + phone)
                .compose(RxTransformers.<VerifyCodeResult>forFlowableResult())
                .compose(RxTransformers.<VerifyCodeResult>flowableSchedulers())
                .subscribe(new Consumer<VerifyCodeResult>() {
                    @Override
                    public void accept(VerifyCodeResult result) throws Exception {
                        Tip.makeText(BindPhoneActivity.this, R.string.user_tip_sending_success).show();
                        // 60 * 1000 ms is a 60-second wait before another code can be asked for.
                        getCodeView.startCountDown(60 * 1000);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The button is freed at once on failure; the server's error text is shown
                        // when the failure is an ApiException that carries one, otherwise the
                        // generic send error text.
                        getCodeView.setEnabled(true);
                        Tip.makeText(BindPhoneActivity.this, throwable instanceof ApiException && !TextUtils.isEmpty(((ApiException) throwable).getErrorMsg())
                                ? ((ApiException) throwable).getErrorMsg() : getString(R.string.send_verify_code_err_tip)).show();
                    }
                });
        addRxDestroy(d);
    }

    @Override
    public int getPageDef() {
        return 0;
    }
}
