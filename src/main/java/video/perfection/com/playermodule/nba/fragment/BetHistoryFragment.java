/*
 * Shows bet records in a pull-to-refresh list driven by BetHistoryPresenter. The int type from
 * newInstance goes to BetRecordAdapter and is also reported to the presenter through
 * getCommentCount. Pull-down calls presenter.refresh and load-more calls presenter.loadMore.
 * Results come back through showComments, which replaces the rows, and appendComments, which adds
 * to them; an empty first page swaps the list for the no-data layout.
 */
package video.perfection.com.playermodule.nba.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba2.PlayerCommentContract;
import video.perfection.com.playermodule.model.PlayerData;
import video.perfection.com.playermodule.nba.adapter.BetRecordAdapter;
import video.perfection.com.playermodule.nba.presenter.BetHistoryPresenter;

public class BetHistoryFragment extends CommonActivityFragment implements OnRefreshListener
		, OnLoadMoreListener, PlayerCommentContract.PlayerCommentView {
	/**
	 * Argument key for the record type; a missing bundle or key reads as 0.
	 */
	public static final String KEY_TYPE = "key_type";
	private BetHistoryPresenter presenter;
	private LRecyclerView recyclerView;
	private BetRecordAdapter historyAdapter;
	private LRecyclerViewAdapter wrapperAdapter;

	public static BetHistoryFragment newInstance(int type) {
		BetHistoryFragment fragment = new BetHistoryFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initListeners(View root) {
		// Creates the presenter and finds the list; initViews dereferences recyclerView, so it
		// must run after this.
		addPresenter(presenter = new BetHistoryPresenter(this, this));
		recyclerView = (LRecyclerView) mRootView.findViewById(R.id.recycler_view);
	}

	@Override
	protected void initViews() {

		// The type argument sets how the adapter renders records, and is 0 when no arguments were
		// set.
		historyAdapter = new BetRecordAdapter(getContext(), R.layout.item_nba_bet_history,
				getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE));
		wrapperAdapter = new LRecyclerViewAdapter(historyAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});

		recyclerView.setHasFixedSize(true);
		recyclerView.setHeaderViewColor(R.color.player_color_999999, R.color.player_color_999999, R.color.pv_white);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setPullRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView.setFootViewVisibile(RecyclerView.VISIBLE);
		recyclerView.setFooterViewHint(null, getResources().getString(R.string.msg_list_footer_end), null);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		recyclerView.setProgressStyles(14, 1);
	}

	@Override
	public void loadData() {
		// Starts a forced refresh in the list instead of calling the presenter directly.
		recyclerView.forceToRefresh();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_nba_bet_history;
	}

	@Override
	public void onRefresh() {
		presenter.refresh();
	}

	@Override
	public void onLoadMore() {
		presenter.loadMore();
	}

	@Override
	public int getCommentCount() {
		// Returns the type argument under the contract's method name, or 0 without arguments.
		return getArguments() == null ? 0 : getArguments().getInt(KEY_TYPE);
	}

	@Override
	public void showComments(List<PlayerData> comments, boolean hasMore) {

		// A null or empty first page hides the list; otherwise the page replaces all shown rows.
		if (comments == null || comments.size() == 0) {
			showEmptyView();
			recyclerView.refreshComplete(presenter.pageSize);
		} else {
			historyAdapter.setDataList(comments);
			recyclerView.refreshComplete(presenter.pageSize);
			recyclerView.setNoMore(hasMore);
		}
	}

	@Override
	public void appendComments(List<PlayerData> data, boolean hasMore) {
		// An empty later page only ends the loading indicator and keeps the rows already shown.
		if (data == null || data.size() == 0) {
			recyclerView.refreshComplete(presenter.pageSize);
		} else {
			historyAdapter.addDataList(data);
			recyclerView.refreshComplete(presenter.pageSize);
			recyclerView.setNoMore(hasMore);
		}
	}

	@Override
	public void showEmpty() {
		showEmptyView();
		recyclerView.refreshComplete(presenter.pageSize);
	}

	/**
	 * Nothing here makes the list visible again once hidden.
	 */
	private void showEmptyView() {
		mRootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public int getPageDef() {
		return 0;
	}

}
