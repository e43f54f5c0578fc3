/*
 * Runs a feedback form with a message field and a contact field, plus a submit item added to the
 * navigation bar. The submit item is enabled only while both fields hold text and no request is in
 * flight: afterTextChanged rechecks both fields on every edit, and the sending flag stops it from
 * re-enabling the item during a submit. onClick reads both fields, posts them through the API
 * service and handles the reply on the same fields and flag. initListeners must run before any
 * text edit or click, because it creates the nav item that the other methods toggle.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import butterknife.BindView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.LoadingDialogFactory;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class FeedbackFragment extends CommonActivityFragment implements TextWatcher, View.OnClickListener {
    @BindView(R2.id.feedback_content_txt)
    EditText mFeedbackContentTxt;
    @BindView(R2.id.feedback_contact)
    EditText mFeedbackContact;
    TextView commitTxt;
    private View commitItem;
    private LoadingDialogFactory loadingDialogFactory;
    private boolean sending;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused field stays above the soft keyboard, rather
        // than resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public int getPageDef() {
        return 13;
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_feedback_fragment_ui;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.mine_setting_feedback);
            mNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    StatisticsManager.reportEvent("feedback_back");
                }
            });
        }
    }

    @Override
    protected void initListeners(View rootView) {
        // Passing this as the click listener routes taps on the added nav view to onClick; the
        // view is kept so later code can enable or disable it.
        commitItem = mNavUi.addRightView(getContext(), R.layout.common_nav_more_txt_item, this);
        commitTxt = (TextView) commitItem.findViewById(R.id.nav_item_more_txt);
        commitTxt.setVisibility(View.VISIBLE);
        commitTxt.setText(R.string.setting_feedback_commit);
        // Starts disabled because the fields begin empty; the item and its text view are always
        // toggled together so their enabled looks match.
        commitItem.setEnabled(false);
        commitTxt.setEnabled(false);
        // One watcher serves both fields, since afterTextChanged rereads both fields whichever one
        // changed.
        mFeedbackContentTxt.addTextChangedListener(this);
        mFeedbackContact.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while disabled, so a tap with an empty field or during a send submits
        // nothing.
        if (!commitItem.isEnabled()) {
            return;
        }
        StatisticsManager.reportEvent("feedback_send");
        commitItem.setEnabled(false);
        commitTxt.setEnabled(false);
        // Set before the request so an edit made while the request runs cannot re-enable the
        // submit item.
        sending = true;
        String content = mFeedbackContentTxt.getText().toString();
        String contact = mFeedbackContact.getText().toString();
        if (loadingDialogFactory == null) {
            loadingDialogFactory = new LoadingDialogFactory();
        }
        final Dialog dialog = loadingDialogFactory.createLoadingDialog(getActivity(), "");
        // The two transformers turn the BaseResponse into its ResultDataWrapper; the first
        // consumer gets a delivered result and the second gets any error, and both clear the
        // sending state.
        this.addRxDestroy(ApiServiceManager.getInstance().getApiService().submitFeedback(content, ClipboardUtils.encode(contact))
                .compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
                .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                .subscribe(new Consumer<ResultDataWrapper>() {
                    @Override
                    public void accept(@NonNull ResultDataWrapper result) throws Exception {
                        sending = false;
                        commitItem.setEnabled(true);
                        commitTxt.setEnabled(true);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null result or one that is not isSucc counts as failure and shows the
                        // error tip.
                        if (result != null && result.isSucc()) {
                            final Activity activity = getActivity();
                            // Without a focused view there is nothing to post the delayed close
                            // on, so the success tip and the close are both skipped.
                            if (activity == null || activity.isFinishing() || getActivity().getWindow() == null || getActivity()
                                    .getCurrentFocus() == null) {
                                return;
                            }
                            Tip.makeText(getActivity(), R.string.setting_feedback_succ_tip).show();
                            // Closes the page 1500 ms after the success tip by calling
                            // onBackPressed on the activity captured above.
                            getActivity().getCurrentFocus().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.onBackPressed();
                                }
                            }, 1500);
                        } else {
                            Tip.makeText(getActivity(), R.string.setting_feedback_err_tip).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Tip.makeText(getActivity(), R.string.setting_feedback_err_tip).show();
                        sending = false;
                        commitItem.setEnabled(true);
                        commitTxt.setEnabled(true);
                    }
                }));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable argument is ignored. For example, content "hi" with an empty contact
        // disables submit; with both filled and sending false it enables submit; with both filled
        // while sending it leaves submit disabled.
        Editable contentEditable = mFeedbackContentTxt.getText();
        Editable contactEditable = mFeedbackContact.getText();
        if (contentEditable == null || TextUtils.isEmpty(contentEditable.toString()) || contactEditable == null || TextUtils.isEmpty
                (contactEditable.toString())) {
            commitItem.setEnabled(false);
            commitTxt.setEnabled(false);
        } else if (!sending) {
            commitItem.setEnabled(true);
            commitTxt.setEnabled(true);
        }
    }
}
