/*
 * Login screen for phone-plus-SMS-code sign-in, third-party platform sign-in and choosing the app
 * language. Input is checked here, and the requests go through LoginPresenter, which reports back
 * through onCaptchaSent and onLoginSucceeded. Tapping the code button disables it until the send
 * result arrives. Success starts a 60-second countdown; failure re-enables the button at once.
 * When the countdown ends, or after a failed send, canResendCode becomes true and is passed with
 * the next code request. Phone numbers get a "63" prefix before they are sent as login parameters.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.ResourceUtils;
import com.oversea.settings.LanguageManager;
import com.smart.video.webview.PvWebViewActivity;
import com.video.chuhai.base.IPlatformFactory;

import java.util.HashMap;

import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.base.BaseLazyLoadFragment;
import video.perfection.com.commonbusiness.task.ChannelUtil;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.perfection.com.minemodule.mvp.LoginPresenter;
import video.perfection.com.minemodule.mvp.ProfileContract;
import video.perfection.com.minemodule.view.CountDownTextView;
import video.yixia.tv.lab.system.KeyboardUtil;

public class OverseaLoginFragment extends BaseLazyLoadFragment implements ProfileContract.ProfileView {
    /**
     * Countdown length in milliseconds (60 × 1000 = 60000), started after a successful code send.
     */
    private static final int COUNTDOWN_MILLIS = 60 * 1000;
    public static final String EXTRA_PARAM_FOR_THIRD_PART = "extra_param_for_third_part";
    public static final String LOGIN_INFO = "login_info";
    public static final String EXTRA_LOGIN_FROM_SOURCE = "extra_login_from_source";
    public static final String PAGE_INDEX = "page_index";
    private View rootView;
    private Context context;
    private LoginPresenter presenter;
    private Unbinder unbinder;
    /**
     * Counts taps on the main title on non-release channels; the fourth tap resets it to 0 and
     * opens a router page.
     */
    private int logoTapCount = 0;
    /**
     * Starts false. It becomes true when the countdown ends or a send fails, and is passed to the
     * presenter with each code request.
     */
    private boolean canResendCode = false;
    @BindView(R2.id.et_code_input)
    EditText etCodeInput;
    @BindView(R2.id.et_phone_input)
    EditText etPhoneInput;
    @BindView(R2.id.tv_language_name)
    TextView mTvLanguageName;
    @BindView(R2.id.count_down_text_view)
    CountDownTextView countDownTextView;

    private String languageCode;

    @BindView(R2.id.agm_txt)
    TextView agmTxt;

    /**
     * Resolved when the fragment object is constructed and shared by both clickable spans of the
     * agreement text.
     */
    int accentColor = ResourceUtils.getColor(R.color.color_f5a623);

    public static OverseaLoginFragment newInstance(Bundle args) {
        OverseaLoginFragment oneLoginFragment = new OverseaLoginFragment();
        oneLoginFragment.setArguments(args);
        return oneLoginFragment;
    }

    @Override
    public int getPageDef() {
        return 16;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page id 16 from getPageDef is passed as a string, and the presenter is registered
        // through addPresenter.
        presenter = new LoginPresenter(this, this, String.valueOf(getPageDef()));
        addPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated only once and reused if the view is created again. Binding
        // runs on every call so the fields and unbinder point at that hierarchy.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.oversea_login_fragment_layout, container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the display name for the current language code. The code array and the name
        // array must share the same order.
        languageCode = LanguageManager.getInstance().getCurrentLanguage();
        //显示语言名称
        String[] languageCodes = getResources().getStringArray(R.array.language_code);
        String[] languageNames = getResources().getStringArray(R.array.contry_name);
        int languageCodeLength = languageCodes.length;
        int languageNameIndex = 0;
        int enIndex = 0;
        boolean isLanguageNameFound = false, isEnFound = false;
        // Example: with codes [en, hi, th], "th" stops at index 2. An unknown code scans every
        // entry and falls back to the index of "en". If "en" is absent too, index 0 is used.
        for (int i = 0; i < languageCodeLength; i++) {
            if (languageCodes[i].equalsIgnoreCase(languageCode)) {
                languageNameIndex = i;
                isLanguageNameFound = true;
                break;
            }
            // Only the first "en" entry is recorded.
            if (!isEnFound) {
                if ("en".equalsIgnoreCase(languageCodes[i])) {
                    enIndex = i;
                    isEnFound = true;
                }
            }
        }
        if (!isLanguageNameFound) {//如果没有找到，赋值英文默认值
            languageNameIndex = enIndex;
        }
        mTvLanguageName.setText(languageNames[languageNameIndex]);
        // When the countdown ends the button shows the get-code label again, turns black, becomes
        // clickable and marks the next request as a resend.
        countDownTextView.setOnCountDownListener(new CountDownTextView.OnCountDownListener() {
            @Override
            public void onCountDownFinish() {
                canResendCode = true;
                countDownTextView.setText(getString(R.string.get_code));
                countDownTextView.setTextColor(getResources().getColor(R.color.black));
                countDownTextView.setEnabled(true);

            }
        });
        setupAgreementText();
    }

    /**
     * The agreement string must hold two bracketed parts: the first opens the agreement and the
     * last opens the privacy page. Example: "A [T] and [P]." gives clickable ranges [2,5) for
     * "[T]" and [10,13) for "[P]", with the brackets shown. Without both brackets indexOf returns
     * -1 and setSpan rejects the range.
     */
    private void setupAgreementText() {
        String agreement = getResources().getString(R.string.str_10003);
        int normalTextColor = getResources().getColor(R.color.common_dialog_single_choice_text_color);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreement);
        ForegroundColorSpan span1 = new ForegroundColorSpan(normalTextColor);
        //setSpan规则：[起始点，终点)
        spannableStringBuilder.setSpan(span1,0, agreement.indexOf("]") - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonRouter.getInstance().openAgreement(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // After the default link styling is applied, the color is replaced with
                // accentColor.
                ds.setColor(accentColor);
            }
        };
        spannableStringBuilder.setSpan(clickSpan1, agreement.indexOf("["), agreement.indexOf("]") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(normalTextColor);
        spannableStringBuilder.setSpan(span2, agreement.indexOf("]") + 1, agreement.lastIndexOf("["), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonRouter.getInstance().openPrivacy(getContext());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(accentColor);
            }
        };
        spannableStringBuilder.setSpan(clickSpan2, agreement.lastIndexOf("["), agreement.lastIndexOf("]") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span3 = new ForegroundColorSpan(normalTextColor);
        spannableStringBuilder.setSpan(span3, agreement.lastIndexOf("]") + 1, agreement.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agmTxt.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not dispatch taps to the ClickableSpans.
        agmTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R2.id.tv_contact_us)
    public void onContactUsCLicked() {
        CommonRouter.getInstance().openContact(getContext());
    }

    @OnClick(R2.id.count_down_text_view)
    public void onClickGetCode() {
        // The number must have at least 10 characters and start with '9'; "9123456789" passes,
        // while "912345678" and "8123456789" are rejected with a tip.
        if (etPhoneInput.getText().length() < 10 || !etPhoneInput.getText().toString().startsWith("9")) {
            Tip.makeText(getActivity(), getResources().getString(R.string.mine_illegal_phone)).show();
        } else {
            // The keyboard is hidden first so it does not cover the result tip.
            if (isSoftShowing()) {
                KeyboardUtil.toggleSoftInputIfActive(getActivity());
            }
            // The button stays disabled until onCaptchaSent reports the send result.
            countDownTextView.setEnabled(false);
            // canResendCode tells the presenter whether this request follows an earlier countdown
            // or failure.
            presenter.sendCaptcha(etPhoneInput.getText().toString(), canResendCode);
        }

    }

    @OnClick({R2.id.tv_sign_in, R2.id.tv_main_title})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_sign_in) {
            // Same phone rule as the code button, then the code must be non-empty and at least 4
            // characters long.
            if (etPhoneInput.getText().length() < 10 || !etPhoneInput.getText().toString().startsWith("9")) {
                Tip.makeText(getActivity(), getResources().getString(R.string.mine_illegal_phone)).show();
            } else if (etCodeInput.getText().length() == 0) {
                Tip.makeText(getActivity(), getResources().getString(R.string.input_verify_code_first)).show();
            } else if (etCodeInput.getText().length() < 4) {
                Tip.makeText(getActivity(), getResources().getString(R.string.please_enter_the_correct_code)).show();
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("source", "19");
                // The entered number gets a "63" prefix for the id fields; for example
                // "9123456789" becomes "639123456789". The source value "19" is fixed.
                params.put("usId", "63" + etPhoneInput.getText().toString());
                params.put("openId", "63" + etPhoneInput.getText().toString());
                params.put("userName", "63" + etPhoneInput.getText().toString());
                params.put("captcha", etCodeInput.getText().toString());
                presenter.onParamsReady(params);
            }
        } else if (i == R.id.tv_main_title) {
            // This hidden entry works only when ChannelUtil reports a non-release channel.
            if (ChannelUtil.isNoRelease()) {
                logoTapCount += 1;
                if (logoTapCount == 4) {
                    logoTapCount = 0;
                    CommonRouter.getInstance().openPage(getContext(), 7, null);
                }
            }
        }
    }

    @OnClick(R2.id.select_language_tv)
    public void selectLanguage() {
        String currentLanguage = mTvLanguageName.getText().toString();
        //显示选择语言弹窗
        new DialogChooseLanguage(getActivity(), currentLanguage, new DialogChooseLanguage.OnLanguageSelectedListener() {
            @Override
            public void onLanguageSelected(String language, String languageCode) {
                mTvLanguageName.setText(language);
                LanguageManager.getInstance().switchLanguage(languageCode, getContext(), false);
            }
        }).show();
        //埋数据
        new StatisticBuilder()
                .setEventName("lang_click")
                .addParam("location", 0)
                .sendCache();
    }

    @OnClick({R2.id.iv_facebook_icon, R2.id.iv_google_icon,
            R2.id.iv_twitter_icon, R2.id.iv_line_icon,
            R2.id.iv_talk_icon, R2.id.iv_twitter_icon1})
    public void login(View view) {
        // Maps the tapped icon to a platform. Icons without a branch here leave platformType null,
        // and that null is passed to the presenter as is.
        int i = view.getId();
        IPlatformFactory.Platform platformType = null;
        if (i == R.id.iv_facebook_icon) {
            platformType = IPlatformFactory.Platform.FACEBOOK;
        } else if (i == R.id.iv_google_icon) {
            platformType = IPlatformFactory.Platform.GOOGLE;
        } else if (i == R.id.iv_line_icon) {
            platformType = IPlatformFactory.Platform.LINE;
        } else if (i == R.id.iv_talk_icon) {
            platformType = IPlatformFactory.Platform.TALK;
        }
        presenter.loginWithPlatform(platformType);
    }

    @Override
    public void onCaptchaSent(boolean result) {
        // On success the countdown starts and the button is greyed and stays disabled. On failure
        // the button is re-enabled right away and the next request is marked as a resend.
        if (result) {
            Tip.makeText(getActivity(), getResources().getText(R.string.user_tip_sending_success)).show();
            countDownTextView.startCountDown(COUNTDOWN_MILLIS);
            countDownTextView.setTextColor(getResources().getColor(R.color.color_e4e4e4));
            countDownTextView.setEnabled(false);
        } else {
            //倒数失败可以发送验证码
            canResendCode = true;
            Tip.makeText(getActivity(), getResources().getText(R.string.send_verify_code_err_tip)).show();
            countDownTextView.setTextColor(getResources().getColor(R.color.black));
            countDownTextView.setEnabled(true);
        }
    }

    @Override
    public void setActionEnabled(boolean enabled) {

    }

    /**
     * Sets RESULT_OK and finishes the activity. First, it opens the configured URL plus
     * OPRATE_PARAM when the intent asks for OPERATE_JUMP_TO_P_ONE_DETAIL and pOneGameJumpUrl is
     * non-empty.
     */
    @Override
    public void onLoginSucceeded() {
        // Nothing happens once the fragment is detached from its activity.
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // The follow-up page opens only when the extra equals exactly
            // "OPERATE_JUMP_TO_P_ONE_DETAIL" and the configured URL is non-empty.
            if (!TextUtils.isEmpty(intent.getStringExtra("oprate_after_login")) && intent.getStringExtra("oprate_after_login").equals("OPERATE_JUMP_TO_P_ONE_DETAIL")) {
                String url = AppConfig.getInstance().getString("pOneGameJumpUrl", "");
                if (!TextUtils.isEmpty(url)) {
                    PvWebViewActivity.startWithSwipeBack(getActivity(), url + intent.getStringExtra("OPRATE_PARAM"), false, false);
                }
            }
            // RESULT_OK is set before finishing so the calling activity receives it.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void hideLoading() {
    }

    @OnClick(R2.id.top_close_ico)
    public void closePage() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden before super.onDestroy, and the view bindings are released after
        // it.
        if (isSoftShowing()) {
            KeyboardUtil.toggleSoftInputIfActive(getActivity());
        }
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void showUpdateDialog() {
        // The positive button opens the store listing; the negative one only dismisses the dialog.
        DialogUtils.showTipDialog(getActivity(), getString(R.string.need_update), getString(R.string.description_update), getString(R.string.agree), getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStore(getActivity());
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Tries the Play Store app first, then the same listing in any app that handles the https
     * link, and otherwise shows a message dialog. The package name comes from AppContext, not from
     * the context passed in.
     */
    public static void openStore(Context context) {
        try {
            Intent market = new Intent(Intent.ACTION_VIEW);
            market.setData(Uri.parse("market://details?id=" + AppContext.getContext().getPackageName()));
            // Pinning the package to com.android.vending keeps another market app from taking the
            // market link.
            market.setPackage("com.android.vending");
            // resolveActivity returns null when no installed app can handle the intent, which
            // triggers the next fallback.
            if (market.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(market);
            } else {
                Intent web = new Intent(Intent.ACTION_VIEW);
                web.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName()));
                if (web.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(web);

                } else {
                    DialogFactory.getInstance().showMessage(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.jump_google_install_google_play));
                }
            }
        } catch (ActivityNotFoundException e) {

        }
    }
}
