/*
 * Turns account and sharing requests into three kinds of work. Some start OverseaUserLoginActivity
 * or BindPhoneActivity with extras that pick the flow. Some call the backend through
 * ApiServiceManager with RxJava and report to the caller's callback. The rest hand a ShareBean to
 * ShareHelper2 or a share dialog. Server answers that change the account are written into the
 * UserManager singleton, and some also post ToggleState or BoolStateEvent on the default EventBus
 * so other screens can refresh. The debounced login launchers all share one timestamp, so these
 * calls throttle each other.
 */
package video.perfection.com.minemodule.utils;

import android.app.Activity;
import io.reactivex.schedulers.Schedulers;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.video.chuhai.base.ILoginCallback;
import com.video.chuhai.base.IPlatformFactory;
import com.video.chuhai.base.ThirdPlatformApi;
import com.video.chuhai.entity.LoginError;
import com.video.chuhai.entity.LoginResult;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.ApiException;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.ToggleState;
import video.perfection.com.commonbusiness.model.AccountBindingBean;
import video.perfection.com.commonbusiness.model.AccountBindingWrap;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.SinaFriendListWrap;
import video.perfection.com.commonbusiness.user.BindCallback;
import video.perfection.com.commonbusiness.user.BindPhoneCallback;
import video.perfection.com.commonbusiness.user.CheckBindCallback;
import video.perfection.com.commonbusiness.user.LoginManager2;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.PhoneBindCallback;
import video.perfection.com.commonbusiness.user.PhoneCheckCallback;
import video.perfection.com.commonbusiness.user.ProfileCallback;
import video.perfection.com.commonbusiness.user.RequestCallback;
import video.perfection.com.commonbusiness.user.UserInfoCallback;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.UmengShareManager;
import video.perfection.com.minemodule.event.TreasureInfoEvent;
import video.perfection.com.minemodule.share.CommonShareDialog;
import video.perfection.com.minemodule.share.CommonTopShareDialog;
import video.perfection.com.minemodule.share.ShareCallback;
import video.perfection.com.minemodule.share.ShareHelper2;
import video.perfection.com.minemodule.ui.BindPhoneActivity;
import video.perfection.com.minemodule.ui.ChargeHistoryActivity;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureCommonListActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureHomeActivity;
import video.yixia.tv.playcorelib.util.Logger;
import com.kg.v1.util.AppContext;

/**
 * Login, account binding and sharing entry points of the mine module.
 */
public class UserHelper implements LoginManager2<ShareBean> {
    private static final String TAG = "UserHelper";
    /**
     * Debounce window in milliseconds for isClickAllowed. A call passes only when strictly more
     * than 500 ms have gone by since the last recorded call.
     */
    private long clickIntervalMs = 500;
    /**
     * This is a single timestamp shared by startLoginWithAccount, loginFromActivity,
     * loginFromFragment and startRebind, so a call to one of them blocks the others for the
     * interval. launchLogin, startBindPhone, unbindAccount and loginThenOpenGame do not check it.
     */
    private long lastClickTime = 0L;

    @Override
    public void init(Application application) {
        // Hands the Application to the UmengShareManager singleton, which authorizeWeixin and
        // loginSina later use.
        UmengShareManager.getInstance().init(application);
    }

