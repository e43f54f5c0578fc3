/*
 * Treasure home screen, all inside a nested scroll view: an auto-playing image banner, a
 * vertically flipping winner announcement, three shortcut entries and a two-tab pager of prize
 * lists. onCreate builds the views, then creates TreasureHomePresenter and asks it for banners,
 * win records and the home popup; the results come back through showBanners, showWinRecords and
 * showPopupItem. The current tab's TreasureHomeBottomFragment is asked to load more when the
 * scroll view reaches its end, or when a tab is selected while already at the bottom. bannerList
 * is shared between showBanners, which rebuilds it, and the banner click listener, which indexes
 * into it.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.util.AppConfig;
import com.smart.video.webview.PvWebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.view.CustomNestScroll;
import lab.com.commonview.view.CustomViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.TreasureBannerBean;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.task.MagicIndicatorHelper;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.adapter.TreasureAwardAdapter;
import video.perfection.com.minemodule.adapter.TreasurePagerAdapter;
import video.perfection.com.minemodule.mvp.TreasureHomeContract;
import video.perfection.com.minemodule.mvp.TreasureHomePresenter;
import video.perfection.com.minemodule.utils.BannerImageLoader;
import video.perfection.com.minemodule.view.verticalbanner.ViewsFlipper;

public class TreasureHomeActivity extends BaseRxActivity implements View.OnClickListener, SimpleCommNavUi.OnBackPressedListener,
        CustomNestScroll.ScrollStateListener, TreasureHomeContract
        .TreasureHomeView {

    private SimpleCommNavUi navUi;
    private Banner banner;
    private ViewsFlipper verticalScroll;
    private TreasureAwardAdapter announcementAdapter;
    private TreasurePagerAdapter pagerAdapter;
    private CustomViewPager contentPager;
    private MagicIndicator tabIndicator;
    private CustomNestScroll scrollView;

    private TreasureHomePresenter presenter;

    @Override
    public int getPageDef() {
        return 0;
    }

    /**
     * Holds only banners with a non-empty image url, in the same order as the images passed to the
     * banner, so a click position picks the matching entry.
     */
    private List<TreasureBannerBean> bannerList = new ArrayList<>();

    public static void startHome(Activity activity) {
        Intent intent = new Intent(activity, TreasureHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treasure_home_activity_ui);
        // initViews runs before the presenter starts its loads, so the show methods find their
        // views already bound.
        initViews();

        presenter = new TreasureHomePresenter(this, this);
        addPresenter(presenter);

        presenter.loadBanners();
        presenter.loadWinRecords();
        presenter.loadHomePopup();

        StatisticsManager.reportHomepageShow();
    }

    private void initViews() {

        scrollView = (CustomNestScroll) findViewById(R.id.custom_scroll);
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        banner = (Banner) findViewById(R.id.banner);
        verticalScroll = (ViewsFlipper) findViewById(R.id.treasure_vertical_scroll);
        scrollView.setOnScrollStateListener(this);

        findViewById(R.id.ll_my_treasure).setOnClickListener(this);
        findViewById(R.id.ll_rules).setOnClickListener(this);
        findViewById(R.id.ll_winner_list).setOnClickListener(this);

        navUi.setTitle(R.string.str_treasure_home_title);
        navUi.setOnBackPressedListener(this);
        banner.setBannerStyle(1);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        banner.setImageLoader(new BannerImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A banner without a jump url does nothing when clicked.
                TreasureBannerBean bean = bannerList.get(position);
                if (!TextUtils.isEmpty(bean.getJumpUrl()))
                    PvWebViewActivity.startWithSwipeBack(((Activity) getContext()), bean.getJumpUrl(), false, false);
            }
        });
        setupPager();
    }

    private void setupPager() {
        tabIndicator = (MagicIndicator) findViewById(R.id.tab_treasure);
        contentPager = (CustomViewPager) findViewById(R.id.pager_content);
        contentPager.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        CommonViewUtils.setupViewPager(contentPager);

        List<String> tabTitles = new ArrayList<>();
        tabTitles.add("Featured prizes");
        tabTitles.add("Upcoming prizes");

        MagicIndicatorHelper.setupIndicatorFull(getContext(), tabTitles, contentPager, tabIndicator, new int[]{Color.parseColor("#3B424C"), Color
                .parseColor("#E04141"), Color.parseColor("#E04141")}, 15, null, false, true);
        pagerAdapter = new TreasurePagerAdapter(getSupportFragmentManager(), contentPager);
        contentPager.setAdapter(pagerAdapter);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a 500 ms delay that follows the height reset, the new tab is asked to load
                // more if the scroll view already sits at its bottom. Reaching the end no longer
                // needs to happen for that to fire.
                contentPager.resetHeight(position);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.isAtBottom()) {
                            refreshCurrentFragment();
                        }
                    }
                }, 500);
                // Only positions 0 and 1 are reported, one for each of the two tab titles.
                if (position == 0) {
                    StatisticsManager.reportTabAllClick();
                } else if (position == 1) {
                    StatisticsManager.reportTabUpcomingClick();
                }
            }
        });
        contentPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_my_treasure) {
            TreasureCommonListActivity.startMyRecord(this);
        }
        if (v.getId() == R.id.ll_rules) {
            String rulesUrl = AppConfig.getInstance().getString("pOneGameRuleUrl", "");
            if (!TextUtils.isEmpty(rulesUrl))
                PvWebViewActivity.startWithSwipeBack(this, rulesUrl, false, true);
        }
        if (v.getId() == R.id.ll_winner_list) {
            AllWinRecordActivity.start(this);
        }
    }

    @Override
    public void onScrollToTop() {
        Log.i("GetTreasureActivity", "onScrollToStart");
    }

    @Override
    public void onScrollToEnd() {
        Log.i("GetTreasureActivity", "onScrollToEnd");
        refreshCurrentFragment();
    }

    /**
     * Only a TreasureHomeBottomFragment at the current position is asked to load more; any other
     * page type is skipped.
     */
    private void refreshCurrentFragment() {
        if (pagerAdapter.getItem(contentPager.getCurrentItem()) instanceof TreasureHomeBottomFragment)
            ((TreasureHomeBottomFragment) pagerAdapter.getItem(contentPager.getCurrentItem())).loadMore();
    }

    @Override
    public void showBanners(List<TreasureBannerBean> bean) {
        bannerList = new ArrayList<>();
        List<String> urlImages = new ArrayList<>();
        for (TreasureBannerBean bannerBean : bean) {
            if (!TextUtils.isEmpty(bannerBean.getUrl())) {
                bannerList.add(bannerBean);
                urlImages.add(bannerBean.getUrl());
            }
        }
        if (!urlImages.isEmpty()) {
            banner.setImages(urlImages);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWinRecords(List<TreasureItemBean> winRecords) {
        // A null or empty list hides the announcement block, but the flipper still gets a new
        // adapter and is started.
        findViewById(R.id.vertical_award_announcement).setVisibility(winRecords == null || winRecords.isEmpty() ? View.GONE : View.VISIBLE);
        announcementAdapter = new TreasureAwardAdapter(getContext(), R.layout.item_vertical_scroll_banner);
        announcementAdapter.setData(winRecords);
        verticalScroll.setAdapter(announcementAdapter);
        verticalScroll.setOrientation(1);
        verticalScroll.startFlip();
    }

    @Override
    public void showPopupItem(TreasureItemBean itemBean) {
        // The win dialog appears only when the reward's alert status is 0; any other status shows
        // nothing.
        if (itemBean.getRewardInfo().getRewardRecord().getAlertStatus() == 0) {
            TreasureWinDialog treasureWinDialog = new TreasureWinDialog(getContext());
            treasureWinDialog.show();
            treasureWinDialog.bindReward(itemBean);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
