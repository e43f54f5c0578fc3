/*
 * Shows a paged list of winning records inside a nested scroll view, with a title bar that
 * switches between transparent and opaque as the page scrolls. onCreate binds the views first,
 * then creates the presenter and asks it to refresh. The presenter answers through showRecords for
 * the first page and appendRecords for later pages. Reaching the end of the scroll view calls
 * onScrollToEnd, which requests another page unless the footer has already marked the list as
 * ended. The footer's end flag and the presenter's page counter together decide when loading
 * stops.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import video.yixia.tv.lab.system.StatusBarUtil;
import lab.com.commonview.view.CustomNestScroll;
import lab.com.commonview.view.CustomNestScroll.ScrollStateListener;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.adapter.TreasureRewardAdapter;
import video.perfection.com.minemodule.mvp.AllWinRecordPresenter;
import video.perfection.com.minemodule.mvp.TreasureContract;

public class AllWinRecordActivity extends BaseRxActivity implements SimpleCommNavUi.OnBackPressedListener,
        OnLoadMoreListener, ScrollStateListener, TreasureContract.TreasureView {

    private SimpleCommNavUi navUi;
    private RecyclerView listView;
    private CustomNestScroll nestedScrollView;
    private RelativeLayout noDataLayout;
    private TextView noDataText;
    private TreasureRewardAdapter adapter;

    private int scrollThreshold;
    private boolean titleOpaque = false;

    private ScrollRefreshFooterView footerView;
    private AllWinRecordPresenter presenter;

    /**
     * Records the statistics event, then launches the page with no extras.
     */
    public static void start(Activity activity) {
        StatisticsManager.reportCheckWinnersShow();
        activity.startActivity(new Intent(activity, AllWinRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_win_record_activity_ui);
        setupViews();

        // The presenter is created after setupViews because its callbacks write to the bound views
        // and adapter; refresh requests the first page.
        presenter = new AllWinRecordPresenter(this, this);
        addPresenter(presenter);
        presenter.refresh();
    }

    private void setupViews() {
        bindViews();

        navUi.setTitle("winner list");
        navUi.setOnBackPressedListener(this);
        // The page starts with the transparent style, which matches the false initial value of
        // titleOpaque.
        updateTitleStyle(false);

        adapter = new TreasureRewardAdapter(this, R.layout.item_all_win_record);

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);

        listView.setLayoutManager(lm);

        // The title bar turns opaque once the page is scrolled past the threshold
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The style changes only on a crossing: to opaque when scrolling down at or past
                // the threshold, and back to transparent when scrolling up below it. The
                // titleOpaque check stops every scroll event from restyling the bar. Example with
                // a threshold of 300: moving from 310 to 320 turns the bar opaque, and moving from
                // 300 to 290 turns it back. Until the delayed task sets scrollThreshold it is 0,
                // so any downward scroll turns the bar opaque.
                if (scrollY >= scrollThreshold && scrollY >= oldScrollY && !titleOpaque) {
                    updateTitleStyle(true);
                } else if (scrollY < scrollThreshold && scrollY < oldScrollY && titleOpaque) {
                    updateTitleStyle(false);
                }
            }
        });

        nestedScrollView.setOnScrollStateListener(this);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        listView.setHasFixedSize(true);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        // With nested scrolling off, the outer CustomNestScroll does the scrolling, and its end
        // callback is what triggers loading.
        listView.setNestedScrollingEnabled(false);

        // Reads the list's window position after a 500 ms delay so the layout has been placed. The
        // threshold is half the list's top edge; for example, a list at y = 600 gives 300.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                listView.getLocationInWindow(location);
                scrollThreshold = location[1] / 2;

                Log.i("AllWinRecordActivity", "" + location[1]);
            }
        }, 500L);
    }

    /**
     * The parameter shadows the field, and each branch writes the field, so the field always
     * matches the style just applied.
     */
    private void updateTitleStyle(boolean titleOpaque) {
        if (titleOpaque) {
            this.titleOpaque = true;
            StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
            StatusBarUtil.setLightMode(this);
            navUi.setContainerBackground(getResources().getColor(R.color.white));
            navUi.setTitleColor(getResources().getColor(R.color.kk_common_text_normal_color), 0);
            navUi.showDivider();
            navUi.setBackImg(R.mipmap.common_arrow_black_left);
        } else {
            this.titleOpaque = false;
            StatusBarUtil.setTransparent(this);
            StatusBarUtil.setDarkMode(this);
            navUi.setBackgroundVisiable(View.GONE);
            navUi.setTitleColor(getResources().getColor(R.color.white), 0);
            navUi.hideDivider();
            navUi.setBackImg(R.mipmap.player_module_back_white_arrow);
        }
    }

    private void bindViews() {
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        listView = (RecyclerView) findViewById(R.id.lst_view);
        nestedScrollView = (CustomNestScroll) findViewById(R.id.nestedscroll_view);
        footerView = (ScrollRefreshFooterView) findViewById(R.id.refresh_footer_view);

        // The footer stays hidden until a non-empty first page arrives.
        footerView.hide();
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    @Override
    public void onLoadMore() {
        // No request is made once the footer shows the end.
        if (!footerView.isEndReached()) {
            presenter.loadMore();
        }
    }

    @Override
    public void onScrollToTop() {

    }

    @Override
    public void onScrollToEnd() {
        onLoadMore();
    }

    @Override
    public void showRecords(List<TreasureItemBean> itemList) {
        // An empty first page shows the no-data layout and hides both the list and the footer. A
        // non-empty page replaces the adapter data and shows the footer. The footer then marks the
        // end if the page holds fewer items than its page size (20 by default).
        if (itemList.isEmpty()) {
            noDataText.setText(R.string.str_winner_list_no_data_hint);
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            adapter.setData(itemList);
            footerView.show();
            footerView.updateEndState(itemList.size());
        }
    }

    @Override
    public void appendRecords(List<TreasureItemBean> itemList) {
        // Passing 1 is below the footer's page size, so updateEndState calls showEnd. Otherwise,
        // an appended page shorter than the page size also ends the list.
        adapter.appendData(itemList);
        // After five pages the footer shows the end of the list
        footerView.updateEndState(presenter.page >= 5 ? 1 : itemList.size());
    }
}
