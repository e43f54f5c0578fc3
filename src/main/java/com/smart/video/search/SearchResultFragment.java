package com.smart.video.search;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.util.AppConfig;
import com.smart.video.R;
import com.smart.video.ui.UserSeachListFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.lib.net.http.json.JsonParser;
import tv.yixia.lib.net.http.json.ParameterizedTypeImpl;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.eventindex.SearchNavEvent;
import video.perfection.com.commonbusiness.model.v1.SearchNavDataWrap;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.task.MagicIndicatorHelper;
import video.perfection.com.commonbusiness.task.TaskManager;
import video.perfection.com.playermodule.player.AbsPlayerFragmentForSquare;
import video.perfection.com.playermodule.player.PlayerController;
import video.perfection.com.playermodule.player.PlayerInfoListener;
import video.perfection.com.playermodule.player.PlayerPageCallback;
import video.perfection.com.playermodule.player.PlayerPagerAdapter;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * Shows one pager tab per search nav entry. Entries whose requestType is "user" get a
 * UserSeachListFragment; the others get the adapter's default fragment.
 */
public class SearchResultFragment extends AbsPlayerFragmentForSquare implements PlayerInfoListener {
    public static final boolean DEBUG = false;
    public static final String PLAYER_TAG = "search_page_player_tag";
    private ViewPager contentPager;
    private MagicIndicator tabIndicator;
    private PlayerPagerAdapter<SearchNavDataWrap> tabAdapter;
    private boolean restored;
    private PlayerController playerHolder;
    private int pageDef;
    private String pageSource;
    private int currentTab = 0;
    private ViewPager.OnPageChangeListener pageListener;

    @Override
    public int getPageDef() {
        return this.pageDef;
    }

    @Subscribe
    public void onInitSearchTab(SearchNavEvent event) {
        setupTabs(event.getNavData());
    }

    /**
     * Call this before the tabs are refreshed: pageSource is passed to onPlayStateChanged and
     * pageDef is returned by getPageDef.
     */
    public void setSearchParams(String source, int pageDef) {
        this.pageSource = source;
        this.pageDef = pageDef;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View contentView = inflater.inflate(R.layout.player_module_fragment_square_search, container, false);
        this.contentPager = (ViewPager) contentView.findViewById(video.perfection.com.playermodule.R.id.pager_content);
        this.tabIndicator = (MagicIndicator) contentView.findViewById(video.perfection.com.playermodule.R.id.tab_host);
        // Set only when a saved state exists. It decides whether the current tab is asked to load
        // its data and is passed on each play-state change.
        this.restored = savedInstanceState != null;
        restoreState(savedInstanceState);
        loadNavData();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPlayInfoChanged(String title, String subHeader, String desc, boolean playing, String coverUrl, String audioUrl, boolean isLiked, String id) {
    }

    @Override
    public void onControlsVisibilityChanged(boolean show) {
    }

    @Override
    public void loadCardItems(int action_type, @Nullable String strategy, int pn, @Nullable List<CardDataItemForPlayer> history_cardIds) {
    }

    @Override
    public void loadCardItemsWithExtra(int actionType, @Nullable String strategy, int pn, @Nullable List<CardDataItemForPlayer> history_cardIds, String extra) {
    }

    @Override
    protected void handleSquareMessage(Message msg) {
    }

    private void setupTabs(final List<SearchNavDataWrap> navDataList) {
        if (navDataList != null && !navDataList.isEmpty()) {
            List<String> data = new ArrayList<>(navDataList.size());
            for (SearchNavDataWrap wrap : navDataList) {
                data.add(wrap.title);
            }
            MagicIndicatorHelper.setupIndicatorFull(getContext(), data, this.contentPager, this.tabIndicator, new int[]{Color.parseColor("#88899D"), Color.parseColor("#3C3D4A"), Color.parseColor("#E04141")}, 15, null, false, navDataList.size() <= 3);
            this.tabAdapter = new PlayerPagerAdapter<SearchNavDataWrap>(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    if (TextUtils.equals(navDataList.get(position).requestType, "user")) {
                        return new UserSeachListFragment();
                    }
                    return super.getItem(position);
                }
            };
            this.tabAdapter.setTitleNavs(navDataList);
            this.tabAdapter.setController(this.playerHolder);
            this.tabAdapter.setPlayerInfoListener(this);
            this.contentPager.setAdapter(this.tabAdapter);
            // The page-change callback b records the new page as currentTab and refreshes it.
            this.contentPager.removeOnPageChangeListener(this.pageListener);
            this.pageListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    SearchResultFragment.this.currentTab = position;
                    SearchResultFragment.this.refreshCurrentTab();
                }
            };
            this.contentPager.addOnPageChangeListener(this.pageListener);
            // After a restore, the tab that was current is asked to load its data.
            if (this.restored) {
                Fragment fragment = this.tabAdapter.getFragmentAt(this.currentTab);
                if (fragment != null && (fragment instanceof PlayerPageCallback)) {
                    ((PlayerPageCallback) fragment).loadPageData(true);
                }
            }
        }
        // The refresh is posted to a later main-thread pass so the pager can create the current
        // tab's fragment first. It also runs when no tabs were built; refreshCurrentTab returns
        // early in that case.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    SearchResultFragment.this.refreshCurrentTab();
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshCurrentTab();
        }
    }

    private void refreshCurrentTab() {
        // Before the tabs exist there is nothing to refresh.
        if (this.tabAdapter == null) {
            return;
        }
        this.tabAdapter.getFragmentAt(this.currentTab);
        Fragment fragment = this.tabAdapter.getFragmentAt(this.currentTab);
        if (fragment != null && (fragment instanceof PlayerPageCallback)) {
            ((PlayerPageCallback) fragment).onPlayStateChanged(this.restored, this.pageSource);
        }
        // The click_tab event is sent on every refresh, including visibility changes and the
        // posted refresh, not only on taps.
        new StatisticBuilder().setEventName("click_tab").addParam("navId", PopularConfig.getInstance().position).addZeroParam("source").sendCache();
    }

    private void loadNavData() {
        addRxDestroy(Observable.create(new ObservableOnSubscribe<List<SearchNavDataWrap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchNavDataWrap>> e) throws Exception {
                // Tabs come from the "search_nav" config cache. An empty cache is reported as
                // IllegalArgumentException so the error consumer can request a refresh.
                String cache = AppConfig.getInstance().getString("search_nav", "");
                if (TextUtils.isEmpty(cache)) {
                    e.onError(new IllegalArgumentException());
                } else {
                    List<SearchNavDataWrap> cachedList = (List) JsonParser.getInstance().fromJson(cache, new ParameterizedTypeImpl(List.class, new Type[]{SearchNavDataWrap.class}));
                    e.onNext(cachedList);
                }
                e.onComplete();
            }
        }).compose(RxTransformers.singleSchedulers()).subscribe(new Consumer<List<SearchNavDataWrap>>() {
            @Override
            public void accept(List<SearchNavDataWrap> tabs) throws Exception {
                // A null or empty parsed list leaves the tabs unset.
                if (tabs != null && !tabs.isEmpty()) {
                    SearchResultFragment.this.setupTabs(tabs);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                // Only the empty-cache error triggers the refresh; other errors are dropped.
                if (error instanceof IllegalArgumentException) {
                    TaskManager.getInstance().refresh(TaskManager.TYPE_SEARCH_NAV);
                }
            }
        }));
    }

    private void restoreState(Bundle savedInstanceState) {
    }
}
