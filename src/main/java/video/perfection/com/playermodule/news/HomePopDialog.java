/*
 * A full-screen popup that cannot be cancelled. It shows an image whose URL comes from AppConfig
 * and opens a configured link in PvWebViewActivity when the image is tapped. Depending on config,
 * the tap may require login, and a JumpInterceptor may suppress the page. StatisticsManager
 * records the show and reports a tap on the image with code 201. onDismiss reports 202 when the
 * dialog closes without that tap. The jumpClicked flag carries this distinction from onClick to
 * onDismiss.
 */
package video.perfection.com.playermodule.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.kg.v1.util.AppConfig;
import com.smart.video.webview.PvWebViewActivity;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;

public class HomePopDialog extends Dialog implements DialogInterface.OnDismissListener , View.OnClickListener {

    private static final String TAG = "MineralBonusDialog";

    private Context context;

    private ImageView popImage;
    private ImageView closeButton;

    /**
     * This is the request code for the login screen, so the result comes back to the host activity
     * under 1000.
     */
    public static final int REQUEST_LOGIN_CODE = 1000;

    /**
     * When shouldIntercept returns true, the web page is not opened, but the dialog still
     * dismisses.
     */
    public JumpInterceptor jumpInterceptor;

    /**
     * The flag is set before the image-tap dismiss so onDismiss skips the 202 report. It is
     * cleared after every dismiss so the dialog can be reused.
     */
    private boolean jumpClicked = false;

    public HomePopDialog(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public HomePopDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContext(context);
    }

    protected HomePopDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContext(context);
    }

    /**
     * onClick casts this context to Activity, so the dialog must be created with an Activity.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);

        // Back presses and outside touches do nothing, so only the close button or an image tap
        // can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View defaultView = LayoutInflater.from(context).inflate(R.layout.dialog_home_pop, null);
        popImage = (ImageView) defaultView.findViewById(R.id.iv_home_pop);
        closeButton = (ImageView) defaultView.findViewById(R.id.iv_close);
        popImage.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The image loads only when the configured URL is non-empty. Otherwise the view keeps
        // whatever its layout defines.
        if(!TextUtils.isEmpty(AppConfig.getInstance().getString("home_pop_img_url",""))){
            ImageLoader.loadImage(context,AppConfig.getInstance().getString("home_pop_img_url",""),popImage,0);
        }
        setContentView(defaultView);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置监听
        setOnDismissListener(this);
        // The show is reported once for each creation of the dialog's content.
        StatisticsManager.reportPopupShow(1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.iv_home_pop){
            // The flag is set before any branch. On the login path the dialog stays open, and the
            // flag stays true until a later close resets it.
            jumpClicked = true;
            String jumpUrl = AppConfig.getInstance().getString("home_pop_jump_url","");
            if(!TextUtils.isEmpty(jumpUrl)){
                // Login is enforced only when "home_pop_need_login" equals 1. Any other value,
                // including the default 0, skips the check.
                if(AppConfig.getInstance().getInt("home_pop_need_login",0) == 1){//需要登录才能跳转
                    if(UserManager.getInstance().isLoggedIn()){
                        if(!(jumpInterceptor !=null &&jumpInterceptor.shouldIntercept(jumpUrl))) {
                            PvWebViewActivity.startWithFullScreen((Activity) context, jumpUrl, false);
                        }
                        dismiss();
                    }else{
                        // The dialog is not dismissed here, so it is still showing when the login
                        // result returns.
                        UserServiceProxy.getInstance().loginFromActivity((Activity)context, REQUEST_LOGIN_CODE, "login_from_follow", LoginStrategy.OTHER);
                    }
                }else{//不需要登录
                    // With an interceptor, returning true only skips the web page, and the dialog
                    // is dismissed either way.
                    if(jumpInterceptor !=null){
                        if(!jumpInterceptor.shouldIntercept(jumpUrl)) {
                            PvWebViewActivity.startWithFullScreen((Activity) context, jumpUrl, false);
                        }
                        dismiss();
                    }else{
                        PvWebViewActivity.startWithFullScreen((Activity) context, jumpUrl, false);
                        dismiss();
                    }
                }
            }else{
                // An empty jump URL just closes the dialog, and because jumpClicked is already
                // true no 202 report follows.
                dismiss();
            }
            // The 201 click report runs after every image-tap branch, including the empty-URL and
            // login cases.
            StatisticsManager.reportPopupClick(jumpUrl,1, 201);
        }
        // This is a separate if, not an else, but the two ids differ, so at most one branch runs
        // per click.
        if(v.getId()==R.id.iv_close){
            jumpClicked =false;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal not caused by an image tap, such as the close button, is reported with
        // code 202 and the configured jump URL.
        if(!jumpClicked) {
            StatisticsManager.reportPopupClick(AppConfig.getInstance().getString("home_pop_jump_url", ""), 1, 202);
        }
        jumpClicked = false;
    }
    public interface JumpInterceptor{
        boolean shouldIntercept(String url);
    }

    public void setJumpInterceptor(JumpInterceptor jumpInterceptor) {
        this.jumpInterceptor = jumpInterceptor;
    }
}
