/*
 * Shows a pull-to-refresh, load-more list of TreasureItemBean rows for the page type given in its
 * arguments. onCreate picks a presenter for that type and registers it before super.onCreate.
 * initViews then picks the matching adapter, wires the LRecyclerView and requests a first refresh.
 * Refresh and load-more gestures are forwarded to the presenter, and the TreasureContract2 view
 * methods showItems, appendItems, showError and getPhaseId form the presenter-facing side.
 * EventBus subscribers on the main thread patch rows in place when phase info, a whole item or an
 * address changes elsewhere.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import java.util.List;

import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.adapter.TreasureBaseAdapter;
import video.perfection.com.minemodule.adapter.TreasureBetAdapter;
import video.perfection.com.minemodule.adapter.TreasureItemAdapter;
import video.perfection.com.minemodule.adapter.WinRecordAdapter;
import video.perfection.com.minemodule.event.AddressChangedEvent;
import video.perfection.com.minemodule.event.PhaseInfoEvent;
import video.perfection.com.minemodule.event.TreasureInfoEvent;
import video.perfection.com.minemodule.mvp.TreasureCommonListPresenter;
import video.perfection.com.minemodule.mvp.TreasureCommonPresenter;
import video.perfection.com.minemodule.mvp.TreasureContract2;
import video.perfection.com.minemodule.mvp.TreasureListPresenter;
import video.perfection.com.minemodule.mvp.TreasurePhasePresenter;

public class TreasureCommonListFragment extends CommonActivityFragment implements OnRefreshListener, OnLoadMoreListener, TreasureContract2.TreasureView {

    /**
     * Argument key for the page type; its values are the TYPE_ constants of
     * TreasureCommonListActivity.
     */
    private static final String KEY_TYPE = "key_type";
    private int pageType;

    /**
     * Set in initViews according to the type; the EventBus handlers read and modify its item list
     * directly.
     */
    private TreasureBaseAdapter adapter;
    /**
     * Wrapper handed to LRecyclerView in place of adapter; it is built only while still null.
     */
    private LRecyclerViewAdapter recyclerAdapter;
    private TreasureCommonPresenter presenter;

    @BindView(R.id.lst_view)
    LRecyclerView mListView;

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Fragment arguments survive recreation, so onCreate reads the same type back after a restore.
     */
    public static Fragment newInstance(int pageType) {
        TreasureCommonListFragment fragment = new TreasureCommonListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is chosen and added before super.onCreate, so it is already registered
        // when the base class's onCreate runs.
        Bundle arguments = getArguments();
        if (arguments != null)
            pageType = arguments.getInt(KEY_TYPE, -1);
        // Types 0, 1 and 2 map to the list, common-list and phase presenters; a type outside these
        // leaves presenter null.
        switch (pageType) {
            case TreasureCommonListActivity.TYPE_MY_RECORD:
                presenter = new TreasureListPresenter(this, this);
                break;
            case TreasureCommonListActivity.TYPE_WIN_RECORD:
                presenter = new TreasureCommonListPresenter(this, this);
                break;
            case TreasureCommonListActivity.TYPE_BET_DETAIL:
                presenter = new TreasurePhasePresenter(this, this);
                break;
        }
        addPresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Each type gets its own adapter class and row layout, paired with the presenter chosen in
        // onCreate.
        switch (pageType) {
            case TreasureCommonListActivity.TYPE_MY_RECORD:
                adapter = new TreasureItemAdapter(getContext(), R.layout.item_bet_record);
                break;
            case TreasureCommonListActivity.TYPE_WIN_RECORD:
                adapter = new WinRecordAdapter(getContext(), R.layout.item_win_record);
                break;
            case TreasureCommonListActivity.TYPE_BET_DETAIL:
                adapter = new TreasureBetAdapter(getContext(), R.layout.item_bet_detail);
                break;

        }
        if (recyclerAdapter == null) {
            recyclerAdapter = new LRecyclerViewAdapter(adapter);
        }
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        mListView.setHasFixedSize(true);
        mListView.setHeaderViewColor(R.color.color_999999, R.color.color_999999, R.color.pv_white);
        mListView.setAdapter(recyclerAdapter);
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadMoreEnabled(true);
        mListView.setFootViewVisibile(View.VISIBLE);
        mListView.setFooterViewHint(null, getResources().getString(R.string.msg_list_footer_end), null);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setProgressStyle(14, 1);
        // Requests a refresh right after setup so the first page loads without a user pull.
        mListView.forceRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_treasure_common_list;
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    /**
     * Pull-to-refresh and load-more are both forwarded unchanged to the presenter chosen in
     * onCreate.
     */
    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    /**
     * Reads the id from the host activity's Intent, where startBetDetail put it. The result is -1
     * when the fragment is detached or the extra is absent.
     */
    @Override
    public long getPhaseId() {
        if (getActivity() == null) {
            return -1;
        }
        return getActivity().getIntent().getLongExtra(TreasureCommonListActivity.KEY_PHASE_ID, -1);
    }

    @Override
    public void showError() {
        // The message string comes from the player module's resources, not this module's R.
        Tip.makeText(((Activity) getContext()), video.perfection.com.playermodule.R.string.failed_try_it_again).show();
    }

    /**
     * A null or empty page shows the host's no-data layout and leaves the adapter and the no-more
     * flag untouched. Both branches call refreshComplete with the presenter's page size, so the
     * refresh header stops either way. The cast assumes the fragment sits in
     * TreasureCommonListActivity.
     */
    @Override
    public void showItems(List<TreasureItemBean> items, boolean noMore) {
        if (items == null || items.size() == 0) {
            TreasureCommonListActivity parent = (TreasureCommonListActivity) getActivity();
            if (parent != null)
                parent.showNoData();
            mListView.refreshComplete(presenter.pageSize);
        } else {
            adapter.setItems(items);
            mListView.refreshComplete(presenter.pageSize);
            mListView.setNoMore(noMore);
        }
    }

    @Override
    public void appendItems(List<TreasureItemBean> items, boolean noMore) {
        if (items == null || items.size() == 0) {
            mListView.refreshComplete(presenter.pageSize);
        } else {
            adapter.addItems(items);
            mListView.refreshComplete(presenter.pageSize);
            mListView.setNoMore(noMore);
        }
    }

    /**
     * Ignores events with empty info or phase 0. Otherwise it finds the first row whose phase
     * string, parsed as a long, equals the event's phase, overwrites that row's reward record info
     * and redraws only that row. Example: phase 2041 matches a row whose phase string is "2041".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateWinRecord(PhaseInfoEvent event) {
        if (TextUtils.isEmpty(event.getInfo()) || event.getPhase() == 0)
            return;
        int index = -1;
        OUTLOOP:
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object obj = adapter.getItems().get(i);
            if (obj != null && obj instanceof TreasureItemBean) {
                TreasureItemBean bean = (TreasureItemBean) obj;
                if (event.getPhase() == Long.parseLong(bean.getPhaseInfo().getPhaseDetail().getPhaseStr())) {
                    bean.getRewardInfo().getRewardRecord().setInfo(event.getInfo());
                    index = i;
                    break OUTLOOP;
                }
            }
        }
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Replaces the row that has the same phase string with an item freshly parsed from the event
     * JSON. Before the swap it copies the parsed phase string into the numeric phase field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTreasureInfo(TreasureInfoEvent event) {
        if (TextUtils.isEmpty(event.getJson())) {
            return;
        }
        TreasureItemBean item = JsonParser.getInstance().fromJson(event.getJson(), TreasureItemBean.class);
        item.getPhaseInfo().getPhaseDetail().setPhase(Long.parseLong(item.getPhaseInfo().getPhaseDetail().getPhaseStr()));

        int index = -1;
        OUTLOOP:
        for (int i = 0; i < adapter.getItems().size(); i++) {
            Object obj = adapter.getItems().get(i);
            // Here phases are compared as text, so "0041" and "41" count as different phases.
            if (obj != null && TextUtils.equals(item.getPhaseInfo().getPhaseDetail().getPhaseStr(), ((TreasureItemBean) obj).getPhaseInfo().getPhaseDetail()
                    .getPhaseStr())) {
                adapter.getItems().set(i, item);
                index = i;
                break OUTLOOP;
            }
        }
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Redraws every row; no field of the event is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddress(AddressChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

}
