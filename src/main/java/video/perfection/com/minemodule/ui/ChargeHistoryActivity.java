/*
 * The activity creates the presenter and asks it to refresh; the presenter answers through
 * showHistory for the first page and appendHistory for each further page. isLastPage, taken from
 * each answer, stops the scroll listener from asking for more, and it stays false until the first
 * answer arrives.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import lab.com.commonview.SimpleCommNavUi;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.model.charge.ChargeHistoryBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.adapter.ChargeHistoryAdapter;
import video.perfection.com.minemodule.mvp.ChargeHistoryContract;
import video.perfection.com.minemodule.mvp.ChargeHistoryPresenterImpl;

/**
 * The user's recharge orders, a page at a time; the next page loads when the list reaches its end.
 */
public class ChargeHistoryActivity extends BaseRxActivity implements ChargeHistoryContract.ChargeHistoryView,
        SimpleCommNavUi.OnBackPressedListener {

    private ChargeHistoryPresenterImpl presenter;
    private ChargeHistoryAdapter adapter;
    private RecyclerView listView;
    private TextView noDataText;
    private boolean isLastPage;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChargeHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_charge_history_activity);
        SimpleCommNavUi navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        navUi.setTitle(getString(R.string.mine_charge_history_title));
        navUi.setOnBackPressedListener(this);
        noDataText = (TextView) findViewById(R.id.no_data_text);
        listView = (RecyclerView) findViewById(R.id.lst_view);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new ChargeHistoryAdapter(this, R.layout.mine_charge_history_item);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads only once scrolling stops with the last row in view. Example: with 20 rows
                // loaded, positions run 0 to 19; when the last visible position reaches 19,
                // loadMore() runs, unless the last answer was the last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLastPage
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    presenter.loadMore();
                }
            }
        });
        // Created after the scroll listener is added; the listener reads presenter only when a
        // scroll event comes, and by then it is set.
        presenter = new ChargeHistoryPresenterImpl(this, this);
        addPresenter(presenter);
        presenter.refresh();
    }

    @Override
    public void showHistory(List<ChargeHistoryBean> list, boolean isLastPage) {
        this.isLastPage = isLastPage;
        adapter.setData(list);
        // Whether the empty text shows is decided only on refresh; appends leave it as it is.
        noDataText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendHistory(List<ChargeHistoryBean> list, boolean isLastPage) {
        this.isLastPage = isLastPage;
        // Adds after the rows already shown instead of replacing them.
        adapter.appendData(list);
    }

    /**
     * Also serves as the nav bar's back listener, and closes the page through the default back
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getPageDef() {
        return 0;
    }
}
