/*
 * Runs the app's main screen: a bottom tab bar with home feed, follow feed, message and mine tabs,
 * plus a camera button that opens plugin pages. Clicks, login results, push intents and EventBus
 * events all come down to selectTab, which records currentTab and restyles the tab bar, followed
 * by switchFragment, which hides every cached fragment and shows or creates the one for that tab.
 * The two must run in that order because switchFragment reads currentTab and hasHomeNav. The
 * activity also acts as upload callback (driving a progress popup), player callback and volume-key
 * router for the player fragments. It shows one-time guides and red dots from stored preferences,
 * and exits on a second back press, resetting app-wide singletons.
 */
package com.smart.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.smart.video.follow.FollowActivity;
import com.smart.video.news.MessageCenterFragment;
import com.smart.video.push.PushClientProxy;
import com.smart.video.search.SearchActivityV2;
import com.smart.video.ui.UserHomeFragmentV1.UserHomeFragmentV2;
import com.smart.video.webview.PvWebViewActivity;
import com.yixia.publish.view.UploadProgressPopup;
import com.yixia.upload.VSUploadCallBack;
import com.yixia.upload.entities.VSUploadEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModel;
import video.perfection.com.commonbusiness.event.NewIntentEvent;
import video.perfection.com.commonbusiness.eventindex.ShareResultEvent;
import video.perfection.com.commonbusiness.event.UploadSuccessEvent;
import video.perfection.com.commonbusiness.eventindex.HpEvent;
import video.perfection.com.commonbusiness.event.RefreshFinishedEvent;
import video.perfection.com.commonbusiness.eventindex.ConnectionEvent;
import video.perfection.com.commonbusiness.eventindex.BoolStateEvent;
import video.perfection.com.commonbusiness.eventindex.HomeNavEvent;
import video.perfection.com.commonbusiness.eventindex.PlayHpTriggerEvent;
import video.perfection.com.commonbusiness.eventindex.PushMsgNotifyEvent;
import video.perfection.com.commonbusiness.event.RewardTaskFulfillEvent;
import video.perfection.com.commonbusiness.eventindex.ListChangeEvent;
import video.perfection.com.commonbusiness.eventindex.LoadDataEvent;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.update.UpdateChecker;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.SinaFriendSyncWorker;
import video.perfection.com.commonbusiness.user.UserInfoCallback;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.download.DownloadManager2;
import video.perfection.com.commonbusiness.download.DownloadManagerProxy;
import video.perfection.com.commonbusiness.statistics.Codes;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.settings.DebugConfig;
import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.config.RegionManager;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.message.MessageManager;
import video.perfection.com.commonbusiness.reward.ShareConfigManager;
import video.perfection.com.commonbusiness.stats.StatsDispatcher;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.commonbusiness.task.ChannelUtil;
import video.perfection.com.commonbusiness.task.TaskManager;
import video.perfection.com.minemodule.share.CommonShareWalletDialog;
import video.perfection.com.playermodule.f.PreCacheController;
import video.perfection.com.playermodule.utils.PlayerCallback;
import video.perfection.com.playermodule.utils.PlayerCallbackManager;
import video.perfection.com.playermodule.news.HomePopDialog;
import video.perfection.com.playermodule.news.PolicyDialog;
import video.perfection.com.playermodule.nba.NbaBroadcastManager;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.player.AbsPlayerFragmentForSquare;
import video.perfection.com.playermodule.player.PlayerFragmentForSquare;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareContainer;
import video.perfection.com.playermodule.player.PlayerFragmentForSquareFollow;
import video.perfection.com.playermodule.player.PlayerSquareDataFragment;
import video.perfection.com.playermodule.player.PlayerVisibilityListener;
import video.perfection.com.playermodule.playercard.ad.CardAdMixer;
import video.perfection.com.playermodule.view.HorizontalPlayerVolumeView;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.playcorelib.util.Logger;

import yixia.a.error.CodedException;
import yixia.a.network.NetworkTypes;
import yixia.seely.aspect.hp.HpManager;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.RewardConfig;
import com.lanvevio.core.plugin.PluginApi;
import com.lanvevio.core.plugin.PluginProxy;
import com.lanvevio.core.publish.PublishRouter;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.DateUtils;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.ResourceUtils;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.statistics.NewsStatisticsCollector;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.player2.IntValue;
import com.kg.v1.player2.StatusBarColorEvent;
import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.monitor.PlaybackHelper;
import com.smart.video.config.DecodeTypeConfig;
import com.smart.video.config.GlobalConfig;
import com.smart.video.download.ModuleManager;
import com.smart.video.push.PushPluginManager;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.anim.GoldAnimationUtils;
import lab.com.commonview.config.CommonViewConfig;
import lab.com.commonview.textview.TabItem;
import lab.com.commonview.tip.Tip;
import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;

/**
 * Main 容器
 */
public class MainActivity extends BaseRxActivity implements View.OnClickListener, VSUploadCallBack, PlayerCallback, PlayerVisibilityListener {
    /**
     * Fragment tags let switchFragment find fragments the FragmentManager restored after
     * recreation instead of adding duplicates. Home uses TAG_SQUARE_LIST when nav data exists and
     * TAG_SQUARE otherwise, so a change in nav presence looks up a different tag.
     */
    private static final String TAG_SQUARE = "index_pager_square";
    private static final String TAG_SQUARE_LIST = "index_pager_square_list";
    private static final String TAG_MINE = "tab_mine_fragment";
    private static final String TAG_FOLLOW = "tag_follow_fragment";
    private static final String TAG_MSG = "tab_msg_fragment";
    /**
     * Tab indexes held in currentTab and saved across recreation; currentPageId maps them to page
     * ids 19 (follow), 22 (mine), 23 (messages) and 18 for home or any other value.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_FOLLOW = 1;
    private static final int TAB_MINE = 2;
    private static final int TAB_MSG = 3;
    /**
     * Request codes passed to the login flow; onActivityResult matches them, only for RESULT_OK,
     * to finish the tab switch or upload step that needed login.
     */
    public static final int REQUEST_CODE_UPLOAD_LOGIN = 1638;
    public static final int REQUEST_CODE_MINE_LOGIN = 1639;
    public static final int REQUEST_CODE_FOLLOW_LOGIN = 1640;
    public static final int REQUEST_CODE_CHECK_UPLOAD = 1641;
    public static final int REQUEST_CODE_MSG_LOGIN = 1642;
    /**
     * Time of the back press that last showed the exit tip; a further press within 2000 ms exits.
     */
    private long lastBackPressTime = 0;
    /**
     * Set by the first switchFragment; onBackPressed and onKeyDown consult the player fragments
     * only after it is true.
     */
    private boolean fragmentsReady = false;
    private int currentTab = TAB_HOME;
    /**
     * Kept so onActivityResult with request code 1000 can open the popup's jump URL and dismiss it
     * after login.
     */
    private HomePopDialog popupDialog;

    /**
     * Handler used only for delayed runnables: the guide timers, the red-dot timer and the delayed
     * part of exitApp.
     */
    private MainActivity.MainHandler mHandler;
    /**
     * Reward gold animation started by onRewardTaskFulfillEvent; a non-null value tells
     * onMineTabClick to shrink the icon, cancel it and report the click.
     */
    private AnimatorSet rewardGoldAnimator;

    /**
     * Set by the policy dialog's agree callback so the onBackPressed call that follows exits at
     * once, without the second-press tip.
     */
    private boolean skipExitConfirm = false;
    /**
     * Message page requested by a push event; takePendingNavigation hands it out once and resets
     * it to 1.
     */
    private int pendingNavigation = 1;
    /**
     * Flipped on each selectTab of an eligible tab (follow, with the experiment supported) and
     * forced false on any other tab; e.g. selecting follow twice gives true then false.
     */
    private boolean fastTabToggle = false;
    /**
     * Upload ids already bound to the progress popup, so a repeated onAdd for the same id does not
     * rebind it.
     */
    private HashSet<String> uploadingIds = new HashSet<>();
    /**
     * True from the first onAdd of a new id until success, cancel or a handled failure; onResume
     * reshows the popup while it is set.
     */
    private boolean hasPendingUpload;
    /**
     * Time of the last accepted tab click, used for the 300 ms debounce in onClick.
     */
    private long lastClickTime;

    /**
     * Guide view added to rootView by showLookNextGuide and its looping animator;
     * removeLookNextGuide cancels and nulls both, so a non-null view means the guide is on screen.
     */
    private View lookNextGuideView;
    private AnimatorSet lookNextGuideAnimator;

    @BindView(R.id.main_tab_ll)
    LinearLayout bottomTabLayout;

    @BindView(R.id.main_tab_camera_ll)
    FrameLayout cameraTabLayout;

    @BindView(R.id.main_tab_home_tx)
    TabItem homeTabTx;

    @BindView(R.id.main_tab_mine_tx)
    TabItem mineTabTx;

    @BindView(R.id.main_tab_follow_tx)
    TabItem followTabTx;