    /**
     * Opens the login screen without waiting for a result; a null activity or a debounced call
     * does nothing. loginInfo travels as extra_login_from_source, the strategy is attached only
     * when non-null, and flag_user_business is fixed at 358. The screen slides in with
     * bottom_enter and no exit animation for the current screen.
     */
    @Override
    public void startLoginWithAccount(Activity activity, String loginInfo, LoginStrategy loginStrategy) {
        if (activity == null) {
            return;
        }
        if (!isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(activity, OverseaUserLoginActivity.class);
        intent.putExtra("extra_login_from_source", loginInfo);
        if (loginStrategy != null) {
            intent.putExtra("login_info", loginStrategy);
        }
        intent.putExtra("flag_user_business", 358);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Same launch as startLoginWithAccount, but through startActivityForResult, so the result
     * comes back to activity.onActivityResult with requestCodeIn. Here login_info is put even when
     * loginStrategy is null.
     */
    @Override
    public void loginFromActivity(Activity activity, int requestCodeIn, String loginInfo, LoginStrategy loginStrategy) {
        if (activity == null) {
            return;
        }
        if (!isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(activity, OverseaUserLoginActivity.class);
        intent.putExtra("extra_login_from_source", loginInfo);
        intent.putExtra("flag_user_business", 358);
        intent.putExtra("login_info", loginStrategy);
        activity.startActivityForResult(intent, requestCodeIn);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Starting from the fragment delivers the result to the fragment's own onActivityResult. The
     * transition is applied to the fragment's host activity, which has to be attached when this
     * runs.
     */
    @Override
    public void loginFromFragment(Fragment fragment, int requestCodeIn, String loginInfo, LoginStrategy loginStrategy) {
        if (fragment == null) {
            return;
        }
        if (!isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), OverseaUserLoginActivity.class);
        intent.putExtra("extra_login_from_source", loginInfo);
        intent.putExtra("flag_user_business", 358);
        intent.putExtra("login_info", loginStrategy);
        fragment.startActivityForResult(intent, requestCodeIn);
        fragment.getActivity().overridePendingTransition(R.anim.bottom_enter, 0);
    }

    // Ignores repeated calls that come within clickIntervalMs of the previous one
    private boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Example with the 500 ms window and calls at 0, 300 and 700 ms. At 0 the gap from the
        // initial 0 timestamp is large, so the call passes. At 300 the gap is 300, so it is
        // refused. At 700 the gap is 400 from the refused call, so it is refused too.
        if (now - lastClickTime > clickIntervalMs) {
            lastClickTime = now;
            return true;
        }
        // The timestamp also moves on a refusal, so calls keep being refused while they arrive
        // less than 500 ms apart. The next one passes only after a quiet gap longer than the
        // window.
        lastClickTime = now;
        return false;
    }

    /**
     * Opens the phone-binding screen with token sent as the from_which_page extra; it is neither
     * debounced nor started for a result.
     */
    @Override
    public void startBindPhone(Activity activity, String token) {
        if (activity == null) {
            return;
        }
        Intent it = new Intent(activity, BindPhoneActivity.class);
        it.putExtra("from_which_page", token);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Starts login for a result with 360 as both flag_user_business and request code, plus the
     * UNBIND_THIRD_OR_PHINE strategy, so onActivityResult can tell this flow apart by request code
     * 360. It is not debounced.
     */
    @Override
    public void launchLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent it = new Intent(activity, OverseaUserLoginActivity.class);
        it.putExtra("flag_user_business", 360);
        it.putExtra("login_info", LoginStrategy.UNBIND_THIRD_OR_PHINE);
        activity.startActivityForResult(it, 360);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Debounced counterpart of launchLogin for the REBIND strategy, using 361 as both the flag and
     * the request code.
     */
    @Override
    public void startRebind(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!isClickAllowed()) {
            return;
        }
        Intent intent = new Intent(activity, OverseaUserLoginActivity.class);
        intent.putExtra("flag_user_business", 361);
        intent.putExtra("login_info", LoginStrategy.REBIND);
        activity.startActivityForResult(intent, 361);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Runs the platform's own login through ThirdPlatformApi, then on success sends the returned
     * identity to the backend through bindThirdPartyAccount. The caller's callback hears the
     * platform result, not the server's. Its onSuccess runs right after the bind request is
     * started, and the server outcome shows up only as a tip or as a change in UserManager.
     */
    @Override
    public void bindWithPlatform(final Activity activity, final IPlatformFactory.Platform platform, int from, final ILoginCallback callback) {

        if (activity == null){
            return;
        }

        ThirdPlatformApi.getInstance().login(activity, platform, new ILoginCallback() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A success without a result counts as a failed bind: a tip is shown, and the
                // caller's callback receives nothing.
                if (loginResult == null){
                    Tip.makeText(activity, R.string.account_manage_bind_failed).show();
                    return;
                }

                // Body of the bind request. The platform id fills both openId and usId, and a
                // missing id, name or raw data becomes an empty value. source is the server code
                // from getPlatformSource, for example 12 for FACEBOOK.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("source", String.valueOf(getPlatformSource(platform)));
                hashMap.put("openId", TextUtils.isEmpty(loginResult.getId()) ? "" : loginResult.getId());
                hashMap.put("usId", TextUtils.isEmpty(loginResult.getId()) ? "" : loginResult.getId());
                hashMap.put("userName", TextUtils.isEmpty(loginResult.getName()) ? "" : loginResult.getName());
                hashMap.put("type", "third");
                hashMap.put("info", TextUtils.isEmpty(loginResult.getRawData()) ? "" : loginResult.getRawData());
                bindThirdPartyAccount(activity, String.valueOf(getPlatformSource(platform)), hashMap);
                callback.onSuccess(loginResult);
                // Statistics record status 1 at the moment the bind request is started, with the
                // source code and the caller's from value as strings.
                StatisticsManager.reportAccountBinding(String.valueOf(getPlatformSource(platform)), String.valueOf(from), 1);
            }

            // A cancel shows the canceled tip and is forwarded to the caller; no statistics are
            // reported for it.
            @Override
            public void onCancel() {
                Logger.debug(TAG, "onCancel() called");
                Tip.makeText(activity, R.string.account_manage_bind_canceled).show();
                callback.onCancel();
            }

            @Override
            public void onError(@Nullable LoginError error) {
                Logger.debug(TAG, "onError() called with: error = [" + error + "]");
                // Errors are reported to statistics with status 0 before anything else. The tip
                // appears only when the error carries a throwable, and the callback runs only for
                // a non-null error, so a null error produces just the log and statistics.
                StatisticsManager.reportAccountBinding(String.valueOf(getPlatformSource(platform)), String.valueOf(from), 0);
                if (error != null){
                    Throwable throwable = error.getThrowable();
                    if (throwable != null){
                        throwable.printStackTrace();
                        Tip.makeText(activity, R.string.account_manage_bind_failed).show();
                    }
                    callback.onError(error);
                }
            }
        });
    }


    // Source id the server uses for each third-party platform
    private int getPlatformSource(IPlatformFactory.Platform platform) {

        if (IPlatformFactory.Platform.FACEBOOK.equals(platform)){
            return 12;
        }

        if (IPlatformFactory.Platform.GOOGLE.equals(platform)){
            return 13;
        }

        if (IPlatformFactory.Platform.LINE.equals(platform)){
            return 15;
        }

        if (IPlatformFactory.Platform.TALK.equals(platform)){
            return 16;
        }

        // Any other platform, null included, maps to -1. That becomes the string "-1" in the
        // request and matches none of the slots in bindThirdPartyAccount.
        return -1;
    }

    /**
     * Posts params to the bind endpoint for source and acts on the server's return code. Code 1
     * records the binding in the cached user info and posts ToggleState. Code 2 shows the has-bind
     * tip. Any other answer, or any stream error, shows a failure tip.
     */
    private void bindThirdPartyAccount(final Activity activity, String source, final Map<String, String> params) {
        ApiServiceManager.getInstance().getApiService().bindThirdParty(source, params).compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers()).subscribe(new Consumer<SimpleResult>() {
            @Override
            public void accept(@NonNull SimpleResult simpleResult) throws Exception {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "bindThirdPartAccount succeed result:" + simpleResult.getReturnCode());
                }

                // Recording needs cached user info. When the server returns 1 but no user is
                // cached, the else branches run, and because the code is not 2 the bind-failed tip
                // is shown.
                if (simpleResult != null && simpleResult.getReturnCode() == 1
                        && UserManager.getInstance().getUserInfo() != null && params != null) {
                    AccountBindingWrap accountBindingWrap = UserManager.getInstance().getUserInfo().getAccountBindingWrap();
                    // An account with no binding wrap yet gets a fresh one, which is stored back
                    // onto the user info below.
                    if (accountBindingWrap == null) {
                        accountBindingWrap = new AccountBindingWrap();
                    }
                    // The source string picks the slot for the new bean, which holds the platform
                    // user name: 12 Facebook, 13 Google, 15 Line, 16 Talk, 19 phone. Any other
                    // value, such as "-1", fills no slot, but the wrap is still stored and
                    // ToggleState still posted.
                    String bindingType = params.get("source");
                    AccountBindingBean accountBindingBean = new AccountBindingBean(params.get("userName"), bindingType);
                    if ("12".equals(bindingType)) {
                        accountBindingWrap.setFacebookBindBean(accountBindingBean);
                    } else if ("13".equals(bindingType)) {
                        accountBindingWrap.setGoogleBindBean(accountBindingBean);
                    } else if ("15".equals(bindingType)) {
                        accountBindingWrap.setLineBindBean(accountBindingBean);
                    } else if ("16".equals(bindingType)) {
                        accountBindingWrap.setTalkBindBean(accountBindingBean);
                    } else if ("19".equals(bindingType)) {
                        accountBindingWrap.setPhoneBindBean(accountBindingBean);
                    }

                    UserManager.getInstance().getUserInfo().setAccountBindingWrap(accountBindingWrap);
                    // Posted after the cache is updated, so listeners that reread the binding
                    // state see the new bean.
                    EventBus.getDefault().post(new ToggleState());
                } else if (simpleResult != null && simpleResult.getReturnCode() == 2) {
                    Tip.makeText(activity, activity.getString(R.string.account_manage_has_bind_third_party)).show();
                } else {
                    Tip.makeText(activity, activity.getString(R.string.account_manage_bind_failed)).show();
                }
            }
        }, new Consumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Throwable throwable = (Throwable) o;
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "bindThirdPartAccount failed result:" + throwable.getMessage());
                }
                // An ApiException's own message is shown directly. If that message is empty, or
                // for any other error type, the generic bind-failed text is shown.
                if (throwable != null && throwable instanceof ApiException) {
                    ApiException e = (ApiException) throwable;
                    Tip.makeText(activity, TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.account_manage_bind_failed) :
                            e.getErrorMsg()).show();
                }else {
                    Tip.makeText(activity, activity.getString(R.string.account_manage_bind_failed)).show();
                }
            }
        });
    }

    /**
     * Starts login for a result with 363 as both flag and request code. unbindId is passed as
     * extra_param_for_third_part, together with the UNBIND_THIRD_OR_PHINE strategy. It is not
     * debounced.
     */
    @Override
    public void unbindAccount(Activity activity, String unbindId) {
        if (activity == null) {
            return;
        }
        Intent it = new Intent(activity, OverseaUserLoginActivity.class);
        it.putExtra("flag_user_business", 363);
        it.putExtra("extra_param_for_third_part", unbindId);
        it.putExtra("login_info", LoginStrategy.UNBIND_THIRD_OR_PHINE);
        activity.startActivityForResult(it, 363);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }

    /**
     * Clears the session in UserManager before posting BoolStateEvent(false). Subscribers that
     * react to the event therefore already see a logged-out state: not logged in, null token,
     * empty user id and no cached user info. No server call is made.
     */
    @Override
    public void logout() {
        UserManager.getInstance().setLoggedIn(false);
        UserManager.getInstance().setUserToken(null);
        UserManager.getInstance().setUserId("");
        UserManager.getInstance().clearUserInfo();
        EventBus.getDefault().post(new BoolStateEvent(false));
    }

    /**
     * Starts login without a result and without debounce. It passes an after-login operation key
     * with targetUrl as its parameter, and unlike the other launchers it sets neither
     * flag_user_business nor login_info.
     */
    @Override
    public void loginThenOpenGame(Activity activity, String targetUrl) {
        if (activity == null) {
            return;
        }
        Intent it = new Intent(activity, OverseaUserLoginActivity.class);
        it.putExtra("oprate_after_login", "OPERATE_JUMP_TO_P_ONE_DETAIL");
        it.putExtra("OPRATE_PARAM", targetUrl);
        activity.startActivity(it);
        activity.overridePendingTransition(R.anim.bottom_enter, 0);
    }


    /**
     * The cast picks the UmengShareManager overload that takes a ShareCallback; passing null means
     * the authorization outcome is not reported back here.
     */
    @Override
    public void authorizeWeixin(Activity activity) {
        UmengShareManager.getInstance().authorizeWeixin(activity, (ShareCallback) null);
    }

    /**
     * Sina login through UmengShareManager with a null listener, so nothing here observes the
     * result.
     */
    @Override
    public void loginSina(Activity activity) {
        UmengShareManager.getInstance().login(activity, SHARE_MEDIA.SINA, null);
    }

    /**
     * Each shareX method below only stamps its fixed shareWay code on the bean through
     * shareWithWay; what a code does is left to ShareHelper2.
     */
    @Override
    public void shareWechat(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 16);
    }

    @Override
    public void shareQq(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 4);
    }

    @Override
    public void shareLine(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 15);
    }

    @Override
    public void shareFacebook(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 14);
    }

    @Override
    public void shareQzone(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 5);
    }

    @Override
    public void shareTwitter(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 17);
    }


    /**
     * Overwrites shareWay on the caller's own bean. A bean reused after shareQq, for example,
     * still carries 4 when it is later passed to shareDirect. A null bean is logged when logging
     * is enabled and then dropped.
     */
    private void shareWithWay(Activity activity, ShareBean shareBean, int shareWay) {
        if (shareBean == null) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "invalid data to share");
            }
            return;
        }
        shareBean.shareWay = shareWay;
        ShareHelper2.startShare(activity, shareBean);
    }

    @Override
    public void shareWhatsapp(Activity activity, ShareBean shareBean) {

        shareWithWay(activity, shareBean, 21);
    }

    @Override
    public void shareMessenger(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 19);
    }

    @Override
    public void shareCopyLink(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 24);
    }

    @Override
    public void shareEmail(Activity activity, ShareBean shareBean) {
        shareWithWay(activity, shareBean, 22);
    }

    /**
     * Starts the share with whatever shareWay the bean already holds, leaving it unchanged; a null
     * bean is only logged.
     */
    @Override
    public void shareDirect(Activity activity, ShareBean shareBean) {
        if (shareBean == null) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "invalid data to share");
            }
            return;
        }
        ShareHelper2.startShare(activity, shareBean);
    }

    /**
     * Chooses the presentation from shareBean.gravity. Gravity.TOP opens the top dialog, and
     * Gravity.CENTER opens the regular dialog only in the news region. Any other gravity value
     * opens the regular dialog.
     */
    @Override
    public void showShareDialog(Activity activity, ShareBean shareBean) {
        if (shareBean == null) {
            if (Logger.isEnabled()) {
                Logger.warn(TAG, "invalid data to share");
            }
            return;
        }
        if (shareBean.gravity == Gravity.TOP) {
            CommonTopShareDialog commonShareDialog = new CommonTopShareDialog.Builder(activity)
                    .withShareBean(shareBean).build();
            commonShareDialog.show();
        } else if (shareBean.gravity == Gravity.CENTER) {
            if (RegionConfig.getInstance().isNews()) {
                CommonShareDialog commonShareDialog = new CommonShareDialog.Builder(activity).setShareBean(shareBean).build();
                commonShareDialog.show();
            } else {
                // Outside the news region, a centered share goes through ShareHelper2 instead of a
                // dialog.
                ShareHelper2.startShare(activity, shareBean);
            }
        } else {
            CommonShareDialog commonShareDialog = new CommonShareDialog.Builder(activity).setShareBean(shareBean).build();
            commonShareDialog.show();
        }
    }

    /**
     * Returns the request's Disposable so the caller can cancel it. When userId is empty it
     * returns null without any request or callback. Comparing userId with UserManager's current id
     * decides the path. The signed-in account's load also refreshes the stored session, while
     * another user's profile is only passed to the callback.
     */
    @Override
    public Disposable fetchUserInfo(String userId, final UserInfoCallback userInfoCallback) {
        if (!TextUtils.isEmpty(userId)) {
            if (TextUtils.equals(userId, UserManager.getInstance().getUserId())) {
                // The signed-in user's data comes from getAccountInfo, which takes no id.
                return ApiServiceManager.getInstance().getApiService().getAccountInfo().
                        compose(RxTransformers.forFlowableResult()).compose(RxTransformers.flowableSchedulers())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                MineDataWrapper result = (MineDataWrapper) o;
                                if (result == null || result.getInfo() == null) {
                                    // Throwing inside the success consumer makes RxJava cancel the
                                    // stream and send the exception to the error consumer, so the
                                    // callback gets onFailure with the message "api error".
                                    throw new Exception("api error");
                                } else {
                                    // 保存登录信息
                                    UserManager.getInstance().setUserToken(result.getToken());
                                    // The session is marked online and logged in after the token
                                    // is stored. The cached info is then replaced before the
                                    // callback runs, so the callback sees the refreshed
                                    // UserManager state.
                                    UserManager.getInstance().setOffline(false);
                                    UserManager.getInstance().setLoggedIn(true);
                                    UserManager.getInstance().updateUserInfo(result.getInfo());
                                    Logger.info(TAG, "获取个人信息 usericon : " + result.getInfo().getUserBasic().getUserIcon()
                                            + "  userName : " + result.getInfo().getUserBasic().getUserName() + "  summary :" + result.getInfo().getUserBasic().getSummary());
                                    if (userInfoCallback != null) {
                                        userInfoCallback.onUserInfoUpdated(result.getInfo());
                                    }
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                // Only the throwable's message reaches the callback; in the "api
                                // error" case above that message is exactly "api error".
                                if (userInfoCallback != null) {
                                    userInfoCallback.onFailure(throwable.getMessage());
                                }
                            }
                        });
            } else {
                // Another user's profile: userId is sent as the only parameter, and nothing is
                // written to UserManager.
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                return ApiServiceManager.getInstance().getApiService().getUserInfo(params).compose(RxTransformers.forFlowableResult())
                        .compose(RxTransformers.flowableSchedulers()).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                MineDataWrapper result = (MineDataWrapper) o;
                                if (result == null || result.getInfo() == null) {
                                    throw new Exception("api error");
                                } else {
                                    if (result.getInfo().getUserBasic() != null) {
                                        Logger.info(TAG, "获取他人信息 usericon : " + result.getInfo().getUserBasic().getUserIcon()
                                                + "  userName : " + result.getInfo().getUserBasic().getUserName() + "  summary :" + result.getInfo().getUserBasic().getSummary());
                                    }
                                    if (userInfoCallback != null) {
                                        // The follow flag arrives on the wrapper, so it is copied
                                        // onto the user basic before the callback. Without a user
                                        // basic the info is passed on unchanged.
                                        if (result.getInfo().getUserBasic() != null) {
                                            result.getInfo().getUserBasic().setFollow(result.isFollow());
                                        }
                                        userInfoCallback.onUserInfoUpdated(result.getInfo());
                                    }
                                }
                            }
                        }, new Consumer() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                                Throwable throwable = (Throwable) o;
                                if (userInfoCallback != null) {
                                    userInfoCallback.onFailure(throwable.getMessage());
                                }
                            }
                        });
            }
        }
        return null;
    }

    /**
     * Registers with a phone number and verification code. On success it fills a missing avatar
     * with the server's default icon, stores the token and info, marks the user logged in and
     * posts BoolStateEvent(true), then calls onSuccess. With a null callback none of this happens,
     * not even storing the session.
     */
    @Override
    public void registerUser(String phoneNo, String verifyCode, final PhoneCheckCallback callback) {
        ApiServiceManager.getInstance().getApiService().registerUser(phoneNo, verifyCode)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer<MineDataWrapper>() {
                    @Override
                    public void accept(@NonNull MineDataWrapper result) throws Exception {
                        if (callback != null) {
                            if (result != null) {
                                if (TextUtils.isEmpty(result.getInfo().getUserBasic().getUserIcon())) {
                                    if (Logger.isEnabled()) {
                                        Logger.info(TAG, "没有用户头像");
                                    }
                                    result.getInfo().getUserBasic().setUserIcon(result.getInfo().getDefaultIcon());
                                }
                                UserManager.getInstance().setUserToken(result.getToken());
                                UserManager.getInstance().updateUserInfo(result.getInfo());
                                UserManager.getInstance().setLoggedIn(true);
                                EventBus.getDefault().post(new BoolStateEvent(true));
                                callback.onSuccess();
                            } else {
                                // A null result is reported as code -1 with the generic login
                                // error text.
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.mine_login_error));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            // Any exception thrown inside the success consumer also arrives here.
                            // Since it is not an ApiException, it is reported as -1 with the login
                            // error text.
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.mine_login_error) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.mine_login_error));
                            }
                        }
                    }
                });
    }

    /**
     * Binds phoneNo to the current account, and only return code 1 counts as success. The number
     * is then written into the cached user privacy, only when both user info and privacy exist,
     * before onSuccess runs. With a null callback the cache update is skipped as well.
     */
    @Override
    public void bindPhone(final String phoneNo, String verifyCode, final BindPhoneCallback callback) {
        ApiServiceManager.getInstance().getApiService().bindPhone(phoneNo, verifyCode).
                compose(RxTransformers.forFlowableResult()).compose(RxTransformers.flowableSchedulers()).
                subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        SimpleResult result = (SimpleResult) o;
                        if (callback != null) {
                            if (result == null || result.getReturnCode() != 1) {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_bind_failed));
                            } else {
                                if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserPravicy() != null) {
                                    UserManager.getInstance().getUserInfo().getUserPravicy().setPhone(phoneNo);
                                }
                                callback.onSuccess();
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.account_manage_bind_failed) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_bind_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Calls removePhone with the number and code, and only return code 1 is success. The cached
     * user info is not changed here.
     */
    @Override
    public void unbindPhone(String phoneNo, String verifyCode, final PhoneBindCallback callback) {
        ApiServiceManager.getInstance().getApiService().removePhone(phoneNo, verifyCode).
                compose(RxTransformers.forFlowableResult()).compose(RxTransformers.flowableSchedulers()).
                subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        SimpleResult result = (SimpleResult) o;
                        if (callback != null) {
                            if (result != null && result.getReturnCode() == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_unbind_failed));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.account_manage_unbind_failed) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_unbind_failed));
                            }
                        }
                    }
                });
    }

    /**
     * Maps the removeThirdParty answer for source onto BindCallback: code 1 is success, and any
     * other answer or error falls back to the unbind-failed text. No cached binding is changed
     * here, unlike in unbindThirdParty.
     */
    @Override
    public void removeThirdParty(String source, String openId, String accessToken, String infoJson, final BindCallback callback) {
        ApiServiceManager.getInstance().getApiService().removeThirdParty(source)
                .compose(RxTransformers.forFlowableResult()).compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        SimpleResult result = (SimpleResult) o;
                        if (callback != null) {
                            if (result != null && result.getReturnCode() == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_unbind_failed));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.account_manage_unbind_failed) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_unbind_failed));
                            }
                        }
                    }
                });
    }


    /**
     * Removes a binding by type string. On return code 1 with cached user info, the matching slot
     * is cleared: "1" the wx bean, "2" the qq bean, "3" the sina bean. Any other type still
     * reports success but clears nothing, and no event is posted. A code 1 answer with no cached
     * user is reported as a failure.
     */
    @Override
    public void unbindThirdParty(final String unbindType, final ProfileCallback callback) {
        ApiServiceManager.getInstance().getApiService().removeThirdParty(unbindType)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        SimpleResult simpleResult = (SimpleResult) o;
                        if (callback != null) {
                            if (simpleResult != null && simpleResult.getReturnCode() == 1 && UserManager.getInstance().getUserInfo() != null) {
                                AccountBindingWrap accountBindingWrap = UserManager.getInstance().getUserInfo().getAccountBindingWrap();
                                if (accountBindingWrap != null) {
                                    if ("1".equals(unbindType)) {
                                        accountBindingWrap.setWxBindBean(null);
                                    } else if ("2".equals(unbindType)) {
                                        accountBindingWrap.setQqBindBean(null);
                                    } else if ("3".equals(unbindType)) {
                                        accountBindingWrap.setSinaBindBean(null);
                                    }
                                }
                                callback.onSuccess();
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_unbind_failed));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (callback != null) {
                            if (throwable != null && throwable instanceof ApiException) {
                                // Stream errors here fall back to the login-error text, not the
                                // unbind-failed text used for a non-1 answer above.
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.mine_login_error) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.mine_login_error));
                            }
                        }
                    }
                });
    }

    /**
     * Sends type and params to checkUsed. Return code 1 calls onSuccess. Any other answer or any
     * error calls onFailure with the server's message when one is present, or else the check-bind
     * error text.
     */
    @Override
    public void checkAccountUsed(String type, Map<String, String> params, final CheckBindCallback callback) {
        ApiServiceManager.getInstance().getApiService().checkUsed(type, params)
                .compose(RxTransformers.forFlowableResult())
                .compose(RxTransformers.flowableSchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        SimpleResult simpleResult = (SimpleResult) o;
                        if (Logger.isEnabled()) {
                            Logger.debug(TAG, "checkIfAccountHasBinded succeed result:" + simpleResult.getReturnCode());
                        }
                        if (callback != null) {
                            if (simpleResult != null && simpleResult.getReturnCode() == 1) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_check_bind_error));
                            }
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        if (Logger.isEnabled()) {
                            Logger.debug(TAG, "checkIfAccountHasBinded error result:" + throwable.getMessage());
                        }
                        if (callback != null) {
                            if (throwable != null && throwable instanceof ApiException) {
                                ApiException e = (ApiException) throwable;
                                callback.onFailure(e.getErrorCode(),
                                        TextUtils.isEmpty(e.getErrorMsg()) ? AppContext.getContext().getString(R.string.account_manage_check_bind_error) :
                                                e.getErrorMsg());
                            } else {
                                callback.onFailure("-1",
                                        AppContext.getContext().getString(R.string.account_manage_check_bind_error));
                            }
                        }
                    }
                });
    }

    /**
     * Stores only the token, leaving the logged-in flag and the cached user info as they are.
     */
    @Override
    public void saveToken(String token) {
        UserManager.getInstance().setUserToken(token);
    }

    /**
     * Requests one page of Sina friends from the sign service, passing token, cursor and count.
     * The last operator, observeOn(Schedulers.io()), places both consumers on an io thread, so the
     * callback runs off the main thread. The returned next cursor is handed back as an Integer for
     * the following call.
     */
    @Override
    public void fetchSinaFriends(String token, long cursor, int count, final RequestCallback callback) {
        ApiServiceManager.getInstance().getSignService().fetchSinaFriends(token, cursor, count)
                .compose(RxTransformers.flowableSchedulers())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object o) throws Exception {
                        SinaFriendListWrap wrap = (SinaFriendListWrap) o;
                        try {
                            if (callback != null) {
                                if (wrap != null) {
                                    // Integer.valueOf throws NumberFormatException when
                                    // next_cursor is not a decimal int, for example "12a". That is
                                    // caught below and reported as 401 with the exception message.
                                    callback.onSuccess(wrap.getSinaFriendBeanList(), Integer.valueOf(wrap.getNext_cursor()));
                                } else {
                                    // A null wrapper reports 400, while stream errors from the
                                    // request report 402 with the throwable's message.
                                    callback.onFailure("400", "retriveError");
                                }
                            }
                        } catch (Exception e) {
                            callback.onFailure("401", e.getMessage());
                        }

                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        callback.onFailure("402", throwable.getMessage());
                    }
                });
    }

    @Override
    public void showBetDetail(Activity context, long period) {
        // Opens the bet detail list for the given period through TreasureCommonListActivity.
        TreasureCommonListActivity.startBetDetail(context, period);
    }

    @Override
    public void updateTreasureInfo(String json) {
        // Posts the raw JSON as a TreasureInfoEvent without parsing it here; subscribers do the
        // reading.
        EventBus.getDefault().post(new TreasureInfoEvent(json));
    }

    @Override
    public void showTreasureHome(Activity activity) {
        // Opens the treasure home screen from the given activity.
        TreasureHomeActivity.startHome(activity);
    }

    @Override
    public void showChargeHistory(Activity activity) {
        // Opens the charge history screen from the given activity.
        ChargeHistoryActivity.start(activity);
    }
}
