/*
 * Runs the square screen: a scrollable channel tab strip bound to a ViewPager of channel pages, a
 * child player fragment, a search box with rotating hint words and an optional invite red-envelope
 * entry. The channel list comes either from the "home_nav" JSON in AppConfig (loadHomeNav) or from
 * a HomeNavEvent, and both paths end in bindNavTabs, which builds the navigator, the pager adapter
 * and the page-change listener. Each tab change goes through onNavPageSelected, which tells the
 * old and new pages, asks the new one to load, and writes the selected navId into AppConfig and
 * PopularConfig. Lifecycle, key, back and refresh calls are forwarded to the current page found by
 * currentSquareFragment. onCreate must fill bonusType and activityUrl before onCreateView reads
 * them, and restored is set before the tabs are bound.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util2.PageShowRecorder;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lab.com.commonview.CommonViewUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.BaseFragmentCore;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.eventindex.HomeNavEvent;
import video.perfection.com.commonbusiness.eventindex.NavTabSwitchEvent;
import video.perfection.com.commonbusiness.eventindex.SearchHotKeyEvent;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.model.MineActivityConfigBean;
import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.utils.JsonListUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 新广场播放页
 */
public class PlayerFragmentForSquareContainer extends AbsPlayerFragmentForSquare
        implements View.OnClickListener, PlayerController.FullViewListener {
    /**
     * AppPreferences key holding the time in seconds of the last invite click;
     * refreshRedEnvelopeVisibility hides the entry for 30 seconds after it.
     */
    private static final String RED_ENVELOPE_KEY = "redEnvelope";
    /**
     * Static, so it is shared by every instance: maps each navId to false after a bind. Entries
     * from an earlier list stay until a null list clears the map.
     */
    public static SparseBooleanArray navStates = new SparseBooleanArray();

    private PlayerController playerController;
    private MagicIndicator tabIndicator;
    private ViewPager contentPager;
    private PlayerPagerAdapter<HomeNavDataWrap> pagerAdapter;

    private View searchButton;

    private TextView searchInput;
    private SearchHintRotator searchHintRotator;
    /**
     * Page id handed to the player controller and the PageShowRecorder, and returned by
     * getPageDef; loadCardItems sets it back to 18.
     */
    private int pageDef = 18;
    /**
     * Compared against 43 in onCreateView and onFullViewExit; that value hides the invite entry
     * even when the red-envelope slot is on.
     */
    private int sourceType = -1;
    /**
     * Read from AppConfig in onCreate; when not empty, bindNavTabs parses it as an int navId, so a
     * non-numeric value makes Integer.parseInt throw.
     */
    private String defaultShowCateId;
    /**
     * 1 when the "activities" config holds an entry of type 4, otherwise -1; only 1 lets the
     * invite entry and its guide page show.
     */
    private int bonusType = -1;
    /**
     * Jump URL of that type-4 entry, opened full screen by onInviteBonusClick.
     */
    private String activityUrl = "";
    private LinearLayout inviteBonusLayout;
    /**
     * Set in onCreateView before bindNavTabs runs, because bindNavTabs and notifyPageSelected read
     * it when asking pages to load their data.
     */
    private boolean restored = false;

    private TabViewProvider tabViewProvider;

    private PageShowRecorder pageShowRecorder;
    /**
     * Tab index whose data load waits for onResume; -1 means nothing is waiting.
     */
    private int pendingPosition = -1;
    /**
     * Overwritten in onCreate from the "hidePopular" config (default false); while true, incoming
     * hot words are ignored.
     */
    private boolean hidePopular = true;
    /**
     * Index of the selected tab. onNavPageSelected reads it before overwriting it, to reach the
     * page being left.
     */
    private int currentNavIndex = 0;
    /**
     * Kept so that a second bind can remove the old listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener navPageChangeListener;
    public interface TabViewProvider {
        View getTabView();
    }

    /**
     * For navIds [5, 12] the map gains {5:false, 12:false}; a repeated navId just overwrites its
     * entry. Only a null list clears the map, and bindNavTabs never passes null.
     */
    private static void initNavStates(List<HomeNavDataWrap> homeNavDataWraps) {
        if (homeNavDataWraps != null) {
            for (int i = 0, count = homeNavDataWraps.size(); i < count; i++) {
                HomeNavDataWrap homeNavDataWrap = homeNavDataWraps.get(i);
                navStates.put(homeNavDataWrap.navId, false);
            }
        } else {
            navStates.clear();
        }
    }

    /**
     * Delivered on the main thread. It can arrive after loadHomeNav has already bound tabs, and
     * then it rebuilds the navigator, the adapter and the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTitleInited(HomeNavEvent event) {
        bindNavTabs(event.getNavData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHotWordChange(SearchHotKeyEvent event){
        if(event.getHotKeys()!=null){
            updateHotWords(event.getHotKeys());
        }
    }

    /**
     * Hot words reach the rotator only when the list is non-null and hidePopular is false.
     */
    private void updateHotWords(List<SearchHotKeyWrap> searchHotKeyWraps){
        if (searchHotKeyWraps!=null&&!hidePopular) {
            searchHintRotator.setKeywords(searchHotKeyWraps);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hidePopular = AppConfig.getInstance().getBoolean("hidePopular", false);
        defaultShowCateId = AppConfig.getInstance().getString("defaultShowCateId", "");
        String mineActStr = AppConfig.getInstance().getString("activities", "");
        if (ClipboardUtils.isEmpty(mineActStr)) {
            return;
        }
        List<MineActivityConfigBean> actConfigList = JsonListUtils.parseList(mineActStr, MineActivityConfigBean.class);
        // The first bean of type 4 wins; later ones are skipped by the break.
        for (MineActivityConfigBean bean : actConfigList) {
            //4为红包邀请入口
            if (bean.getType() == 4) {
                bonusType = 1;
                activityUrl = bean.getJumpUrl();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered per view and unregistered in onDestroyView, so events only arrive while the
        // views that bindNavTabs touches exist.
        EventBus.getDefault().register(this);
        pageShowRecorder = new PageShowRecorder(pageDef);
        View contentView = inflater.inflate(R.layout.player_module_fragment_square_rec,
                container, false);
        contentPager = (ViewPager) contentView.findViewById(R.id.pager_content);
        tabIndicator = (MagicIndicator) contentView.findViewById(R.id.tab_host);
        CommonViewUtils.setupViewPager(contentPager);

        // 搜索
        searchButton = contentView.findViewById(R.id.search_button_click);
        inviteBonusLayout = (LinearLayout) contentView.findViewById(R.id.ll_invite_bonus);
        // 启动红包
        searchButton.setOnClickListener(this);
        inviteBonusLayout.setOnClickListener(this);
        searchInput = (TextView) contentView.findViewById(R.id.title_search_input_et);
        searchInput.setOnClickListener(this);
        // Enable the search hint rotation
        searchHintRotator = new SearchHintRotator(squareHandler, searchInput);
        restored = (savedInstanceState != null);
        // Only the side effect is used here: a pinned card resets currentNavIndex to 0 before the
        // tabs are bound.
        checkPinnedCard();
        // Runs before loadHomeNav so that bindNavTabs has a controller to hand to the pager
        // adapter.
        initPlayerFragment(savedInstanceState);
        loadHomeNav();
        StatisticsManager.reportRecommendPageView(UserManager.getInstance().getUserId());
        // 如果红包运营位开启
        if (bonusType == 1) {
            if (sourceType == 43) {
                inviteBonusLayout.setVisibility(View.GONE);
            } else {
                inviteBonusLayout.setVisibility(View.VISIBLE);
                refreshRedEnvelopeVisibility();
            }
        } else {
            inviteBonusLayout.setVisibility(View.GONE);
        }

        return contentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released here, not in onDestroyView, and the null guard covers a view
        // that never bound any tabs.
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
    }

    private void initPlayerFragment(Bundle savedInstanceState) {
        // On a fresh start the region picks the player variant, which is added under a fixed tag.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (RegionConfig.getInstance().isNews()) {
                playerController = new OuterSquarePlayFragmentV2();
            } else {
                playerController = new OuterSquarePlayFragment();
            }
            playerController.setUsedInWhichPage(pageDef);
            playerController.setFullViewListener(this);
            transaction.replace(R.id.player_module_square_play_framelayout,
                    (Fragment) playerController, "tagInFragmentSquarePlayFragment");
            transaction.commitAllowingStateLoss();
        } else {
            // After a restore the child manager has already recreated the player, so it is looked
            // up by the same tag and given its page id and listener again. If it is not found,
            // playerController stays null.
            playerController = (PlayerController) findFragmentByTag(this,
                    "tagInFragmentSquarePlayFragment");
            if (playerController != null) {
                playerController.setUsedInWhichPage(pageDef);
                playerController.setFullViewListener(this);
            }
        }
    }

    /**
     * 检测是否有pinned card
     */
    private boolean checkPinnedCard() {
        // The pinned card is a static on PlayerSquareDataFragment; while it exists, the first tab
        // is forced both here and in onResume.
        if (PlayerSquareDataFragment.pinnedCard != null) {
            currentNavIndex = 0;
            return true;
        }
        return false;
    }

    /**
     * 加载频道信息,顶部navbar
     */
    private void loadHomeNav() {
        // Parses the cached nav JSON inside the Observable and binds on the result. The error
        // consumer is empty, so a parse failure leaves the screen without tabs.
        addRxDestroy(Observable.create(new ObservableOnSubscribe<List<HomeNavDataWrap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HomeNavDataWrap>> emitter) throws Exception {
                String navJson = AppConfig.getInstance().getString("home_nav", "");
                Type type = new ParameterizedTypeImpl(List.class, new Type[]{HomeNavDataWrap.class});
                List<HomeNavDataWrap> homeNavs = (List<HomeNavDataWrap>) JsonParser.getInstance().fromJson(navJson, type);
                emitter.onNext(homeNavs);
                emitter.onComplete();
            }
        }).compose(RxTransformers.singleSchedulers())
                .subscribe(new Consumer<List<HomeNavDataWrap>>() {
                    @Override
                    public void accept(List<HomeNavDataWrap> homeNavDataWraps) throws Exception {
                        bindNavTabs(homeNavDataWraps);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    /**
     * 绑定并展示tab标签
     */
    private void bindNavTabs(final List<HomeNavDataWrap> navDataWraps) {
        // A null or empty list skips all binding, but the 300 ms guide timer below still starts.
        if (navDataWraps != null && !navDataWraps.isEmpty()) {
            initNavStates(navDataWraps);
            int currentItem = 0;
            final List<String> titles = new ArrayList<>(navDataWraps.size());
            for (HomeNavDataWrap homeNavDataWrap : navDataWraps) {
                titles.add(homeNavDataWrap.title);
            }
            //选中默认展示的频道
            if (!defaultShowCateId.equals("")) {
                for (int i = 0; i < navDataWraps.size(); i++) {
                    if (navDataWraps.get(i).navId == Integer.parseInt(defaultShowCateId)) {
                        currentItem = i;
                        break;
                    }
                }
            }
            // Index 0 is the normal title color, index 1 the selected color, index 2 the indicator
            // line color.
            final int[] colors = new int[]{
                    Color.parseColor("#3B424C"), Color.parseColor("#E04141"),
                    Color.parseColor("#E04141")};
            if (contentPager == null || tabIndicator == null) {
                return;
            }
            final CommonNavigator commonNavigator = new CommonNavigator(getContext());
            // With adjust mode off, titles keep their own width and the strip scrolls instead of
            // splitting the screen width.
            commonNavigator.setAdjustMode(false);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return navDataWraps.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    CommonPagerTitleView pagerTitleView = new CommonPagerTitleView(context);
                    View inflate = LayoutInflater.from(context).inflate(R.layout.home_tab_layout, null);
                    final ImageView ivIcon = (ImageView) inflate.findViewById(R.id.iv_icon);
                    final TextView textView = (TextView) inflate.findViewById(R.id.tv_title);

                    // navId 129 shows the bundled icon only when the "nbaShowIcon" config is 1.
                    if (navDataWraps.get(index).navId == 129) {
                        if (AppConfig.getInstance().getInt("nbaShowIcon", 0) == 1) {
                            ivIcon.setImageResource(R.mipmap.ic_nba_icon);
                            ivIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    textView.setText(titles.get(index));
                    textView.setVisibility(View.VISIBLE);
                    textView.setTypeface(Typeface.create("sans-serif-medium", 0));
                    pagerTitleView.setContentView(inflate);
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a title jumps straight to its page without a smooth scroll.
                            contentPager.setCurrentItem(index, false);
                        }
                    });
                    pagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onSelected(int index, int totalCount) {
                            // Only navId 129 turns bold at 20sp when selected; onDeselected resets
                            // every tab to medium 15sp, so that tab shrinks back.
                            if (navDataWraps.get(index).navId == 129) {
                                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                textView.setTextSize(20);
                            }
                            textView.setTextColor(colors[1]);
                        }

                        @Override
                        public void onDeselected(int index, int totalCount) {
                            textView.setTypeface(Typeface.create("sans-serif-medium", 0));
                            textView.setTextSize(15);
                            textView.setTextColor(colors[0]);
                        }

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                            // The text color fades from selected to normal as leavePercent goes
                            // from 0 to 1, so at 0.5 it is halfway between the two; onEnter runs
                            // the other way.
                            int color = ArgbEvaluatorHolder.eval(leavePercent, colors[1], colors[0]);
                            textView.setTextColor(color);
                        }

                        @Override
                        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                            int color = ArgbEvaluatorHolder.eval(enterPercent, colors[0], colors[1]);
                            textView.setTextColor(color);
                        }

                    });

                    return pagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.getPaint().setColor(colors[2]);
                    return indicator;
                }

            });
            tabIndicator.setNavigator(commonNavigator);
            // Forwards the pager's scroll and selection to the indicator so the line and the title
            // colors follow swipes.
            ViewPagerHelper.bind(tabIndicator, contentPager);
            pagerAdapter = new PlayerPagerAdapter<>(getChildFragmentManager());
            pagerAdapter.setTitleNavs(navDataWraps);
            pagerAdapter.setController(playerController);
            pagerAdapter.setPlayerInfoListener(this);
            // A limit equal to the tab count keeps every created page alive, so getFragmentAt can
            // still reach tabs that are off screen.
            contentPager.setOffscreenPageLimit(titles.size());
            contentPager.setAdapter(pagerAdapter);
            // Without this removal, each rebind would add another listener and run
            // onNavPageSelected more than once per swipe.
            if (navPageChangeListener != null) {
                contentPager.removeOnPageChangeListener(navPageChangeListener);
            }
            navPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    if (playerController != null) {
                        // Keeps the player aligned with its page while the pager is dragged.
                        playerController.syncLocation();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    onNavPageSelected(position, navDataWraps);
                    // Stores the selected navId in AppConfig under "navId", the same value
                    // bindNavTabs writes for the first tab.
                    AppConfig.getInstance().putInt("navId", navDataWraps.get(position).navId);
                }
            };
            contentPager.addOnPageChangeListener(navPageChangeListener);

            // A non-zero item is selected through the pager, which fires the listener. Index 0 is
            // already current after setAdapter, so no callback would fire, and onNavPageSelected
            // is called directly.
            if (currentItem != 0) {
                contentPager.setCurrentItem(currentItem);
            } else {
                onNavPageSelected(0, navDataWraps);
                AppConfig.getInstance().putInt("navId", navDataWraps.get(0).navId);
            }
            // When restored, the page at currentNavIndex is asked to load its data. If
            // that page does not exist yet, the work waits in pendingPosition for onResume.
            if (restored) {
                // Right after setAdapter the pages may not have been created yet, in which case
                // the load is left to onResume through pendingPosition.
                Fragment fragment = pagerAdapter.getFragmentAt(currentNavIndex);
                if (fragment != null) {
                    if (fragment instanceof PlayerPageCallback) {
                        ((PlayerPageCallback) fragment).loadPageData(true);
                    }
                } else {
                    pendingPosition = currentNavIndex;
                }
            }
        }
        // After 300 ms it takes the third title view and the activity's mine tab, then shows the
        // first-install guide if the "NewInstall" preference is still true. Errors are ignored.
        Observable.timer(300, TimeUnit.MILLISECONDS).compose(RxTransformers.<Long>singleSchedulers()).subscribe(new Observer<Long>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                if (tabIndicator.getNavigator() instanceof CommonNavigator) {
                    View tabView = (View) ((CommonNavigator) tabIndicator.getNavigator()).getPagerTitleView(2);
                    View mineView = getActivity().findViewById(R.id.main_tab_mine_tx);
                    boolean showGuide = AppPreferences.getInstance().getBoolean("NewInstall", true);
                    if (showGuide) {
                        showGuide(tabView, mineView);
                    }
                }

            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }
        });

    }

    private void onNavPageSelected(int position, List<HomeNavDataWrap> navDataWraps) {
        // The page being left is looked up with the old currentNavIndex before it is overwritten.
        // Example: a move from tab 0 to tab 2 with navIds [5, 12, 30] sends setPageIndex(1) to
        // page 0, asks page 2 to load and sets PopularConfig.position to 30.
        if (navDataWraps == null || navDataWraps.size() == 0) {
            return;
        }
        Fragment fragment = pagerAdapter.getFragmentAt(currentNavIndex);
        EventBus.getDefault().post(new NavTabSwitchEvent());
        currentNavIndex = position;
        if (fragment instanceof PlayerPageCallback) {
            ((PlayerPageCallback) fragment).setPageIndex(1);
        }
        notifyPageSelected(currentNavIndex);
        selectedNavId = navDataWraps.get(currentNavIndex).navId;
        syncNavId();
        // The logged navId is PopularConfig.position, which syncNavId has just set to the new
        // tab's navId.
        new StatisticBuilder().setEventName("click_tab").addParam("navId", PopularConfig.getInstance().position).addZeroParam("source").sendCache();
    }

    /**
     * Asks the selected page to load its data, passing whether it came back from saved state.
     */
    private void notifyPageSelected(int position) {
        // A page that has not been created yet gives null, which fails the instanceof check, so
        // nothing is loaded.
        Fragment fragment = pagerAdapter.getFragmentAt(position);
        if (fragment instanceof PlayerPageCallback) {
            ((PlayerPageCallback) fragment).loadPageData(restored);
        }
    }

    /**
     * navId of the selected tab, copied into the shared PopularConfig.position by syncNavId on
     * each tab change and each time the fragment is shown again.
     */
    private int selectedNavId;

    private void syncNavId() {
        PopularConfig.getInstance().position = selectedNavId;
    }

    @Override
    public int getPageDef() {
        return this.pageDef;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPinnedCard()) {
            contentPager.setCurrentItem(0);
        }
        pageShowRecorder.start();
        if (pendingPosition >= 0) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    notifyPageSelected(pendingPosition);
                    pendingPosition = -1;
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pageShowRecorder.stop(true);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        hideCommentPage(true, false, isLoading);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            syncNavId();
        }
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.onHiddenChanged(hidden);
        }

        if (hidden) {
            sendPageCommand(7);
            pageShowRecorder.stop(false);
        } else {
            pageShowRecorder.start();
            initPlayerPage();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public boolean scrollToTopAndRefresh() {
        return scrollToTopAndRefresh(currentSquareFragment());
    }

    /**
     * Returns null before any tabs are bound, when the current page has not been created, or when
     * it is not a PlayerSquareDataFragment.
     */
    private PlayerSquareDataFragment currentSquareFragment() {
        if (pagerAdapter != null && contentPager != null) {
            int position = contentPager.getCurrentItem();
            Fragment fragmentAt = pagerAdapter.getFragmentAt(position);
            if (fragmentAt instanceof PlayerSquareDataFragment) {
                return (PlayerSquareDataFragment) fragmentAt;
            }
            return null;
        }
        return null;
    }

    public void initPlayerPage() {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.initPlayerController();
        }
    }

    /**
     * The command travels through the page's setPageIndex, like the 1 sent to a page being left
     * and the 7 sent on hide.
     */
    public void sendPageCommand(int command) {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.setPageIndex(command);
        }
    }

    @Override
    public boolean onBackPressed() {
        if (hideCommentPage(false, true, true)) {
            return true;
        }
        if (playerController instanceof BaseFragmentCore) {
            if (((BaseFragmentCore) playerController).onBackPressed()) {
                return true;
            }
        }
        if (pageDef == 18) {
            return false;
        } else {
            if (pageDef == 18 ||
                    pageDef == 19) {
                return false;
            } else {
                PlayerSquareDataFragment fragmentAt = currentSquareFragment();
                if (fragmentAt != null) {
                    fragmentAt.onBackPressed();
                    return true;
                }
                return false;
            }
        }

    }

    @Override
    public void loadCardItems(int pageDef, @Nullable String path,
                              int cardId, @Nullable List<CardDataItemForPlayer> extra) {
        this.pageDef = 18;
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.setupPage(this.pageDef, null, 0,
                    null, "");
        }
    }

    @Override
    public void loadCardItemsWithExtra(int pageDef, @Nullable String path,
                                       int cardId, @Nullable List<CardDataItemForPlayer> extra, String cursor) {
    }

    /**
     * Uses the child fragment tagged "tagInFragmentSquareDataFragment" rather than the current
     * pager page, and returns null when there is no such fragment.
     */
    public List<CardDataItemForPlayer> getCardList() {
        PlayerSquareDataFragment speicfiedFragment = (PlayerSquareDataFragment) findFragmentByTag(this,
                "tagInFragmentSquareDataFragment");
        if (speicfiedFragment != null) {
            return speicfiedFragment.getCardList();
        }
        return null;
    }

    /**
     * Unlike getCardList, this reads from the current pager page; null when there is none.
     */
    public String getLoadMoreCursor() {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            return fragmentAt.getLoadMoreCursor();
        }
        return null;
    }

    /**
     * Tag lookup as in getCardList; -1 when that fragment is absent.
     */
    public int getCurrentPosition() {
        PlayerSquareDataFragment speicfiedFragment = (PlayerSquareDataFragment) findFragmentByTag(this,
                "tagInFragmentSquareDataFragment");
        if (speicfiedFragment != null) {
            return speicfiedFragment.getCurrentPosition();
        }
        return -1;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    public boolean refreshFollowListIfShowing() {
        // Returns true only when a refresh was actually started on the tagged fragment.
        PlayerSquareDataFragment speicfiedFragment = (PlayerSquareDataFragment) findFragmentByTag(this,
                "tagInFragmentSquareDataFragment");
        // Refreshes only the follow page's list with no tip over it, while it is neither refreshing
        // nor loading.
        if (speicfiedFragment != null && speicfiedFragment.isFollowListShowing() && !speicfiedFragment.isRefreshingOrLoading()) {
            speicfiedFragment.forceRefreshList();
            return true;
        }
        return false;
    }

    @Override
    public boolean refreshCurrentList() {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.forceRefreshList();
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyDown(KeyEvent event) {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            fragmentAt.interceptVolumeKey(event);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyUp(KeyEvent event) {
        PlayerSquareDataFragment fragmentAt = currentSquareFragment();
        if (fragmentAt != null) {
            return fragmentAt.handleKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onRetry() {
        if (playerListener != null) {
            playerListener.onVisibleChanged(false);
            playerListener.onFocusChanged(false);
            inviteBonusLayout.setVisibility(View.GONE);
        }
        ImageCacheManager.getInstance().clearMemoryCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 40) {
            // 启动红包
            onInviteBonusClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button_click) {
            StatisticsManager.reportEvent("search_click");
            ModuleProxy.getInstance().openActivityByTag(getActivity(),
                    (searchInput.getHint() != null) ? searchInput.getHint().toString() : null);
        } else if (v.getId() == R.id.title_search_input_et) {
            StatisticsManager.reportEvent("search_click");
            ModuleProxy.getInstance().openActivityByTag(getActivity(), null);
        } else if (v.getId() == R.id.ll_invite_bonus) {
            onInviteBonusClick();
        }
    }

    private void onInviteBonusClick() {
        // A user who is not logged in is sent to login with request code 40 and the flow stops
        // here. Otherwise the click time is stored first, so the following refresh sees a gap of 0
        // seconds and hides the entry before the web page opens.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().loginFromFragment(this, 40,
                    "login_from_mine_tab", LoginStrategy.MINE_TAB);
            return;
        }
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        AppPreferences.getInstance().putLong(RED_ENVELOPE_KEY, currentTimeSeconds);
        refreshRedEnvelopeVisibility();
        StatisticsManager.reportInviteClick(getPageDef());
        PvWebViewActivity.startWithFullScreen(getActivity(), activityUrl, false);
    }

    private void refreshRedEnvelopeVisibility() {
        // Example: a click stored at 1000 hides the entry at 1020 (gap 20) and shows it again at
        // 1031 (gap 31). The default of 0 means it was never clicked, so the entry is shown. It is
        // only re-evaluated when this method is called.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        if (currentTimeSeconds - AppPreferences.getInstance().getLong(RED_ENVELOPE_KEY, 0) > 30) {
            inviteBonusLayout.setVisibility(View.VISIBLE);
        } else {
            inviteBonusLayout.setVisibility(View.GONE);
        }
    }

    private void showGuide(View tabView, View mineView) {
        // The flag is re-checked and then cleared, together with "MineInvitationInstall", before
        // anything is shown, so the guide shows at most once. The pages are the tab view, then the
        // invite entry when bonusType is 1, then a circle on the mine tab.
        boolean showGuide = AppPreferences.getInstance().getBoolean("NewInstall", true);
        if (showGuide) {
            AppPreferences.getInstance().putBoolean("NewInstall", false);
            AppPreferences.getInstance().putBoolean("MineInvitationInstall", false);
            com.app.hubert.guide.core.Builder guideBuilder = com.app.hubert.guide.NewbieGuide.with(getActivity())
                    .setLabel("page")
                    .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                        @Override
                        public void onShowed(com.app.hubert.guide.core.Controller controller) {

                        }

                        @Override
                        public void onRemoved(com.app.hubert.guide.core.Controller controller) {

                        }
                    })
                    .alwaysShow(false)
                    .setOnPageChangedListener(new com.app.hubert.guide.listener.OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int position) {

                        }
                    })
                    .addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight(tabView,
                            com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, 100, 0, (com.app.hubert.guide.model.RelativeGuide) null)
                            .setEverywhereCancelable(false)
                            .setBackgroundColor(getResources().getColor(R.color.player__color_guide))
                            .setLayoutRes(R.layout.view_guide_classification,
                                    new int[]{R.id.tv_know}));
            if (bonusType == 1) {
                guideBuilder.addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight((View) inviteBonusLayout,
                        com.app.hubert.guide.model.HighLight.Shape.ROUND_RECTANGLE, 45, 0,
                        (com.app.hubert.guide.model.RelativeGuide) null).setBackgroundColor(getResources().getColor(R.color.player__color_guide)).setEverywhereCancelable(false).setLayoutRes(R.layout.view_guide_simple,
                        new int[]{R.id.tv_know}));
            }
            guideBuilder.addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance().addHighLight(mineView,
                    com.app.hubert.guide.model.HighLight.Shape.CIRCLE, 100, 10, (com.app.hubert.guide.model.RelativeGuide) null)
                    .setBackgroundColor(getResources().getColor(R.color.player__color_guide))
                    .setEverywhereCancelable(false)
                    .setLayoutRes(R.layout.view_guide_two,
                            new int[]{R.id.tv_know}));
            guideBuilder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key down event is consumed here and never passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onFullViewEnter() {
        // The entry stays hidden while the player is in full view.
        inviteBonusLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFullViewExit() {
        if (bonusType == 1) {
            if (sourceType == 43) {
                inviteBonusLayout.setVisibility(View.GONE);
            } else {
                refreshRedEnvelopeVisibility();
            }
        } else {
            inviteBonusLayout.setVisibility(View.GONE);
        }
    }
}