    @BindView(R.id.main_tab_msg_tx)
    TabItem msgTabTx;

    @BindView(R.id.iv_my_reward_gold)
    ImageView userRewardGoldView;

    @BindView(R.id.bottom_tab_line)
    HorizontalPlayerVolumeView bottomTabLine;

    @BindView(R.id.gpu_root)
    ViewGroup rootView;
    @BindView(R.id.main_tab_home_ll)
    FrameLayout homeTabLayout;

    @BindView(R.id.main_tab_follow_ll)
    FrameLayout followTabLayout;

    @BindView(R.id.main_tab_camera_tx)
    ImageView cameraTabTx;

    @BindView(R.id.main_tab_msg_ll)
    FrameLayout msgTabLayout;

    @BindView(R.id.main_tab_mine_ll)
    RelativeLayout mineTabLayout;

    /**
     * pretendToast shows short in-app notices for 2 seconds; hpTextView shows the HP string and
     * colour set by onHpEvent.
     */
    private TextView pretendToast, hpTextView;//金币获取提醒,签到提醒，

    /**
     * Cached tab fragments; each stays null until switchFragment finds one by tag or creates it,
     * and callers check for null before using them.
     */
    private AbsPlayerFragmentForSquare squareFragment;
    private PlayerFragmentForSquareFollow followFragment;
    private UserHomeFragmentV2 myHomeFragment;

    private MessageCenterFragment msgFragment;
    private FragmentManager fragmentManager;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private String KEY_SAVED_TAB = "saveCurrentSelect";
    private String KEY_SAVED_NAVIGATION = "saveCurrentNavigation";
    /**
     * Camera bottom sheet for overseas or news builds only: the stub is inflated the first time
     * the camera tab is clicked, bottomSelectLayer is the layer whose visibility onBackPressed
     * checks, and bottomSelectAnimators holds the entrance at index 0 and the exit at index 1.
     */
    private ViewStub bottomSelectStub;
    private View bottomSelectView, bottomSelectLayer;
    private AnimatorSet[] bottomSelectAnimators;

    /**
     * hasHomeNav picks the home fragment type (container with nav, plain square without);
     * navChanged makes the next switchFragment replace the home fragment once after hasHomeNav
     * changes.
     */
    private boolean hasHomeNav = false, navChanged = false;
    private int pendingSelection = -1;
    private View decorView;
    private UploadProgressPopup publishDialog;

    /**
     * Posted 3 seconds after a home feed load; if the home tab is still active it stores
     * kg_refresh_red_point_tip, which stops onLoadDataEvent from scheduling it again, and shows
     * the dot, otherwise it clears the dot.
     */
    private Runnable refreshRedDotRunnable = new Runnable() {
        @Override
        public void run() {
            if (homeTabTx != null) {
                if (homeTabTx.isActive()) {
                    AppPreferences.getInstance().putBoolean("kg_refresh_red_point_tip", true);
                    homeTabTx.setRightRedDot(true);
                } else {
                    homeTabTx.setRightRedDot(false);
                }
            }
        }
    };
    /**
     * Download callback whose methods do nothing; onDestroy removes it from DownloadManagerProxy.
     */
    DownloadManager2.Callback progressListener = new DownloadManager2.Callback() {
        @Override
        public void onSuccess(String taskId) {

        }

        @Override
        public void onError(String taskId, int code) {

        }
    };

    private Unbinder unbinder;
    /**
     * Plugin config read once in onCreate and put into every map openPluginPage passes to the
     * plugin.
     */
    private String appConfig = "";

    private int layoutResId() {
        return R.layout.main_activity;
    }

    @Override
    protected void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        // The nav flag is restored before loadHomeNav runs, because the load result acts only
        // while hasHomeNav is false.
        decorView = getWindow().getDecorView();
        if (bundle != null) {
            hasHomeNav = bundle.getBoolean(KEY_SAVED_NAVIGATION);
        }
        loadHomeNav();
        CardAdMixer.getInstance().verify();
        ConfigValues.setImmersive(this, true);
        // The layout must be set before findViewById and ButterKnife.bind; the @BindView fields
        // stay null until bind runs.
        setContentView(layoutResId());
        pretendToast = (TextView) findViewById(R.id.pretend_toast);
        hpTextView = (TextView) findViewById(R.id.change_energy_container);
        unbinder = ButterKnife.bind(this);
        mHandler = new MainActivity.MainHandler(this);
        fragmentManager = getSupportFragmentManager();
        // The camera tab is hidden unless the experiment flag is on.
        if (!FeatureFlags.ExperimentFlags.isExperimentOn()) {
            cameraTabLayout.setVisibility(View.GONE);
        }
        // The plugin proxy is attached to this container so plugin views can be hosted inside the
        // main layout.
        FrameLayout view = (FrameLayout) findViewById(R.id.gpu_root_view);
        PluginProxy.getInstance().attachTo(view);

