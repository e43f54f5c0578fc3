/*
 * Displays one list of NBA games in one of two modes chosen by the launch type: the scores list
 * (0) or the bet list (any other value, though only 1 gets its title and history button). Setup
 * wires an LRecyclerView to ScoresListPresenter. The presenter's results come back through the
 * ScoresView callbacks showScores, appendScores and showHistory, which fill the shared
 * MatchScoresAdapter. Pull-to-refresh and load-more call different presenter methods in each mode.
 * Score and support changes arrive as MatchDetailEvent posts and patch the matching row in place.
 */
package video.perfection.com.playermodule.nba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import video.yixia.tv.lab.system.StatusBarUtil;

import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.eventindex.MatchDetailEvent;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba2.ScoresContract;
import video.perfection.com.playermodule.nba.adapter.MatchScoresAdapter;
import video.perfection.com.playermodule.nba.presenter.ScoresListPresenter;
import com.kg.v1.util.DateUtils;

/**
 * Shows the scores list when the KEY_TYPE extra is 0 and the bet list otherwise. getListType() reads
 * the extra on every call, so every branch sees the same value.
 */
public class ScoresOrBetListActivity extends SwipeActivity implements
		SimpleCommNavUi.OnBackPressedListener
		, OnRefreshListener
		, OnLoadMoreListener
		, ScoresContract.ScoresView {
	public static final String KEY_TYPE = "key_type";
	/**
	 * Request code for the login started by the history button; onActivityResult opens bet history
	 * only when this code returns with RESULT_OK.
	 */
	public static final int REQUEST_CODE_LOGIN = 111;
	private LRecyclerView recyclerView;
	private MatchScoresAdapter scoresAdapter;
	private LRecyclerViewAdapter wrapperAdapter;
	private ScoresListPresenter presenter;
	// number of visible rows, measured once on the first scroll; -1 until then
	private int visibleItemCount = -1;

	@Override
	public boolean isImmersiveEnabled() {
		return false;
	}

	@Override
	public int getPageDef() {
		return 0;
	}

	/**
	 * Stores the list type under KEY_TYPE; 0 selects scores and 1 selects the bet list with its
	 * history button.
	 */
	public static void launch(Activity activity, int type) {
		Intent i = new Intent(activity, ScoresOrBetListActivity.class);
		i.putExtra(KEY_TYPE, type);
		activity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nba_scores_list);
		presenter = new ScoresListPresenter(this, this);
		addPresenter(presenter);
		setupViews();
	}

	private void setupViews() {
		recyclerView = (LRecyclerView) findViewById(R.id.recycler_view);
		StatusBarUtil.setColor(this, getResources().getColor(R.color.color_E04141), 0);
		StatusBarUtil.setStatusBarStyle(this);
		SimpleCommNavUi nav = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
		nav.setContainerBackground(getResources().getColor(R.color.color_E04141));
		nav.setOnBackPressedListener(this);
		nav.setBackImg(R.mipmap.player_module_back_white_arrow);
		nav.setTitleTextColor(getResources().getColor(R.color.white), 0);
		// Values other than 0 and 1 get no title or right button here, yet getListType() still
		// treats them as the bet list.
		if (getIntent().getIntExtra(KEY_TYPE, 0) == 0){
			nav.setTitle("Scores");
		} else if (getIntent().getIntExtra(KEY_TYPE, 0) == 1){
			nav.setTitle("Score Match");
			nav.setRightText("history", R.color.white);
			nav.setRightViewClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A logged-out user is sent to login first, and a successful return reaches
					// onActivityResult, which then opens bet history.
					if (!UserManager.getInstance().isLoggedIn()) {
						UserServiceProxy.getInstance().loginFromActivity(
								(Activity) getContext(),
								REQUEST_CODE_LOGIN,
								"login_from_follow",
								LoginStrategy.OTHER
						);
					} else {
						BetHistoryActivity.launch((Activity) getContext());
					}
				}
			});
		}
		// The adapter gets the same list type, so its rows can render either mode.
		scoresAdapter = new MatchScoresAdapter(getContext(), R.layout.item_nba_scores_list, getIntent().getIntExtra(KEY_TYPE, 0));
		// setupViews runs once from onCreate, so the wrapper is created here on that call.
		if (wrapperAdapter == null) {
			wrapperAdapter = new LRecyclerViewAdapter(scoresAdapter);
		}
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
		// Measures the visible row span once, on the first scroll state change, for appendScores
		// to add to its scroll target after a prepend.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (visibleItemCount == -1 && layoutManager instanceof LinearLayoutManager) {
					LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
					int f = linearManager.findFirstVisibleItemPosition();
					int l = linearManager.findLastVisibleItemPosition();
					// Stores the difference of the two positions: rows 3 through 9 visible gives
					// 6. Before any scroll it stays -1, and appendScores adds that value as is.
					visibleItemCount = l - f;
				}
			}
		});
		// The scores list loads through a direct presenter call, while the bet list starts with a
		// forced pull-to-refresh instead.
		if (getListType() == 0) {
			presenter.loadScores();
		} else {
			recyclerView.forceToRefresh();
		}
	}

	/**
	 * Swaps the list for the no-data layout; nothing in this class makes the list visible again.
	 */
	private void showEmptyView() {
		findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	/**
	 * In scores mode pull-down calls presenter.loadMore and load-more calls loadHistory. Bet mode
	 * uses retry and refreshScores instead, so the mapping differs per mode.
	 */
	@Override
	public void onRefresh() {
		if (getListType() == 0) {
			presenter.loadMore();
		} else {
			presenter.retry();
		}
	}

	@Override
	public void onLoadMore() {
		if (getListType() == 0) {
			presenter.loadHistory();
		} else {
			presenter.refreshScores();
		}
	}

	@Override
	public List<NBAScoresBean> getShownScores() {
		return scoresAdapter.getDataList();
	}

	@Override
	public int getListType() {
		return getIntent().getIntExtra(KEY_TYPE, 0);
	}

	/**
	 * Always shows the empty view and ends the refresh with a count of 0, whatever rows are
	 * already shown.
	 */
	@Override
	public void onRefreshComplete() {
		showEmptyView();
		recyclerView.refreshComplete(0);
	}

	@Override
	public void showScores(List<NBAScoresBean> data, boolean hasMore) {
		// A null or empty page hides the list through showEmptyView.
		if (data == null || data.size() == 0) {
			showEmptyView();
			recyclerView.refreshComplete(presenter.pageSize);
		} else {
			// New rows go in at the top, ahead of any already shown.
			scoresAdapter.insertDataList(0, data);
			recyclerView.refreshComplete(presenter.pageSize);
			recyclerView.setNoMore(hasMore);
			if (getListType() == 0){
				// Only the scores list looks for the first game from today onward. For a list with
				// no matching day, nothing is scrolled to.
				int index = findGameIndex(data, 0);
				if (index != -1) {
					recyclerView.scrollToPosition(index);
				}
			}
		}
	}

	/**
	 * 查找与今日（加上offset天）同一天的第一条数据的位置，找不到时往后顺延一天，最多顺延到第5天
	 * @param offset 0表示今日，1表示明日
	 * @return 找不到时返回-1
	 */
	private int findGameIndex(List<NBAScoresBean> datas, int offset) {
		// The loop stops with index on the first row whose local time falls on the target day.
		int index = 0;
		boolean isTarget = false;
		for (; index < datas.size(); index ++) {
			Date localDate = DateUtils.parseDate(datas.get(index).getLocalTime(), "yyyy-MM-dd HH:mm");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, offset);
			if (DateUtils.isSameDay(localDate, c.getTime())){
				isTarget = true;
				break;
			}
		}
		// Each miss retries one day later, so offsets 0 through 5 are tried in at most six calls,
		// and an empty list runs all six and returns -1. Example: with no game today or tomorrow
		// but one two days ahead at row 4, the third call returns 4.
		offset = offset + 1;
		if (!isTarget && offset < 6){
			return findGameIndex(datas, offset);
		} else if (isTarget) {
			return index;
		}
		return -1;
	}

	@Override
	public void appendScores(List<NBAScoresBean> data, boolean hasMore) {
		if (data == null || data.size() == 0) {
			showEmptyView();
			recyclerView.refreshComplete(presenter.pageSize);
		} else {
			if (getListType() == 0){
				// Earlier games are prepended in place. The position scrolled to counts the inserted
				// rows plus visibleItemCount. Example: 10 rows inserted with visibleItemCount 6
				// gives 16.
				scoresAdapter.getDataList().addAll(0, data);
				scoresAdapter.notifyDataSetChanged();
				recyclerView.scrollToPosition(data.size() + visibleItemCount);
			} else {
				// The bet list replaces its rows with the page instead of prepending.
				scoresAdapter.setDataList(data);
			}
			recyclerView.refreshComplete(presenter.pageSize);
			recyclerView.setNoMore(hasMore);
		}
	}

	@Override
	public void showHistory(List<NBAScoresBean> res, boolean hasMore) {
		// An empty history page only stops the loading indicator; unlike the other callbacks it
		// leaves the list visible.
		if (res == null || res.size() == 0) {
			recyclerView.refreshComplete(presenter.pageSize);
		} else {
			// The old size is the position of the first appended row: 20 rows shown before means
			// the scroll goes to position 20.
			int previousCount = scoresAdapter.getDataList().size();
			scoresAdapter.addDataList(res);
			recyclerView.refreshComplete(presenter.pageSize);
			recyclerView.setNoMore(hasMore);
			if (getListType() == 0)
				recyclerView.scrollToPosition(previousCount);
		}
	}

	/**
	 * EventBus subscriber that updates rows whose game id equals the event's title. The event is
	 * dropped only when it has neither detail nor title, and with a title but no detail only the
	 * support counts change.
	 */
	@Subscribe
	public void gameDetailEvent(MatchDetailEvent event) {
		if (event.getMatchDetail() == null && TextUtils.isEmpty(event.getTitle())) return;
		int pos = -1;
		for (int i = 0; i < scoresAdapter.getDataList().size(); i++) {
			NBAScoresBean data = scoresAdapter.getDataList().get(i);
			if (data.getGameId().equals(event.getTitle())) {
				if (event.getMatchDetail() != null){
					data.setGameStatus(event.getMatchDetail().getPayload().getBoxscore().getStatus());
					data.getBoxScore().setPeriod(event.getMatchDetail().getPayload().getBoxscore().getPeriod());
					data.getBoxScore().setPeriodClock(event.getMatchDetail().getPayload().getBoxscore().getPeriodClock());
					data.getBoxScore().setAwayScore(event.getMatchDetail().getPayload().getBoxscore().getAwayScore());
					data.getBoxScore().setHomeScore(event.getMatchDetail().getPayload().getBoxscore().getHomeScore());
				}
				// The event's tabIndex is added to the away count and its position to the home
				// count.
				data.setAwayTeamSupport(data.getAwayTeamSupport() + event.getTabIndex());
				data.setHomeTeamSupport(data.getHomeTeamSupport() + event.getPosition());
				scoresAdapter.getDataList().set(i, data);
				// Every matching row is updated, but pos keeps only the last match, so only that
				// row is redrawn.
				pos = i;
			}
		}
		if (pos != -1)
			scoresAdapter.notifyItemChanged(pos);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_LOGIN) {
			BetHistoryActivity.launch((Activity) getContext());
		}
	}

}
