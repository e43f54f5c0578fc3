package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.view.SimpleClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.eventindex.FlagEvent;
import video.perfection.com.commonbusiness.eventindex.ToggleState;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.task.ChannelUtil;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.update.UpdateChecker;
import video.perfection.com.commonbusiness.update.UpdateDialog;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.perfection.com.minemodule.config.ConfigReloader;
import video.perfection.com.minemodule.ui.treasure.ReceiveAddressActivity;

import com.oversea.settings.LanguageManager;

import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.file.FileSizeUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class SettingFragment extends CommonActivityFragment {
    /**
     * Preferences key where revertUUID saves the restored UUID. refreshUuidViews compares the
     * current UUID with it to label the UUID as original or random.
     */
    private static final String PARAM_UUID_BACK_UP = "engineer_mode_back_up_uuid";

    @BindView(R2.id.tv_version_info)
    TextView mVersionTxt;

    @BindView(R2.id.tv_clear_size)
    TextView mClearSizeTxt;

    @BindView(R2.id.tv_copyright_info)
    TextView mCopyrightTxt;

    @BindView(R2.id.tv_logout)
    TextView mLogoutTxt;

    @BindView(R2.id.pp_wait)
    ProgressBar mProgressBar;

    @BindView(R2.id.tv_engineer_mode)
    View mEngineermodeItem;

    @BindView(R2.id.layout_setting_item_clear)
    View mClearItemLy;

    @BindView(R2.id.tv_uuid_reset)
    TextView mUUIDRestTxt;

    @BindView(R2.id.tv_uuid_reset_revert)
    TextView mUUIDRevertTxt;

    @BindView(R2.id.ll_uuid_layout)
    LinearLayout mUUIDResetLayout;

    @BindView(R2.id.tv_uuid)
    TextView mUUIDTxt;

    @BindView(R2.id.line_uuid)
    View mUUIDTxtLine;

    @BindView(R2.id.iv_bind_phone)
    ImageView ivBindPhone;

    @BindView(R2.id.iv_bind_line)
    ImageView ivBindLine;

    @BindView(R2.id.iv_bind_facebook)
    ImageView ivBindFacebook;

    @BindView(R2.id.iv_bind_google)
    ImageView ivBindGoogle;

    @BindView(R2.id.iv_bind_talk)
    ImageView ivBindTalk;

    /**
     * Update-dialog callback that reports cancel and download choices to statistics. It holds the
     * activity through a WeakReference, so this listener alone does not keep the activity
     * reachable.
     */
    public static class SettingUpdateListener implements UpdateDialog.UpdateDialogListener {

        private WeakReference<Activity> activityRef;

        private Dialog dialog;

        public SettingUpdateListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCancelClicked() {
            StatisticsManager.reportEvent("set_uplater");
        }

        @Override
        public void onDownloadStarted(boolean anyway) {
            StatisticsManager.reportEvent("set_update");
        }

        /**
         * Backing out and pressing cancel report the same event, so reports cannot tell the two
         * apart.
         */
        @Override
        public void onBackCancelled() {
            StatisticsManager.reportEvent("set_uplater");
        }

        @Override
        public void onDismissed(DialogInterface dialog) {
        }
    }

    /**
     * Counts taps on the version text. It goes back to 0 each time the count passes 6 and engineer
     * mode toggles.
     */
    private int engineerModeTapCount = 0;

    /**
     * Last measured cache total, shared by showCacheSize and onClickClear. It stays 0 until a
     * measurement arrives, and while it is 0 a tap on the clear row does nothing.
     */
    private long cacheSize = 0L;

    @OnClick(R2.id.layout_setting_item_clear)
    public void onClickClear() {
        StatisticsManager.reportEvent("set_hcql");
        // Clearing needs a positive measured size and a visible size label. The label is GONE
        // while a clear runs, so a second tap during that time is ignored.
        if (cacheSize > 0L && mClearSizeTxt.getVisibility() == View.VISIBLE) {
            mClearSizeTxt.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            // Deletion runs on an io thread (subscribeOn) and the callbacks run on the main thread
            // (observeOn). Calling observeOn first does not change which thread each side uses.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // Skips the deletion if the subscriber already disposed, which onSubscribe
                    // does when the fragment is detached.
                    if (!emitter.isDisposed()) {
                        ImageCacheManager.getInstance().clearCache();
                        // These two folder names must match the ones summed in initViews, so the
                        // size shown and the data cleared cover the same places.
                        DirectoryUtils.deleteDirectory(new File(AppContext.getContext().getExternalCacheDir(), "video-cache"), false);
                        DirectoryUtils.deleteDirectory(new File(AppContext.getContext().getExternalCacheDir(), "bb_preload_dir"), false);
                        emitter.onComplete();
                    }

                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Disposes at once when the fragment is detached, so no callback later touches
                    // its views.
                    if (!isAdded()) {
                        disposable.dispose();
                    }
                }

                @Override
                public void onNext(Object value) {

                }

                @Override
                public void onError(Throwable throwable) {
                    // Brings the size label back and hides the spinner so the user can try again.
                    // cacheSize keeps its old value.
                    if (isAdded()) {
                        mClearSizeTxt.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onComplete() {
                    if (isAdded()) {
                        // With cacheSize at 0, later taps are ignored until initViews measures
                        // again.
                        cacheSize = 0L;
                        mClearSizeTxt.setText("0MB");
                        mClearSizeTxt.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        Tip.makeText(getActivity(), R.string.setting_clear_cache_succ_tip).show();
                    }

                }
            });
        }
    }

    @OnClick(R2.id.layout_setting_item_account_manage)
    public void clickAccountManage() {
        Bundle bundle = new Bundle();
        CommonRouter.getInstance().openPage(getContext(), 16, bundle);
    }

    @OnClick(R2.id.layout_uuid)
    public void editUserInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("edit_focus_position", "edit_focus_at_username");
        CommonRouter.getInstance().openPage(getContext(), 4, bundle);
    }

    @Override
    public int getPageDef() {
        return 13;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.setting_fragment_ui;
    }

    @Override
    protected void initViews() {
        // mNavUi can be null, so the title and back-press reporting are set only when it exists.
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.setting);
            mNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    StatisticsManager.reportEvent("set_back");
                }
            });
        }
        String[] codeArray = getResources().getStringArray(R.array.language_code);
        int length = codeArray.length;
        for (int i = 0; i < length; i++) {
            if (codeArray[i].equals(LanguageManager.getInstance().getCurrentLanguage())) {
                break;
            }
        }

        // Adds up Glide's photo cache and the two external cache folders on a new thread, then
        // delivers the total on the main thread. For example, 3,000,000 + 0 + 500,000 gives
        // 3,500,000, which formatFileSize turns into the label text.
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                if (!emitter.isDisposed()) {
                    Long totalSize = Long.valueOf(FileSizeUtils.getSize(Glide.getPhotoCacheDir(AppContext.getContext())) + FileSizeUtils.getSize(
                            new File(AppContext.getContext().getExternalCacheDir(), "video-cache")) + FileSizeUtils.getSize(
                            new File(AppContext.getContext().getExternalCacheDir(), "bb_preload_dir")));
                    emitter.onNext(totalSize);
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Drops the measurement if the fragment is already detached when subscribing.
                if (!isAdded()) {
                    d.dispose();
                }
            }

            @Override
            public void onNext(Long l) {
                showCacheSize(l);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            private void showCacheSize(Long l) {
                // Checks again because the result can arrive after the fragment has been detached.
                if (isAdded()) {
                    cacheSize = l.longValue();
                    // Totals of zero or less show as 0MB, the same text set after a successful
                    // clear.
                    if (l <= 0) {
                        mClearSizeTxt.setText("0MB");
                    } else {
                        mClearSizeTxt.setText(ClipboardUtils.formatFileSize(l.longValue()));
                    }
                    // Makes sure the clear row is enabled once a size has been shown.
                    mClearItemLy.setEnabled(true);
                }
            }
        });
        StringBuilder builder = new StringBuilder();
        // Builds the label as name(code), adding a fixed prefix before the code when
        // Logger.isDebug() is true. For example, name 2.1 and code 45 give 2.1(45) in a non-debug
        // build.
        builder.append(DeviceIds.getVersionName(AppContext.getContext()))
                .append("(")
                .append(Logger.isDebug() ? "7ce77bd-" : "")
                .append(DeviceIds.getVersionCode(AppContext.getContext()))
                .append(")");
        mVersionTxt.setText(getString(R.string.setting_v_info, builder.toString()));
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        mCopyrightTxt.setText(getString(R.string.setting_version_info, calendar.get(Calendar.YEAR)));
        // Shows the item if engineer mode is already on. After that, setupEngineerModeItem keeps
        // it in step with the flag.
        if (DebugConfig.isEngineerMode()) {
            mEngineermodeItem.setVisibility(View.VISIBLE);
        }
        // Sets up the UUID rows first, then the binding icons from the cached user info.
        refreshUuidViews();

        refreshBindIcons();
    }

    /**
     * Shows one icon for each account type that has a binding bean. This method only sets icons to
     * VISIBLE. With no user info or no binding wrap it changes nothing.
     */
    private void refreshBindIcons() {
        KdUserInfo kdUserInfo = UserManager.getInstance().getUserInfo();
        if (kdUserInfo != null && kdUserInfo.getAccountBindingWrap() != null) {
            if (kdUserInfo.getAccountBindingWrap().getPhoneBindBean() != null) {
                ivBindPhone.setVisibility(View.VISIBLE);
            }
            if (kdUserInfo.getAccountBindingWrap().getGoogleBindBean() != null) {
                ivBindGoogle.setVisibility(View.VISIBLE);
            }
            if (kdUserInfo.getAccountBindingWrap().getFacebookBindBean() != null) {
                ivBindFacebook.setVisibility(View.VISIBLE);
            }
            if (kdUserInfo.getAccountBindingWrap().getLineBindBean() != null) {
                ivBindLine.setVisibility(View.VISIBLE);
            }
            if (kdUserInfo.getAccountBindingWrap().getTalkBindBean() != null) {
                ivBindTalk.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UpdateChecker.getInstance().release();
    }

    @OnClick(R2.id.layout_setting_item_my_address)
    public void clickMyAddress() {
        ReceiveAddressActivity.start(getActivity(), 0);
    }

    @OnClick(R2.id.layout_setting_item_protocol)
    public void onClickProtocol() {
        StatisticsManager.reportEvent("set_yhxy");
        CommonRouter.getInstance().openAgreement(getContext());
    }

    @OnClick(R2.id.layout_setting_item_private_protocol)
    public void onPVClickProtocol() {
        // Reports the same event as onClickProtocol and contactUSClickProtocol, so these three
        // clicks look alike in statistics.
        StatisticsManager.reportEvent("set_yhxy");
        CommonRouter.getInstance().openPrivacy(getContext());
    }

    @OnClick(R2.id.tv_engineer_mode)
    public void enterEngineermode() {
        CommonRouter.getInstance().openPage(getContext(), 7, null);
    }

    @OnClick(R2.id.layout_contact_us)
    public void contactUSClickProtocol() {
        StatisticsManager.reportEvent("set_yhxy");
        CommonRouter.getInstance().openContact(getContext());
    }

    @OnClick(R2.id.tv_logout)
    public void onClickLogout() {
        // Logout goes ahead only from the confirm button. The second listener handles cancel and
        // does nothing.
        DialogUtils.showTipDialog(getActivity(), getString(R.string.setting_logout_confirm_tip), getString(R.string.setting_confirm),
                getString(R.string.kg_down_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.reportLogout();
                        // The server logout call runs asynchronously. The local logout below goes
                        // ahead without waiting for the server's reply.
                        Disposable disposable =
                                ApiServiceManager.getInstance().getApiService().logout()
                                        .compose(RxTransformers.forFlowableResult())
                                        .compose(RxTransformers.flowableSchedulers())
                                        .subscribe(new Consumer<SimpleResult>() {
                                                @Override
                                                public void accept(@NonNull SimpleResult simpleResult) throws Exception {
                                                    onLogoutSuccess(simpleResult);
                                                }

                                                public void onLogoutSuccess(@NonNull SimpleResult simpleResult) throws Exception {

                                                }
                                            }, new Consumer<Throwable>() {
                                                @Override
                                                public void accept(@NonNull Throwable throwable) throws Exception {
                                                    onLogoutError(throwable);
                                                }

                                                public void onLogoutError(@NonNull Throwable e) throws Exception {

                                                }
                                            }
                                        );
                        addRxDestroy(disposable);
                        // Clears the local session right away, whatever the outcome of the server
                        // call.
                        UserServiceProxy.getInstance().logout();
                        // Config is reloaded and the host finished only when the context is an
                        // Activity that is not finishing. Otherwise the user is logged out locally
                        // but stays on this screen.
                        if (getContext() != null && getContext() instanceof Activity && !((Activity) getContext()).isFinishing()) {
                            ConfigReloader.getInstance().reload(getActivity());
                            getActivity().finish();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }
        );
    }

    @OnClick(R2.id.tv_version_info)
    public void setupEngineerModeItem() {
        // Taps count only in the norelease channel; in any other channel this method does nothing.
        // The seventh tap brings the count to 7, passes the > 6 check, toggles the mode and resets
        // the count to 0.
        String channel = ChannelUtil.getChannel(getContext());
        if (channel.equals("norelease")) {
            engineerModeTapCount++;
            if (engineerModeTapCount > 6) {
                //切换工程模式
                engineerModeTapCount = 0;
                // The item's visibility serves as the current on/off state. The DebugConfig flag,
                // the stored preference and the item must therefore be changed together.
                if (mEngineermodeItem.getVisibility() == View.VISIBLE) {
                    mEngineermodeItem.setVisibility(View.GONE);
                    DebugConfig.setEngineerMode(false);
                    AppPreferences.getInstance().putBoolean("engineer_mode_switch", false);
                    Tip.makeText(getActivity(), "关闭了工程模式").show();
                    // Turning off also resets DebugConfig and posts FlagEvent(false) on the
                    // default bus for subscribers elsewhere.
                    DebugConfig.reset();
                    EventBus.getDefault().post(new FlagEvent(false));
                } else {
                    mEngineermodeItem.setVisibility(View.VISIBLE);
                    DebugConfig.setEngineerMode(true);
                    AppPreferences.getInstance().putBoolean("engineer_mode_switch", true);
                    // Scrolls the root to its bottom, but only when the root is a ScrollView.
                    if (mRootView != null && mRootView instanceof ScrollView) {
                        ((ScrollView) mRootView).fullScroll(ScrollView.FOCUS_DOWN);
                    }
                    Tip.makeText(getActivity(), "打开了工程模式").show();
                    EventBus.getDefault().post(new FlagEvent(true));
                }
                // Shows or hides the UUID rows to match the new flag.
                refreshUuidViews();
            }
        }
    }

    @OnClick(R2.id.tv_uuid_reset)
    public void resetUUID() {
        // Replaces the device UUID and labels it random here. The backup key is left as it is, so
        // refreshUuidViews also labels it random whenever a saved backup differs from it.
        DeviceIds.resetUuid(getContext());
        mUUIDTxt.setText(getString(R.string.setting_uuid_str) + "(随机): " + DeviceIds.getUuid(getContext()));
    }

    /**
     * 还原uuid
     */
    @OnClick(R2.id.tv_uuid_reset_revert)
    public void revertUUID() {
        // Restores the original UUID and saves it under PARAM_UUID_BACK_UP. refreshUuidViews can
        // then label it original by comparison.
        DeviceIds.revertUuid(getContext());
        mUUIDTxt.setText(getString(R.string.setting_uuid_str) + "(原始): " + DeviceIds.getUuid(getContext()));
        AppPreferences.getInstance().putString(PARAM_UUID_BACK_UP, DeviceIds.getUuid(getContext()));
    }


    /**
     * Runs on the main thread because it changes views. Every ToggleState post redraws the icons
     * from the cached user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(ToggleState toggleState) {
        refreshBindIcons();
    }

    private void refreshUuidViews() {
        // Picks one of three labels: no saved backup gives a plain label, a UUID equal to the
        // backup is original, and any other UUID is random. For example, with backup A and current
        // A the label says original; after resetUUID makes the current UUID B, it says random.
        if (DebugConfig.isEngineerMode()) {
            mUUIDResetLayout.setVisibility(View.VISIBLE);
            mUUIDTxt.setVisibility(View.VISIBLE);
            mUUIDTxtLine.setVisibility(View.VISIBLE);
            //读取备份的原始uuid
            String uuidBackUp = AppPreferences.getInstance().getString(PARAM_UUID_BACK_UP, null);
            if (TextUtils.isEmpty(uuidBackUp)) {
                mUUIDTxt.setText(getString(R.string.setting_uuid_str) + ": " + DeviceIds.getUuid(getContext()));
            } else if (DeviceIds.getUuid(getContext()).equals(uuidBackUp)) {
                mUUIDTxt.setText(getString(R.string.setting_uuid_str) + "(原始): " + DeviceIds.getUuid(getContext()));
            } else {
                mUUIDTxt.setText(getString(R.string.setting_uuid_str) + "(随机): " + DeviceIds.getUuid(getContext()));
            }
            // Each refresh sets a new listener in place of the last one. A tap copies the whole
            // label, prefix included, to the clipboard.
            mUUIDTxt.setOnClickListener(new SimpleClickListener() {
                @Override
                public void onViewClick(View view) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(mUUIDTxt.getText());
                    ToastUtils.showToast("已复制~");
                }
            });
        } else {
            // Outside engineer mode all three UUID views are hidden, and the copy listener set
            // earlier is left in place.
            mUUIDTxt.setVisibility(View.GONE);
            mUUIDTxtLine.setVisibility(View.GONE);
            mUUIDResetLayout.setVisibility(View.GONE);
        }
    }
}