        homeTabLayout.setOnClickListener(this);
        followTabLayout.setOnClickListener(this);
        cameraTabLayout.setOnClickListener(this);
        msgTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
        //初始化避免当前返回空指针
        if (bundle != null) {
            // Restores the saved tab before the first selection; with no bundle currentTab keeps
            // TAB_HOME, so a fresh start always opens home.
            setCurrentTab(bundle.getInt(KEY_SAVED_TAB, TAB_HOME));
        }
        // The first selectTab and switchFragment pair styles the tabs and attaches the starting
        // fragment; switchFragment also sets fragmentsReady.
        selectTab(currentTab);
        switchFragment();
        // Update check, music volume stream and date format are set up before the posted tasks in
        // initPostTasks run.
        UpdateChecker.getInstance().checkUpdate(this, true, null);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        applyOverseaDateFormat();
        //上报数据
        initPostTasks();
        // Bottom-sheet views are looked up only in overseas or news builds; onCameraTabClick
        // checks the same condition before using them, and elsewhere they stay null.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            bottomSelectStub = (ViewStub) findViewById(R.id.vs_main_bottom_select);
            bottomSelectLayer = findViewById(R.id.v_main_bottom_select);
            bottomSelectLayer.setOnClickListener(this);
        }
        // Stored plugin config, empty when the key is absent.
        appConfig = AppConfig.getInstance().getString("kdhw.video.config", "");
        //设置政策
        boolean s = AppConfig.getInstance().getBoolean("has_agree_policy", false);
        // The policy dialog shows on every creation until has_agree_policy is stored as true.
        // Agreeing sets skipExitConfirm and calls onBackPressed, which exits at once unless the
        // bottom sheet, the mine tab or a feed fragment handles the press first.
        if (!s) {
            PolicyDialog policyDialog = new PolicyDialog(this);
            policyDialog.setOnAgreeListener(new PolicyDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    skipExitConfirm = true;
                    onBackPressed();
                }
            });
            policyDialog.show();
        }
        // The home popup shows only when show_home_pop is 1 and it has never been shown or the
        // stored date is not today. The flag and today's date are written before showing, so it
        // appears at most once per day; a date stored yesterday makes isSameDay false, so it shows
        // again and the date is rewritten.
        Date date = DateUtils.parseDate(AppConfig.getInstance().getString("SHOW_HOME_POP_TIME", ""), "yyyy-MM-dd");
        if (AppConfig.getInstance().getInt("show_home_pop", 0) == 1 &&
                (!AppConfig.getInstance().getBoolean("has_show_home_pop", false)
                        || !DateUtils.isSameDay(date, new Date()))) {
            AppConfig.getInstance().putBoolean("has_show_home_pop", true);
            AppConfig.getInstance().putString("SHOW_HOME_POP_TIME", DateUtils.getCurrentDate());
            // Returning here also skips the emulator check, the account check and message polling
            // for this creation.
            if (isFinishing()) {
                return;
            }
            popupDialog = new HomePopDialog(this);
            popupDialog.show();
        }
        //是否是模拟器
        if (!(ChannelUtil.isNoRelease()) && DeviceIds.isEmulator(this)) {
            // In release channels on an emulator: show a tip, run exitApp, then finish through
            // super.onBackPressed, which bypasses this class's back handling. An
            // IllegalStateException from the superclass call is swallowed.
            Tip.makeText((Activity) getContext(), R.string.u_are_using_emulator).show();
            //关闭所有界面
            exitApp();
            //关闭自己app
            try {
                super.onBackPressed();
                super.overridePendingTransition(0, 0);
            } catch (IllegalStateException ignored) {
            }
        }
        // Account binding is checked and message polling starts on every creation; exitApp stops
        // the polling later.
        checkAccountBinding();
        MessageManager.getInstance().startPolling();
    }


    /**
     * Reports the page id of the selected tab; see currentPageId.
     */
    @Override
    protected int getPageDef() {
        return currentPageId();
    }


    /**
     * True only for the follow tab while the experiment is supported; selectTab uses it to drive
     * fastTabToggle.
     */
    private boolean isEligibleTab(int tabIndex) {
        if (FeatureFlags.ExperimentFlags.isSupported() && isFollowIndex(tabIndex)) {
            return true;
        }
        return false;
    }

    private void initPostTasks() {
        // Posted to the decor view so this work runs after onCreate returns and the first layout
        // is queued, keeping startup work off the creation path. Upload callbacks and the player
        // delegate start only once this runnable has run.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 启动定位Region信息
                RegionManager.fetchRegion();
                // The push proxy is told the activity exists and is visible before it dispatches
                // the launch intent, so dispatch sees a live main screen.
                PushClientProxy.mMainActivtyIsCreated = true;
                PushClientProxy.mMainActivityIsVisible = true;
                PushClientProxy.dispatch(MainActivity.this, getIntent());
                fetchFollowNewVideoNum();
                refreshCounters();
                if (msgTabTx != null) {
                    msgTabTx.setRightRedDot(false);
                }

                // The activity registers as upload listener here; onDestroy removes it again.
                PublishRouter.getInstance().init(AppContext.getContext());
                PublishRouter.getInstance().addUploadListener(MainActivity.this);
                PushPluginManager.retryUpdateConfig();
                PlayerCallbackManager.getInstance().setDelegate(MainActivity.this);
                HpManager.getInstance(MainActivity.this).synHpInfo();
            }
        });
    }

    /**
     * 海外版本当前列表日期文案样式
     */
    private void applyOverseaDateFormat() {
        // Overseas or news builds switch the list date format to the localized month-day pattern.
        if (RegionConfig.getInstance().isOverSeaOrNews()) {
            CommonTextUtils.setDateFormatPattern(getString(R.string.combs_moth_day));
        }
    }


    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        clearFollowPageCache();
        AppConfig.getInstance().putString("home_nav", "");
        AppConfig.getInstance().putString("search_nav", "");
        TaskManager.getInstance().refresh(TaskManager.TYPE_SEARCH_NAV);
        checkAccountBinding();
        GlobalConfig.getInstance().notifyChanged();
    }

    private void checkAccountBinding() {
        // Fetches user info for the current user id. When the binding wrapper is missing or
        // reports isNull, it requests the account info, discards the result and any error, and
        // tells the user service the account is unbound. A failure is only logged.
        UserServiceProxy.getInstance().fetchUserInfo(UserManager.getInstance().getUserId(), new UserInfoCallback() {
            @Override
            public void onUserInfoUpdated(KdUserInfo kdUserInfo) {
                if (kdUserInfo.getAccountBindingWrap() == null
                        || kdUserInfo.getAccountBindingWrap().isNull()) {
                    ApiServiceManager.getInstance().getApiService()
                            .getAccountInfo().compose(RxTransformers.forFlowableResult())
                            .compose(RxTransformers.flowableSchedulers())
                            .subscribe(new Consumer<MineDataWrapper>() {
                                @Override
                                public void accept(@NonNull MineDataWrapper mineDataWrapper) throws Exception {
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                }
                            });
                    UserServiceProxy.getInstance().onAccountUnbound();
                }
            }

            @Override
            public void onFailure(String s) {
                Log.d(tag, s);
            }
        });
    }

    private void clearFollowPageCache() {
        // Deletes every stored IndexFollowPageDataModel row, clearing the follow feed cache.
        SQLite.delete().from(IndexFollowPageDataModel.class).execute();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the tab and the nav flag before the superclass saves fragment state; onCreate
        // reads both back.
        outState.putInt(KEY_SAVED_TAB, currentTab);
        outState.putBoolean(KEY_SAVED_NAVIGATION, hasHomeNav);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onRefreshFinished(RefreshFinishedEvent event) {
        // Stops the refresh rotation on whichever of home or follow is current when the refresh
        // finishes.
        if (isHomeTab()) {
            clearTabAnimation(homeTabTx);
        } else if (currentTab == TAB_FOLLOW) {
            clearTabAnimation(followTabTx);
        }
    }

    private void clearTabAnimation(TabItem tabView) {
        // Only overseas or news builds with an ImageView tab animate, so every other case does
        // nothing; resetting the layer type undoes the hardware layer startTabAnimation may have
        // set.
        if (RegionConfig.getInstance().isOverSeaOrNews() && tabView instanceof ImageView) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ((ImageView) tabView).setLayerType(View.LAYER_TYPE_NONE, null);
            }
            ((ImageView) tabView).clearAnimation();
        }
    }

    private void startTabAnimation(View tabView) {
        if (!RegionConfig.getInstance().isOverSeaOrNews()) {
            return;
        }
        if (!(tabView instanceof ImageView)) {
            return;
        }
        ImageView tab = (ImageView) tabView;
        // A hardware layer is added only when the view is not already hardware-accelerated, to
        // cache the rotating frames.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !tab.isHardwareAccelerated()) {
            tab.setLayerType(View.LAYER_TYPE_HARDWARE, null);//打开硬件加速缓存
        }
        // Loads the rotating animation with a linear interpolator for constant speed; it runs
        // until clearTabAnimation clears it on refresh end or the next click.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotating);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);// 设置匀速运行
        tab.setAnimation(animation);
        tab.startAnimation(animation);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push dispatch result: a -1 with the jump2Home extra is treated as 1.
        int dispatch = PushClientProxy.dispatch(this, intent);
        if (dispatch == -1 && intent != null && intent.getBooleanExtra("jump2Home", false)) {
            dispatch = 1;
        }
        // When PlaybackHelper.isLoggedIn is true the new intent is only logged; no tab change or
        // NewIntentEvent happens.
        if (PlaybackHelper.isLoggedIn()) {
            Logger.debug(tag, "onNewIntent: detail page");
        } else {
            // Result 1, or a pinned card in the square fragment, forces the home tab.
            if (dispatch == 1 || PlayerSquareDataFragment.pinnedCard != null) {
                if (!isHomeTab()) {
                    // performClick goes through onClick, which may be dropped by the 300 ms
                    // debounce, so selectTab and switchFragment run again below to make sure home
                    // is shown.
                    homeTabTx.performClick();
                }
                selectTab(TAB_HOME);
                switchFragment();
            }
            // Every dispatch result except 10 tells subscribers a new intent arrived.
            if (dispatch != 10) {
                EventBus.getDefault().post(new NewIntentEvent());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to home in auto or default play mode re-posts the status bar colour: the nav
        // colour when nav exists, otherwise 0.
        if (isHomeTab() && (PlayModeManager.getInstance().isAutoModeActive() || PlayModeManager.getInstance().isDefaultModeActive())) {
            EventBus.getDefault().post(new StatusBarColorEvent(null, hasHomeNav ? ContextCompat.getColor(this, R.color.top_statusbar_bg) : 0));
        }
        PushClientProxy.onResume(this);
        // An upload still in progress gets its popup shown again over rootView, for example after
        // returning from another screen.
        if (hasPendingUpload) {
            if (publishDialog != null && !publishDialog.isShowing()) {
                publishDialog.showAt(rootView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PushClientProxy.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the download callback, the popup, the update checker, the view bindings and the
        // upload listener that onCreate and initPostTasks registered.
        DownloadManagerProxy.getInstance().removeCallback(progressListener);
        if (publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
        }
        UpdateChecker.getInstance().release();
        if (unbinder != null) {
            unbinder.unbind();
        }
        PublishRouter.getInstance().removeUploadListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tab animations are cleared before the debounce check, so even a dropped click stops the
        // rotation.
        clearTabAnimation(homeTabTx);
        clearTabAnimation(followTabTx);
        long l = System.currentTimeMillis();
        // Clicks within 300 ms of the last accepted one are dropped without updating the time;
        // e.g. accepted at 1000, dropped at 1200, accepted at 1350.
        if (l - lastClickTime < 300) {
            return;
        } else {
            lastClickTime = l;
        }

        // Every tab except follow copies the current follow count into the follow fragment first;
        // the follow click compares against that copy.
        if (v.getId() == R.id.main_tab_home_ll) {//点击主页
            syncFollowCount();
            onHomeTabClick();
        } else if (v.getId() == R.id.main_tab_camera_ll) {//投稿相机
            syncFollowCount();
            onCameraTabClick();
        } else if (v.getId() == R.id.main_tab_mine_ll) {//我的
            syncFollowCount();
            onMineTabClick();
        } else if (v.getId() == R.id.main_tab_msg_ll) {//消息
            syncFollowCount();
            onMsgTabClick();

        } else if (v.getId() == R.id.main_tab_follow_ll) {//关注
            // Follow handles its own count check inside onFollowTabClick.
            onFollowTabClick();
        } else if (v.getId() == R.id.search_user_layout) {//搜索
            StatisticsManager.reportEvent("search_click");
            Intent intent = new Intent(this, SearchActivityV2.class);
            startActivity(intent);
        } else if (v.getId() == R.id.rl_item_main_bottom_shot) {
            // Sheet items close the sheet only when the plugin service was found and the page
            // opened.
            if (openPluginPage(this, 1, new HashMap<String, String>()))
                hideBottomSelect();
        } else if (v.getId() == R.id.rl_item_main_bottom_upload) {
            if (openPluginPage(this, 2, new HashMap<String, String>()))
                hideBottomSelect();
        } else if (v.getId() == R.id.iv_item_main_bottom_close || v.getId() == R.id.shot_container) {
            hideBottomSelect();
        }
    }

    /**
     * Opens a page of the plugin (1 shoot, 2 upload) with the app's host and config beside the
     * given entries; false when the plugin service is not registered.
     */
    private boolean openPluginPage(Activity activity, int page, Map<String, String> config) {
        // Looks the plugin API up in the component registry on each call. The host and config are
        // put into the caller's map, overwriting entries with the same keys.
        PluginApi pluginApi = (PluginApi) ComponentRegistry.getInstance().getService("component.bobo.plugin.load");
        if (pluginApi == null)
            return false;
        config.put("app_host", getAppHost());
        config.put("kdhw.video.config", appConfig);
        pluginApi.openPageQuietly(activity, page, config);
        return true;
    }

    private String getAppHost() {
        // Empty when no debug data domain is set; otherwise the proxy-resolved domain with v1/
        // appended directly, no slash inserted.
        if (TextUtils.isEmpty(DebugConfig.getDataDomain())) {
            return "";
        } else {
            String domain = PluginProxy.getInstance().resolveUrl(DebugConfig.getDataDomain());
            return domain + "v1/";
        }
    }

    private void syncFollowCount() {
        // Copies the logged-in user's follow count into the follow fragment, when user and
        // statistics exist, as the baseline that onFollowTabClick later compares with.
        if (followFragment != null) {
            if (UserManager.getInstance().getUserInfo() != null
                    && UserManager.getInstance().getUserInfo().getStatistics() != null) {
                followFragment.followNum = UserManager.getInstance().getUserInfo().getStatistics().getFollowNum();
            }
        }
    }

    private void onFollowTabClick() {
        // Clicking follow while on follow only clears its red dot.
        if (currentTab != TAB_FOLLOW) {
            StatisticsManager.reportEvent("tab_follow_click");
            // Logged-out users go to login with REQUEST_CODE_FOLLOW_LOGIN; onActivityResult
            // finishes the switch on success, and the red dot stays.
            if (!UserManager.getInstance().isLoggedIn()) {
                UserServiceProxy.getInstance().loginFromActivity(this, REQUEST_CODE_FOLLOW_LOGIN, "login_from_follow", LoginStrategy.FOLLOW_TAB);
                return;
            } else {
                selectTab(TAB_FOLLOW);
                switchFragment();
                updateHomeTabText(false);
                if (followFragment != null) {
                    // If the count changed since the baseline copied on a click of another tab,
                    // for example after following someone elsewhere, the fragment updates its
                    // search-user entry and refreshes its player.
                    int followNum = UserManager.getInstance().getUserInfo().getStatistics().getFollowNum();
                    if (followFragment.hasFollowNumChanged(followNum)) {
                        followFragment.updateSearchUserVisibility();
                        followFragment.refreshPlayer();
                    }
                }
            }

        }
        if (followTabTx != null) {
            followTabTx.setRightRedDot(false);
        }
    }

    private void onMsgTabClick() {
        // Switching to messages needs login (REQUEST_CODE_MSG_LOGIN); clicking it again while on
        // messages calls notifyCurrentTabHidden on an added fragment instead.
        if (currentTab != TAB_MSG) {
            StatisticsManager.reportEvent("tab_message_click");
            if (!UserManager.getInstance().isLoggedIn()) {
                UserServiceProxy.getInstance().loginFromActivity(this, REQUEST_CODE_MSG_LOGIN, "login_from_msg", LoginStrategy.MSG_TAG);
                return;
            } else {
                selectTab(TAB_MSG);
                switchFragment();
                updateHomeTabText(false);
            }
        } else {
            // The red dot below is cleared on both the switch and the re-click paths; only the
            // login path returns before it.
            if (msgFragment != null && msgFragment.isAdded()) {
                msgFragment.notifyCurrentTabHidden();
            }
        }
        if (msgTabTx != null) {
            msgTabTx.setRightRedDot(false);
        }
    }

    private void onMineTabClick() {
        // A running reward animation is stopped and reported on any mine click, before the login
        // check, so a logged-out tap still consumes it.
        if (rewardGoldAnimator != null && userRewardGoldView != null) {
            userRewardGoldView.animate().scaleX(0).scaleY(0).setDuration(300).start();
            rewardGoldAnimator.cancel();
            rewardGoldAnimator = null;
            StatisticsManager.reportEvent("kdmoney_get_click");
        }

        // Mine needs login too (REQUEST_CODE_MINE_LOGIN); clicking mine while on mine does nothing
        // more.
        if (currentTab != TAB_MINE) {
            StatisticsManager.reportEvent("tab_mine_click");
            if (!UserManager.getInstance().isLoggedIn()) {
                UserServiceProxy.getInstance().loginFromActivity(this, REQUEST_CODE_MINE_LOGIN, "login_from_mine_tab", LoginStrategy.MINE_TAB);
                return;
            } else {
                selectTab(TAB_MINE);
                switchFragment();
                updateHomeTabText(false);
            }
        }
    }

    public void onCameraTabClick() {
        // A 150 ms scale pulse from 1.0 to 1.1 around the icon centre runs before the plugin
        // check, so it plays even when the plugin is not ready.
        AnimationSet animationSet = new AnimationSet(true);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1F, 1.0F, 1.1F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        cameraTabTx.startAnimation(animationSet);

        StatisticsManager.reportEvent("tab_camera_click");
        // Until the plugin proxy is ready the click only shows a tip.
        if (!PluginProxy.getInstance().isReady()) {
            //插件尚未初始化成功，取消打开
            Tip.makeText(this, R.string.not_support_plugs).show();
            return;
        }

        // Outside overseas or news builds the shoot page (1) opens directly; those builds show the
        // bottom sheet instead.
        if (!RegionConfig.getInstance().isOverSeaOrNews()) {
            PluginProxy.getInstance().openPageQuietly(this, 1, null);
        } else {
            // The sheet is inflated once; every item, the sheet itself and shot_container route
            // clicks back to onClick.
            if (bottomSelectView == null) {
                bottomSelectView = bottomSelectStub.inflate();
                View shotItem = bottomSelectView.findViewById(R.id.rl_item_main_bottom_shot);
                View uploadItem = bottomSelectView.findViewById(R.id.rl_item_main_bottom_upload);
                View close = bottomSelectView.findViewById(R.id.iv_item_main_bottom_close);

                shotItem.setOnClickListener(this);
                uploadItem.setOnClickListener(this);
                close.setOnClickListener(this);
                bottomSelectView.setOnClickListener(this);
                findViewById(R.id.shot_container).setOnClickListener(this);

                // Entrance and exit animators are built over the shot, upload and close views.
                setupBottomSelectAnimations((ViewGroup) bottomSelectView, new View[]{shotItem, uploadItem, close});
            }

            showBottomSelect();
        }
    }

    private void showBottomSelect() {
        // Showing swaps the tab bar out for the sheet and its layer, then plays the entrance.
        bottomSelectView.setVisibility(View.VISIBLE);
        bottomSelectLayer.setVisibility(View.VISIBLE);
        bottomTabLayout.setVisibility(View.GONE);
        bottomSelectAnimators[0].start();
    }

    private void hideBottomSelect() {
        // Hiding only starts the exit; the views are hidden and the tab bar restored in the exit's
        // end listener, so the layer stays visible until then.
        bottomSelectAnimators[1].start();
    }

    /**
     * True after the entrance finishes, false after the exit finishes.
     */
    private boolean bottomSelectShown = false;

    private void setupBottomSelectAnimations(ViewGroup topView, View[] animatedViews) {
        // Index 0 of the returned array is treated as the entrance and index 1 as the exit.
        bottomSelectAnimators = AnimUtils.playGroupEntrance(topView, animatedViews);
        bottomSelectAnimators[0].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomSelectShown = true;
            }
        });
        // The exit end restores the state showBottomSelect changed: sheet and layer gone, tab bar
        // visible.
        bottomSelectAnimators[1].addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomSelectView.setVisibility(View.GONE);
                bottomSelectLayer.setVisibility(View.GONE);
                bottomTabLayout.setVisibility(View.VISIBLE);

                bottomSelectShown = false;
            }
        });
    }

    private void onHomeTabClick() {
        // A click on another tab switches to home; a click on home clears the dot and asks the
        // feed to scroll to top and refresh.
        if (!isHomeTab()) {
            selectTab(TAB_HOME);
            switchFragment();
            StatisticsManager.reportEvent("tab_recommend_click");
        } else {
            // The icon spins only when the feed reports a refresh started; the spin stops on
            // RefreshFinishedEvent or the next click.
            homeTabTx.setRightRedDot(false);
            //加载小视频
            if (squareFragment != null && squareFragment.isAdded() && squareFragment.scrollToTopAndRefresh()) {
                startTabAnimation((View) homeTabTx);
                StatisticsManager.reportEvent("recommend_tab_click_fast_top");
            }
        }
    }

    private void selectTab(int tab) {
        // currentTab is set first because everything below reads it. Leaving home removes the
        // guide, and the tab is stored in preferences. This only restyles the tab bar; callers
        // follow with switchFragment to change the fragment.
        setCurrentTab(tab);
        if (!isHomeTab()) {
            removeLookNextGuide();
        }

        // Example: two eligible selections in a row give true then false, and any non-eligible
        // selection resets it to false.
        boolean eligibleTab = isEligibleTab(tab);
        if (eligibleTab) {
            if (!fastTabToggle) {
                fastTabToggle = true;
            } else {
                fastTabToggle = false;
            }
        } else {
            fastTabToggle = false;//关闭标签
        }
        // Persists the selected index under pv_bottom_tab_select on every selection.
        AppPreferences.getInstance().putInt("pv_bottom_tab_select", currentTab);

        // 切tab 的时候，图标需要更新一下
        homeTabTx.setSelected(isHomeTab());
        // Exactly one tab gets the selected state and the visible underline colour; the others get
        // the transparent colour.
        followTabTx.setSelected(currentTab == TAB_FOLLOW);
        msgTabTx.setSelected(currentTab == TAB_MSG);
        mineTabTx.setSelected(currentTab == TAB_MINE);
        homeTabTx.setUnderLineColor(isHomeTab() ? selectedTextColor : unselectedTextColor);
        mineTabTx.setUnderLineColor(currentTab == TAB_MINE ? selectedTextColor : unselectedTextColor);
        //关注
        followTabTx.setUnderLineColor(currentTab == TAB_FOLLOW ? selectedTextColor : unselectedTextColor);
        msgTabTx.setUnderLineColor(currentTab == TAB_MSG ? selectedTextColor : unselectedTextColor);
    }

    /**
     * Title resource for home or follow; other tabs get 0.
     */
    private int getTabTitleRes(int tab) {
        int res = 0;
        switch (tab) {
            case TAB_HOME:
                res = R.string.main_tab_home;
                break;
            case TAB_FOLLOW:
                res = R.string.main_tab_follow;
                break;
        }
        return res;
    }


    private void setCurrentTab(int tab) {
        // The stats counter follows the tab's page id, e.g. TAB_MSG sets 23.
        this.currentTab = tab;
        Codes.Counter.getInstance().setCount(currentPageId());
    }

    /* 当前页面的私有变量PID */
    public int currentPageId() {

        // Follow 19, mine 22, messages 23, and 18 for home or any other value.
        switch (currentTab) {
            case TAB_FOLLOW:
                return 19;
            case TAB_MINE:
                return 22;
            case TAB_MSG:
                return 23;
            default:
                return 18;
        }

    }

    private void hideAllFragments(FragmentTransaction transaction) {
        // Hides every fragment created so far. The message fragment is hidden only when visible,
        // and its user-visible hint is cleared because hiding does not report it; switchFragment
        // sets the hint true again on show.
        if (squareFragment != null) {
            transaction.hide(squareFragment);
        }
        if (followFragment != null) {
            transaction.hide(followFragment);
        }

        if (myHomeFragment != null) {
            transaction.hide(myHomeFragment);
        }

        if (msgFragment != null && msgFragment.isVisible()) {
            transaction.hide(msgFragment);
            msgFragment.setUserVisibleHint(false);
        }

    }

    private void loadHomeNav() {
        // Reads the cached nav JSON off the subscribe call. An empty value signals
        // IllegalArgumentException, which asks TaskManager to refresh home nav; otherwise the
        // parsed list is emitted.
        Observable<List<HomeNavDataWrap>> homeNavObservable = Observable.create(new ObservableOnSubscribe<List<HomeNavDataWrap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HomeNavDataWrap>> emitter) throws Exception {
                String navJson = AppConfig.getInstance().getString("home_nav", "");
                if (TextUtils.isEmpty(navJson)) {
                    emitter.onError(new IllegalArgumentException());
                } else {
                    List<HomeNavDataWrap> data = (List<HomeNavDataWrap>) JsonParser.getInstance()
                            .fromJson(navJson, new ParameterizedTypeImpl(List.class, new Type[]{HomeNavDataWrap.class}));
                    emitter.onNext(data);
                }
                // After onError, RxJava's create emitter ignores this onComplete, so one call
                // serves both branches.
                emitter.onComplete();
            }
        });
        // Schedulers come from RxTransformers.singleSchedulers, and addRxDestroy receives the
        // subscription.
        addRxDestroy(homeNavObservable.compose(RxTransformers.<List<HomeNavDataWrap>>singleSchedulers()).subscribe(new Consumer<List<HomeNavDataWrap>>() {
            @Override
            public void accept(List<HomeNavDataWrap> homeNavDataWraps) throws Exception {
                // Cached nav only turns nav on: when the list is non-empty and nav was off, the
                // home fragment is rebuilt as the container type.
                if (homeNavDataWraps != null && !homeNavDataWraps.isEmpty() && !hasHomeNav) {
                    navChanged = true;
                    hasHomeNav = true;
                    switchFragment();
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only the missing-JSON error triggers a nav refresh; parse errors are ignored.
                if (throwable instanceof IllegalArgumentException) {
                    TaskManager.getInstance().refresh(TaskManager.TYPE_HOME_NAV);
                }
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleInited(HomeNavEvent event) {
        // Fresh nav data from the network.
        List<HomeNavDataWrap> sourceResult = event.getNavData();
        boolean hasNav = sourceResult != null && !sourceResult.isEmpty();
        // XOR rebuilds only when nav presence changes in either direction; e.g. hasHomeNav true
        // and an empty list gives true XOR false, so home becomes the plain square fragment.
        if (hasNav ^ hasHomeNav) {
            navChanged = true;
            hasHomeNav = hasNav;
            switchFragment();
        }
        // The status bar colour is posted on every event, changed or not.
        EventBus.getDefault().post(new StatusBarColorEvent(null, hasHomeNav ? ContextCompat.getColor(this, R.color.top_statusbar_bg) : 0));
    }

    private void switchFragment() {
        // All fragments are hidden in the same transaction that shows the target, so only one tab
        // fragment is ever visible.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        // Set here so back and key handling know fragments exist.
        fragmentsReady = true;
        EventBus.getDefault().post(new StatusBarColorEvent(null, isHomeTab() ? ContextCompat.getColor(this, R.color.top_statusbar_bg) : 0));
        if (!isHomeTab()) {
            // Leaving home resets PopularConfig's position to -1.
            PopularConfig.getInstance().position = -1;
        }
        if (isHomeTab()) {
            // The tag depends on the current nav state, so after a nav change the lookup targets
            // the other fragment type.
            String fragmentTag = hasHomeNav ? TAG_SQUARE_LIST : TAG_SQUARE;
            Fragment foundFragment = fragmentManager.findFragmentByTag(fragmentTag);
            // Reuses a fragment the FragmentManager restored under that tag; this clears
            // navChanged, so the next block creates a new one only when none was found. After
            // recreation with nav, for example, the container is found by TAG_SQUARE_LIST and
            // shown rather than added again.
            if ((squareFragment == null || navChanged) && foundFragment instanceof AbsPlayerFragmentForSquare) {
                navChanged = false;
                squareFragment = (AbsPlayerFragmentForSquare) foundFragment;
            }
            // A new fragment goes in through replace, which removes whatever was in main_frame,
            // including the other home type.
            if (squareFragment == null || navChanged) {
                navChanged = false;
                squareFragment = hasHomeNav ? new PlayerFragmentForSquareContainer() : new PlayerFragmentForSquare();
                // The home feed loads cards for page 18; the follow feed below uses 19.
                squareFragment.loadCardItems(18, null, 0, null);
                squareFragment.setPlayerListener(this);
                fragmentTransaction.replace(R.id.main_frame, squareFragment, fragmentTag);
            } else {
                squareFragment.setPlayerListener(this);
                fragmentTransaction.show(squareFragment);
            }

        } else if (currentTab == TAB_MINE) {
            // Mine, messages and follow each use their own container, so their replace calls never
            // touch the home fragment.
            if (myHomeFragment == null) {
                Fragment foundFragment = fragmentManager.findFragmentByTag(TAG_MINE);
                if (foundFragment instanceof UserHomeFragmentV2) {
                    myHomeFragment = (UserHomeFragmentV2) foundFragment;
                }
            }
            if (myHomeFragment == null) {
                myHomeFragment = new UserHomeFragmentV2();
                myHomeFragment.setUgcGuideVisible(false);
                fragmentTransaction.replace(R.id.main_frame1, myHomeFragment, TAG_MINE);
            } else {
                fragmentTransaction.show(myHomeFragment);
            }
        } else if (currentTab == TAB_MSG) {
            if (msgFragment == null) {
                Fragment foundFragment = fragmentManager.findFragmentByTag(TAG_MSG);
                if (foundFragment instanceof MessageCenterFragment) {
                    msgFragment = (MessageCenterFragment) foundFragment;
                }
            }
            if (msgFragment == null) {
                msgFragment = new MessageCenterFragment();
                fragmentTransaction.replace(R.id.main_msg_frame, msgFragment, TAG_MSG);
            } else {
                fragmentTransaction.show(msgFragment);
                // setUserVisibleHint is set by hand because show does not call it.
                msgFragment.setUserVisibleHint(true);//重新当做可见时不会回调
            }
        } else if (currentTab == TAB_FOLLOW) {//加关注的fragment
            if (followFragment == null) {
                Fragment foundFragment = fragmentManager.findFragmentByTag(TAG_FOLLOW);
                if (foundFragment instanceof PlayerFragmentForSquareFollow) {
                    followFragment = (PlayerFragmentForSquareFollow) foundFragment;
                }
            }
            if (followFragment == null) {
                // A new follow fragment loads page 19, reports player events here and opens the
                // followed-users list for the current user from its search entry.
                followFragment = new PlayerFragmentForSquareFollow();
                followFragment.loadCardItems(19, null, 0, null);
                followFragment.setPlayerListener(this);
                followFragment.setOnSearchUserClickListener(new PlayerFragmentForSquareFollow.OnSearchUserClickListener() {
                    @Override
                    public void onSearchUserClick() {
                        FollowActivity.launchFollowed((Activity) getContext(), UserManager.getInstance().getUserInfo().getUserBasic().getUserId());
                    }
                });
                fragmentTransaction.replace(R.id.main_follow_frame, followFragment, TAG_FOLLOW);
            } else {
                followFragment.setPlayerListener(this);
                fragmentTransaction.show(followFragment);
            }
        }
        // Commits allowing state loss because this can run after onSaveInstanceState (from async
        // nav results, events or activity results), where commit would throw; a change made then
        // may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private boolean isHomeTab() {
        return currentTab == TAB_HOME;
    }

    @Subscribe
    public void onLoadDataEvent(final LoadDataEvent event) {
        if (event == null) {
            return;
        }
        // Action 3 puts the alias text on the home tab.
        if (event.getPage() == 18) {
            if (event.getAction() == 3) {
                updateHomeTabText(true);
            }
            if (event.getAction() == 2) {
                // Action 2 schedules the look-next guide for 7 seconds later unless it was already
                // seen; showLookNextGuide rechecks the conditions when it fires.
                if (!AppPreferences.getInstance().getBoolean("kgLookNextGuide", false)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLookNextGuide();
                        }
                    }, 7 * 1000);
                }
            }
            // From the second load on, the guide counts as seen and is removed; e.g. a second load
            // within the 7 seconds makes the delayed show return early.
            if (event.getLoadCount() >= 2) {
                if (!AppPreferences.getInstance().getBoolean("kgLookNextGuide", false)) {
                    AppPreferences.getInstance().putBoolean("kgLookNextGuide", true);
                }
                removeLookNextGuide();
            }
            // Until the red-dot flag is stored, each home load while the tab is active restarts
            // the 3-second dot timer, so only the last load's timer fires.
            if (!AppPreferences.getInstance().getBoolean("kg_refresh_red_point_tip", false)) {
                if (homeTabTx.isActive()) {
                    mHandler.removeCallbacks(refreshRedDotRunnable);
                    mHandler.postDelayed(refreshRedDotRunnable, 3 * 1000);
                }
            }
        }
    }

    @Subscribe
    public void onShareResultEvent(ShareResultEvent event) {
        NewsStatisticsCollector.getInstance().setShared(true);
        if (event.pageFrom == currentPageId()) {
            if (event.result == ShareResultEvent.RESULT_SUCCESS) {
                if (event.needShowWallet) {
                    Logger.info("umengapi", "Share  wallet Event = " + event);
                    new CommonShareWalletDialog.Builder(this).build().show();
                }
                Tip.makeText(this, R.string.mine_share_succeed).show();
            } else if (event.result == ShareResultEvent.RESULT_FAIL) {
                Tip.makeText(this, R.string.mine_share_failed).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayViewStatusChangedEvent(IntValue event) {
        // Value 2 raises the player frames over the tab bar; value 1 raises the tab bar and its
        // line back.
        if (event.getValue() == 2) {//表示播放
            bringControlsToFront(true);
        } else if (event.getValue() == 1) {
            bringControlsToFront(false);//表示停止播放
        }

    }


    public void bringControlsToFront(boolean hide) {
        // Order matters: bringToFront puts a view last, so main_follow_frame ends up above
        // main_frame.
        if (hide) {
            findViewById(R.id.main_frame).bringToFront();
            findViewById(R.id.main_follow_frame).bringToFront();
        } else {
            if (bottomTabLayout != null) {
                bottomTabLayout.bringToFront();
            }
            if (bottomTabLine != null) {
                bottomTabLine.bringToFront();
            }
        }
    }

    @Subscribe
    public void onLoginEvent(BoolStateEvent event) {
        // Runs on every login-state change: enables rewards, starts the Sina friend sync from page
        // token 0 once per unsynced logged-in user, and resyncs HP at the end.
        RewardConfig.getInstance().enable();
        Logger.verbose("syncUserId", "onLoginEvent hasSyncSinaUser = " + !UserManager.getInstance().hasSyncedSinaUser());
        // The log prints the negation of hasSyncedSinaUser.
        if (!UserManager.getInstance().hasSyncedSinaUser() && UserManager.getInstance().isLoggedIn()) {
            AppPreferences.getInstance().putInt("sina_friend_list_page_token", 0);
            SinaFriendSyncWorker.getInstance().start();
        }
        // Logout: clears the user service listeners, returns to home with a refresh, and clears
        // the message dot. Login requests messages and also clears the dot until they arrive.
        if (!event.getState()) {
            if (UserServiceProxy.getInstance().getListeners() != null) {
                UserServiceProxy.getInstance().getListeners().clear();
            }
            selectTab(TAB_HOME);
            switchFragment();
            if (squareFragment != null && squareFragment.isAdded()) {
                squareFragment.scrollToTopAndRefresh();
                StatisticsManager.reportEvent("recommend_auto_pull_down_refresh");
            }

            //退出登录消除红点
            if (msgTabTx != null) {
                msgTabTx.setRightRedDot(false);
            }
        } else {
            MessageManager.getInstance().requestMessages();
            if (msgTabTx != null) {
                msgTabTx.setRightRedDot(false);
            }

        }
        HpManager.getInstance(this).synHpInfo();
    }

    /**
     * 获取金币等通知
     */
    public void showPretendToast(String text) {
        // Shows text for 2 seconds. Each call posts its own hide, so with calls at 0 and 1500 ms
        // the second text is hidden at 2000 ms, after only 500 ms.
        if (pretendToast != null) {
            pretendToast.setText(text);
            pretendToast.setVisibility(View.VISIBLE);
            pretendToast.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pretendToast != null) {
                        pretendToast.setVisibility(View.GONE);
                    }

                }
            }, 2000);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayHpTrigePlayevent(PlayHpTriggerEvent event) {
        // Only a value exactly equal to 33.0F triggers hpEvent(80).
        if (33.0F == event.getValue()) {
            HpManager.getInstance(this).hpEvent(80);
        }
    }

    @Subscribe
    public void onHpEvent(HpEvent event) {
        // The two low-HP states show a tip, Update_hp only refreshes the view, and any other value
        // returns before the view is touched. The Empty_hp tip is null, so it always falls back to
        // hp_empty_tip.
        switch (event) {
            case Not_enough_hp:
                String tip = getResources().getString(R.string.hp_less_tip);
                showPretendToast(tip != null ? tip : getResources().getString(R.string.hp_empty_tip));
                break;
            case Empty_hp:
                String toast = null;// 暂时替换成动态的tip
                showPretendToast(toast != null ? toast : getResources().getString(R.string.hp_empty_tip));
                break;
            case Update_hp:
                break;
            default:
                return;
        }
        // The text comes from the manager, with a red background when checkIfEventAllowed is true
        // and gray otherwise.
        HpManager manager = HpManager.getInstance(this);
        hpTextView.setText(manager.getShowHpString());
        hpTextView.setBackgroundResource(manager.checkIfEventAllowed() ? R.drawable.pv_round_100_red_gradient_bg_selector
                : R.drawable.pv_round_100_gray_gradient_bg_selector);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardTaskFulfillEvent(RewardTaskFulfillEvent event) {
        // Scales the gold icon back to full size and keeps its animator so a mine click can cancel
        // it; rewards are enabled even when the view is missing.
        if (userRewardGoldView != null) {
            userRewardGoldView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
            rewardGoldAnimator = GoldAnimationUtils.createRewardAnimator(this, userRewardGoldView, true, 3000);
            rewardGoldAnimator.start();
            StatisticsManager.reportEvent("kdmoney_get_show");
        }
        RewardConfig.getInstance().enable();
    }

    @Subscribe
    public void onPushMsgEvent(PushMsgNotifyEvent event) {
        // A show_msg push switches to messages through onClick, so the debounce and login check
        // apply, then stores the page and asks the message list to refresh at it.
        if (msgTabLayout != null && event == PushMsgNotifyEvent.show_msg) {
            if (currentTab != TAB_MSG) {
                onClick(msgTabLayout);
            }
            final int page = event.takePage();
            setPendingNavigation(page);
            PushMsgNotifyEvent.refresh_msg_list.setPage(page);
            EventBus.getDefault().post(PushMsgNotifyEvent.refresh_msg_list);
        }
    }

    private void setPendingNavigation(int pendingNavigation) {
        this.pendingNavigation = pendingNavigation;
    }

    public int takePendingNavigation() {//触发检查是否要跳转指定的消息页面
        // Returns the stored page; the finally block resets it to 1, so a second call returns 1.
        try {
            return pendingNavigation;
        } finally {
            resetPendingNavigation();
        }
    }

    private void resetPendingNavigation() {
        this.pendingNavigation = 1;//重置通知消息为消息
    }

    @Override
    public void attach(Activity host) {
    }

    public interface ActionCallback {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    /**
     * Holds the activity weakly and attaches it to PlayerCallbackManager only if it has not been
     * collected.
     */
    private static final class AttachRunnable implements Runnable {

        private WeakReference<Activity> activityRef;

        private AttachRunnable(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef.get() != null) {
                PlayerCallbackManager.getInstance().attach(activityRef.get());
            }
        }
    }

    @Override
    public void show(Context context, VideoDetail detail) {
        // "Use this music": the camera sheet's shoot page, given the music the way a feed card's
        // "use this music" gives it.
        Map<String, String> music = new HashMap<>();
        // Builds the music entries for the shoot page: id, source 0, and title and download URL,
        // with a null value sent as an empty string.
        music.put("musicID", detail.musicId);
        music.put("source", String.valueOf(0));
        music.put("musicTitle", detail.title == null ? "" : detail.title);
        music.put("musicDownloadUrl", detail.audio == null ? "" : detail.audio);
        // Opens shoot page 1 through openPluginPage, so host and config are added as for
        // camera-sheet clicks.
        openPluginPage((Activity) context, 1, music);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results, such as a login the user backed out of, are ignored.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == REQUEST_CODE_UPLOAD_LOGIN) {
            startUpload();
        } else if (requestCode == REQUEST_CODE_MINE_LOGIN) {
            selectTab(TAB_MINE);
            switchFragment();
        } else if (requestCode == REQUEST_CODE_FOLLOW_LOGIN) {
            selectTab(TAB_FOLLOW);
            switchFragment();
        } else if (requestCode == REQUEST_CODE_CHECK_UPLOAD) {
            checkUploadLogin();
        } else if (requestCode == REQUEST_CODE_MSG_LOGIN) {
            selectTab(TAB_MSG);
            switchFragment();
        } else if (requestCode == 21) {
            if (PlayerStatisticsCollector.getInstance().getPlayerController() != null) {
                show(this, PlayerStatisticsCollector.getInstance().getPlayerController());
            }
        } else if (requestCode == 1000 && popupDialog != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                if (popupDialog.jumpInterceptor != null && !popupDialog.jumpInterceptor.shouldIntercept(AppConfig.getInstance().getString("home_pop_jump_url", ""))) {
                    PvWebViewActivity.startWithFullScreen(this, AppConfig.getInstance().getString("home_pop_jump_url", ""), false);
                }
                popupDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back press priority: close the bottom sheet, then leave the mine tab, then let the home
        // or follow fragment handle it, and only then the two-press exit.
        if (bottomSelectLayer != null && bottomSelectLayer.getVisibility() == View.VISIBLE) {
            hideBottomSelect();
            return;
        }

        // On the mine tab back never exits the app: it returns to home unless the fragment handles
        // the press or mUserPageFlag is set.
        if (currentTab == TAB_MINE) {//当点击退出app的时候，优先回退面板，发现没有面板的时候
            if (myHomeFragment != null) {
                if (myHomeFragment.onBackPressed()) {
                    return;
                } else {
                    if (myHomeFragment.mUserPageFlag) {
                        return;
                    }
                }
            }

            selectTab(TAB_HOME);
            switchFragment();
            return;
        }
        // The fragments are asked only after switchFragment has run once.
        if (fragmentsReady && isHomeTab() && squareFragment != null && squareFragment.onBackPressed()) {
            return;
        }
        if (currentTab == TAB_FOLLOW && followFragment != null && followFragment.onBackPressed()) {
            return;
        }
        // Example: a press at 0 ms shows the tip, a press at 1500 ms exits; a press at 2500 ms
        // would show the tip again and restart the window.
        if ((System.currentTimeMillis() - lastBackPressTime < 2000) || skipExitConfirm) {
            exitApp();
            try {
                super.onBackPressed();
                super.overridePendingTransition(0, 0);
            } catch (IllegalStateException ignored) {
            }
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Tip.makeText(this, getString(R.string.exit_app_tip)).show();
        }
    }

    private void exitApp() {
        // Immediate part: push teardown, exit stats, session reset and static resets; the rest
        // runs on the handler after 300 ms.
        PushClientProxy.onDestroy();
        ModuleManager.setPendingRetry();
        StatisticsManager.getInstance().reportAppExit(1);//设置了，就表示APP是被销毁了，否则就是退出到后台
        StatisticsManager.getInstance().resetSession();//释放
        PlayerModuleFacade.resetStatics();
        CommonViewConfig.init();
        // The delayed part resets global configs, reinitialises common business code, releases
        // caches and stops message polling, touching only singletons and the application context.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatsDispatcher.getInstance().onKillProcess(AppContext.getContext());
                // Writes f_init_time as 200 on exit.
                AppPreferences.getInstance().putLong("f_init_time", 200);
                GlobalConfig.getInstance().reset();
                DecodeTypeConfig.getInstance().reset();
                RewardConfig.getInstance().reset();
                NbaBroadcastManager.getInstance().clear();
                AppBootstrap.initCommonBusiness();
                PreCacheController.getInstance().release();
                ImageLoader.clearCache();
                MessageManager.getInstance().stopPolling();
            }
        }, 300);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so this reads fragmentsReady && (square refuses the key-up
        // check || follow refuses it). When it holds, volume keys move the line's volume, are
        // forwarded to the current feed fragment, and are consumed; otherwise the system handles
        // them.
        if (fragmentsReady && (squareFragment != null && !squareFragment.dispatchKeyUp(event) || followFragment != null && !followFragment.dispatchKeyUp(event))) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                bottomTabLine.adjustVolume(AudioManager.ADJUST_LOWER);
                if (isHomeTab()) {
                    squareFragment.dispatchKeyDown(event);
                } else if (currentTab == TAB_FOLLOW) {
                    followFragment.dispatchKeyDown(event);
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                bottomTabLine.adjustVolume(AudioManager.ADJUST_RAISE);
                if (isHomeTab()) {
                    squareFragment.dispatchKeyDown(event);
                } else if (currentTab == TAB_FOLLOW) {
                    followFragment.dispatchKeyDown(event);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // While a player has focus on home, follow or mine, the tab bar and line are hidden; the
        // message tab is left alone.
        if (isHomeTab() || currentTab == TAB_FOLLOW || currentTab == TAB_MINE) {
            if (bottomTabLayout != null) {
                bottomTabLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
            if (bottomTabLine != null) {
                bottomTabLine.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
    }

    private void updateHomeTabText(boolean isRetrying) {//修改icon ,主页支持动画，就修改icon，否则就修改文字
        // true shows the alias text; false restores the normal text and clears the home red dot.
        if (isRetrying) {
            homeTabTx.setText(R.string.main_tab_home_alias);
        } else {
            homeTabTx.setText(R.string.main_tab_home);
            homeTabTx.setRightRedDot(false);
        }
    }

    @Subscribe
    public void onUpdateRetDotEvent(ListChangeEvent event) {
        // The message dot mirrors MessageManager's unread state whenever a list change is posted,
        // unless the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // The dot is set from hasUnreadMessages each time, so it can turn on as well as off.
        if (msgTabTx != null) {
            msgTabTx.setRightRedDot(MessageManager.getInstance().hasUnreadMessages());
        }
    }

    @Subscribe
    public void onFollowPageEvent(ConnectionEvent event) {
        if (Logger.isEnabled()) {
            Logger.debug(tag, " FollowPageEvent = " + event.isConnected());
        }
        // A connected event clears the follow dot; a disconnected one leaves it.
        if (event.isConnected()) {
            if (followTabTx != null) {
                followTabTx.setRightRedDot(false);
            }

        }
    }

    @Override
    public void onNetworkChanged(NetworkTypes.NetworkType type) {
    }

    @Override
    public void onAdd(VSUploadEntity entity) {
        Log.d("VSUploadCallBack", "onAdd");
        // One popup is created lazily and reused; only a new upload id rebinds it. It is not shown
        // here but by onResume while hasPendingUpload is set.
        String uploadId = entity.getUploadId();
        if (publishDialog == null) {
            publishDialog = new UploadProgressPopup(this);
        }
        // Ids are added and never checked again by the other callbacks, which match through the
        // popup's own upload id instead.
        if (!uploadingIds.contains(uploadId)) {
            uploadingIds.add(uploadId);
            publishDialog.setActivity(this);
            publishDialog.setUploadEntity(entity);
            hasPendingUpload = true;
        }
    }

    @Override
    public void onUploadStarted(VSUploadEntity entity) {

    }

    @Override
    public void onUploadPaused(VSUploadEntity entity) {

    }

    @Override
    public void onCanceled(VSUploadEntity entity) {
        Log.d("VSUploadCallBack", "onCanceled");
        // The popup closes only if it tracks this upload, but the pending flag is cleared either
        // way.
        if (publishDialog != null && publishDialog.matchesUploadId(entity.getUploadId())) {
            publishDialog.dismiss();
        }
        // Clearing the flag stops onResume from reshowing the popup.
        hasPendingUpload = false;
    }

    @Override
    public void onSuccess(VSUploadEntity entity) {
        Log.d("VSUploadCallBack", "onSuccess");
        if (publishDialog != null && publishDialog.matchesUploadId(entity.getUploadId())) {
            publishDialog.dismiss();
        }
        showMsg(getString(R.string.kk_ugc_publish_upload_success_tip));//这个必须成功才回调
        hasPendingUpload = false;
        // On success the user's own-video count goes up by one when user info is loaded, and
        // UploadSuccessEvent is posted.
        KdUserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.getStatistics().increaseVideoOwnNum();
        }
        EventBus.getDefault().post(new UploadSuccessEvent());
    }

    @Override
    public void onProgress(VSUploadEntity entity, float progress) {
        Log.d("VSUploadCallBack", String.valueOf(progress));
        if (null != publishDialog && publishDialog.matchesUploadId(entity.getUploadId())) {
            // Progress is truncated to an int, e.g. 42.9 becomes 42.
            publishDialog.setProgress((int) progress);
        }
    }

    @Override
    public void onFailed(VSUploadEntity entity, CodedException error) {
        Log.d("VSUploadCallBack", "onFailed");
        // The pending flag clears only when the popup tracks this upload and showRetryOrDismiss
        // returns true; the failure message is shown in every case. onError below follows the same
        // rule.
        if (publishDialog != null && publishDialog.matchesUploadId(entity.getUploadId()) && publishDialog.showRetryOrDismiss()) {
            hasPendingUpload = false;
        }
        showMsg(getString(R.string.bb_publish_failed));
    }

    @Override
    public void onError(VSUploadEntity entity, CodedException error) {
        Log.d("VSUploadCallBack", "onError");
        if (publishDialog != null && publishDialog.matchesUploadId(entity.getUploadId()) && publishDialog.showRetryOrDismiss()) {
            hasPendingUpload = false;
        }
        showMsg(getString(R.string.bb_publish_failed));
    }

    @Override
    public void onResumed(final List<VSUploadEntity> resumedEntities) {
    }

    /**
     * Underline colours for selected and unselected tabs, resolved when the activity object is
     * constructed, before onCreate runs.
     */
    private int selectedTextColor = ResourceUtils.getColor(R.color.kk_common_text_normal_color);
    private int unselectedTextColor = ResourceUtils.getColor(R.color.transparent);

    /**
     * Literal 1 equals TAB_FOLLOW.
     */
    private boolean isFollowIndex(int tabIndex) {
        return tabIndex == 1;
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarColorEvent event) {
        // The coloured status bar is used only on home in auto or default play mode on devices
        // that support it; everything else gets a light status bar.
        if (isHomeTab() && (PlayModeManager.getInstance().isAutoModeActive() || PlayModeManager.getInstance().isDefaultModeActive())
                && DeviceIds.supportsImmersiveStatusBar()) {
            CommonViewUtils.setStatusBarColor(ContextCompat.getColor(this, R.color.top_statusbar_bg), this);
        } else {
            CommonViewUtils.setStatusBarLight(true, MainActivity.this);
        }
    }

    public void checkUploadLogin() {
        // Logged-out users go to login with REQUEST_CODE_UPLOAD_LOGIN, and a successful result
        // calls startUpload; logged-in users call it at once.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().loginFromActivity(this, REQUEST_CODE_UPLOAD_LOGIN, "login_from_ugc_tab", LoginStrategy.UPLOAD_TAG);
        } else {
            startUpload();
        }
    }

    @Override
    public void startUpload() {
    }

    private void fetchFollowNewVideoNum() {
        // Runs only for logged-in users; any error is dropped, leaving the follow dot as it was.
        if (UserManager.getInstance().isLoggedIn()) {
            ApiServiceManager.getInstance().getApiService().getFollowVideoNew(UserManager.getInstance().getUserToken())
                    .compose(RxTransformers.flowableSchedulers())
                    .compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
                    .subscribe(new Consumer<ResultDataWrapper>() {
                        @Override
                        public void accept(@NonNull ResultDataWrapper resultDataWrapper) throws Exception {
                            int followNum = resultDataWrapper.getFollowUserNum();
                            int newVideoNum = resultDataWrapper.getNewVideoNum();
                            if (Logger.isEnabled())
                                Logger.verbose(tag, "followNum = " + followNum + " ,newVideoNum = " + newVideoNum);
                            // The follow dot shows when there are new videos.
                            updateFollowRedDot(newVideoNum);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                        }
                    });
        }
    }

    private void refreshCounters() {
        ShareConfigManager.getInstance().refreshShareConfig();
    }

    private void updateFollowRedDot(int newVideoNum) {
        if (followTabTx == null) return;
        // Zero or a negative count clears the dot.
        if (newVideoNum > 0) {
            followTabTx.setRightRedDot(true);
        } else {
            followTabTx.setRightRedDot(false);
        }
    }

    private void showLookNextGuide() {
        // No guide is shown while finishing, off the home tab, without a tab bar, while one is
        // already shown, or once the seen flag is stored.
        if (isFinishing()) {
            return;
        }
        if (!isHomeTab() || bottomTabLayout == null) {
            return;
        }
        if (lookNextGuideView != null || AppPreferences.getInstance().getBoolean("kgLookNextGuide", false)) {
            return;
        }
        // The seen flag is stored before inflating, so the guide appears at most once while that
        // preference holds.
        AppPreferences.getInstance().putBoolean("kgLookNextGuide", true);
        lookNextGuideView = LayoutInflater.from(this).inflate(R.layout.guide_look_next_view, null);
        ImageView arrowNext = (ImageView) lookNextGuideView.findViewById(R.id.lookNextGuideArrow);
        List<Animator> animatorList = new ArrayList<>();
        // Alpha goes 1 to 0.5, holds, and back to 1; translation goes -5 to 5 to -5 px. Both loop
        // every 1500 ms and start together after 200 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowNext, "alpha", 1f, 0.5f, 0.5f, 1f);
        animator1.setDuration(1500);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animator1);
        animator1 = ObjectAnimator.ofFloat(arrowNext, "translationY", -5, 5, -5);
        animator1.setDuration(1500);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animatorList.add(animator1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorList);
        animatorSet.setStartDelay(200);
        animatorSet.start();
        lookNextGuideAnimator = animatorSet;
        // 50 dp tall, placed above the tab bar; CENTER_HORIZONTAL takes -1, RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(this, 50));
        layoutParams.addRule(RelativeLayout.ABOVE, bottomTabLayout.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        layoutParams.rightMargin = DensityUtils.dp2px(this, 10);
        layoutParams.bottomMargin = DensityUtils.dp2px(this, 8);
        layoutParams.alignWithParent = true;
        rootView.addView(lookNextGuideView, layoutParams);
        // The guide is removed 5 seconds after it appears, if nothing removed it earlier.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeLookNextGuide();
            }
        }, 5000);
    }

    private synchronized void removeLookNextGuide() {
        // Can be called repeatedly, by the timer, tab changes and load events; cancelling before
        // removal stops the infinite animators and clearing the fields makes later calls do
        // nothing.
        if (lookNextGuideAnimator != null) {
            lookNextGuideAnimator.cancel();
            lookNextGuideAnimator = null;
        }
        if (lookNextGuideView != null && rootView != null) {
            rootView.removeView(lookNextGuideView);
            lookNextGuideView = null;
        }
    }

    /**
     * Holds the activity weakly and adds nothing to message handling; it only runs the runnables
     * posted to it.
     */
    private static class MainHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
