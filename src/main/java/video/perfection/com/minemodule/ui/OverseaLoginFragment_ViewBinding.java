/*
 * Connects OverseaLoginFragment to its inflated layout. The constructor looks up five views by id
 * and stores them in the fragment's fields. It also attaches debounced click listeners to twelve
 * views, and each listener forwards to one of the fragment's handler methods. Each clickable view
 * is also kept in a private field so that unbind can remove its listener. Every lookup is a
 * required one, so the constructor must run after the layout exists, and a missing id throws
 * there. unbind may be called only once, because it releases the target and every view.
 */
package video.perfection.com.minemodule.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.view.CountDownTextView;

public class OverseaLoginFragment_ViewBinding implements Unbinder {
    /**
     * The fragment that receives views and clicks. unbind sets it to null, which is how a second
     * unbind is detected.
     */
    private OverseaLoginFragment target;

    /**
     * These view fields exist only so that unbind can clear their click listeners. Each one is
     * filled once in the constructor.
     */
    private View getCodeView;

    private View contactUsView;

    private View signInView;

    private View mainTitleView;

    private View languageWrapperView;

    private View facebookIconView;

    private View googleIconView;

    private View insIconView;

    private View lineIconView;

    private View talkIconView;

    private View twitterIconView;

    private View closePageView;

    @UiThread
    public OverseaLoginFragment_ViewBinding(final OverseaLoginFragment target, View source) {
        this.target = target;

        View view;
        // The quoted descriptions passed to the lookup helpers are used only for the error message
        // when an id is missing or the view has the wrong type.
        target.mTvLanguageName = Utils.findRequiredViewAsType(source, R.id.tv_language_name, "field 'mTvLanguageName'", TextView.class);
        target.agmTxt = Utils.findRequiredViewAsType(source, R.id.ll_policy_wrapper, "field 'agmTxt'", TextView.class);
        // tv_get_code serves both the countDownTextView field and the onClickGetCode handler. It
        // is found once as a plain View and then cast to CountDownTextView.
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'countDownTextView' and method 'onClickGetCode'");
        target.countDownTextView = Utils.castView(view, R.id.tv_get_code, "field 'countDownTextView'", CountDownTextView.class);
        getCodeView = view;
        // The debouncing listener ignores further clicks until the main thread has handled the
        // first one. A fast double tap therefore calls onClickGetCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickGetCode();
            }
        });
        target.etPhoneInput = Utils.findRequiredViewAsType(source, R.id.et_phone_input, "field 'etPhoneInput'", EditText.class);
        target.etCodeInput = Utils.findRequiredViewAsType(source, R.id.et_code_input, "field 'etCodeInput'", EditText.class);
        // contactUs has a handler but no field, so it needs no cast.
        view = Utils.findRequiredView(source, R.id.contactUs, "method 'onContactUsCLicked'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContactUsCLicked();
            }
        });
        // Sign-in and the main title share onClick and pass the clicked view along. The fragment
        // must tell them apart by the view it receives.
        view = Utils.findRequiredView(source, R.id.tv_sign_in, "method 'onClick'");
        signInView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_main_title, "method 'onClick'");
        mainTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_language_wrapper, "method 'selectLanguage'");
        languageWrapperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectLanguage();
            }
        });
        // All six social icons (facebook, google, ins, line, talk, twitter) route to the same
        // login(v) handler. The fragment has to pick the platform from v.
        view = Utils.findRequiredView(source, R.id.iv_facebook_icon, "method 'login'");
        facebookIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_google_icon, "method 'login'");
        googleIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ins_icon, "method 'login'");
        insIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_line_icon, "method 'login'");
        lineIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_talk_icon, "method 'login'");
        talkIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_twitter_icon, "method 'login'");
        twitterIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.login(v);
            }
        });
        // The close button needs no view argument, so closePage is called without one.
        view = Utils.findRequiredView(source, R.id.btn_close_page, "method 'closePage'");
        closePageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closePage();
            }
        });
    }

    /**
     * Clears the fragment's five view fields and all twelve listeners, so that neither the
     * fragment nor the listeners keep the released layout reachable.
     */
    @Override
    @CallSuper
    public void unbind() {
        OverseaLoginFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the other work so that a repeated call fails at the check
        // above.
        this.target = null;

        target.mTvLanguageName = null;
        target.agmTxt = null;
        target.countDownTextView = null;
        target.etPhoneInput = null;
        target.etCodeInput = null;

        getCodeView.setOnClickListener(null);
        getCodeView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        signInView.setOnClickListener(null);
        signInView = null;
        mainTitleView.setOnClickListener(null);
        mainTitleView = null;
        languageWrapperView.setOnClickListener(null);
        languageWrapperView = null;
        facebookIconView.setOnClickListener(null);
        facebookIconView = null;
        googleIconView.setOnClickListener(null);
        googleIconView = null;
        insIconView.setOnClickListener(null);
        insIconView = null;
        lineIconView.setOnClickListener(null);
        lineIconView = null;
        talkIconView.setOnClickListener(null);
        talkIconView = null;
        twitterIconView.setOnClickListener(null);
        twitterIconView = null;
        closePageView.setOnClickListener(null);
        closePageView = null;
    }
}
