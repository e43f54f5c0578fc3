/*
 * Reads the game's NBAScoresBean from the launch intent, builds the header and a CustomViewPager
 * of GameTabsAdapter pages, and hands loading to GameDetailPresenter. The presenter calls back
 * through the MatchDetailView methods. showDetail fills the header views itself and then forwards
 * the detail to the cast page. showScores and onDataEmpty go only to the cast page and are dropped
 * while it is not added. The activity is registered in ActivityStack while it lives, with type 2
 * and its game id as tag.
 */
package video.perfection.com.playermodule.nba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.view.CustomViewPager;
import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.MatchScoreBean;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ActivityRecord;
import video.perfection.com.playermodule.e.ActivityStack;
import video.perfection.com.playermodule.nba.adapter.GameTabsAdapter;
import video.perfection.com.playermodule.nba.fragment.GameCastFragment;
import video.perfection.com.playermodule.nba.presenter.GameDetailPresenter;
import video.perfection.com.playermodule.nba2.MatchDetailContract;
import video.yixia.tv.lab.system.StatusBarUtil;

/**
 * One NBA game: the cast page (score, quarters, leaders, team stats, recent games, box score) and,
 * when opened for betting, the betting page. The game detail is polled by GameDetailPresenter.
 */
public class MatchDetailActivity extends BaseRxActivity implements MatchDetailContract.MatchDetailView,
        SimpleCommNavUi.OnBackPressedListener, ActivityRecord {

    /**
     * Intent extra keys for the Serializable scores bean and the withBet flag.
     */
    private static final String KEY_SCORES = "key_scores";
    private static final String KEY_BET = "key_bet";

    /**
     * Set from the intent in onCreate; getMatchId reads it with no null check, so nothing may ask
     * for the match id before it is set.
     */
    private NBAScoresBean scores;
    private GameDetailPresenter presenter;
    private CustomViewPager viewPager;
    private NestedScrollView scrollView;
    private GameTabsAdapter tabsAdapter;

    /**
     * withBet adds the betting page after the cast page.
     */
    public static void launch(Activity activity, NBAScoresBean scores, boolean withBet) {
        Intent intent = new Intent(activity, MatchDetailActivity.class);
        intent.putExtra(KEY_SCORES, scores);
        intent.putExtra(KEY_BET, withBet);
        activity.startActivity(intent);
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scores = (NBAScoresBean) getIntent().getSerializableExtra(KEY_SCORES);
        // Without a game there is nothing to show or poll, so the activity closes before any view
        // or presenter is made. onDestroy will still call ActivityStack.remove.
        if (scores == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_nba_match_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_E04141), 0);
        SimpleCommNavUi nav = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        nav.setTitle("Score Match");
        nav.setContainerBackground(getResources().getColor(R.color.color_E04141));
        nav.setOnBackPressedListener(this);
        nav.setBackImg(R.mipmap.player_module_back_white_arrow);
        nav.setTitleTextColor(getResources().getColor(R.color.white), 0);
        scrollView = (NestedScrollView) findViewById(R.id.match_detail_scroll_view);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        // KEY_BET becomes 1 or 0 for GameTabsAdapter, and a missing extra counts as false.
        tabsAdapter = new GameTabsAdapter(getSupportFragmentManager(), viewPager, getMatchId(),
                getIntent().getBooleanExtra(KEY_BET, false) ? 1 : 0);
        viewPager.setAdapter(tabsAdapter);
        // Pushed only after the intent check, so an activity that finishes early is never pushed.
        ActivityStack.push(this);
        presenter = new GameDetailPresenter(this, this);
        addPresenter(presenter);
        // Both calls come after the pager exists, because the presenter's answers reach the cast
        // page through tabsAdapter.
        presenter.startPolling();
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
    }

    private GameCastFragment castFragment() {
        // Uses whatever tabsAdapter.getItem(0) returns only when it is a GameCastFragment already
        // added to the activity. With no pages, or before the pager has attached it, the result is
        // null and callers skip their update.
        Fragment fragment = tabsAdapter == null || tabsAdapter.getCount() == 0 ? null : tabsAdapter.getItem(0);
        return fragment instanceof GameCastFragment && fragment.isAdded() ? (GameCastFragment) fragment : null;
    }

    @Override
    public String getMatchId() {
        return scores.getGameId();
    }

    @Override
    public void showScores(List<NBAScoresBean> matchDetails) {
        GameCastFragment cast = castFragment();
        if (cast != null) {
            cast.showEndingGame(matchDetails);
        }
    }

    @Override
    public void showDetail(NBAMatchDetailBean detailBean, int tab, int subTab) {
        // the game itself, as the server gives it for this game id: both teams and the score
        NBAMatchDetailBean.PayloadBean.TeamBean away = detailBean.getPayload().getAwayTeam();
        NBAMatchDetailBean.PayloadBean.TeamBean home = detailBean.getPayload().getHomeTeam();
        MatchScoreBean box = detailBean.getPayload().getBoxscore();
        // The header needs the payload, both teams, their profiles and the box score to be
        // non-null. The score shows away first, e.g. away 98 and home 102 give "98 - 102".
        ImageLoader.loadImage((ImageView) findViewById(R.id.away_team_icon), away.getProfile().getIcon());
        ((TextView) findViewById(R.id.away_team_name)).setText(away.getProfile().getAbbr());
        ImageLoader.loadImage((ImageView) findViewById(R.id.home_team_icon), home.getProfile().getIcon());
        ((TextView) findViewById(R.id.home_team_name)).setText(home.getProfile().getAbbr());
        ((TextView) findViewById(R.id.tv_scores)).setText(box.getAwayScore() + " - " + box.getHomeScore());
        ((TextView) findViewById(R.id.tv_match_type)).setText(box.getStatusDesc());
        GameCastFragment cast = castFragment();
        if (cast != null) {
            cast.bindMatchDetail(detailBean);
        }
    }

    @Override
    public void onDataEmpty() {
        GameCastFragment cast = castFragment();
        if (cast != null) {
            cast.showNoData();
        }
    }

    @Override
    public void setTab(int tab) {
        viewPager.setCurrentItem(tab);
    }

    /**
     * Moves the page so the given on-screen y (the top of the betting confirmation) is in view.
     */
    public void adjustScroll(int y) {
        // Scrolls by the distance from the scroll view's vertical middle to y: with a 1000 px tall
        // view and y = 800, it scrolls down by 300 px, and a y above the middle scrolls up.
        scrollView.smoothScrollBy(0, y - scrollView.getHeight() / 2);
    }

    @Override
    public int getType() {
        // The type under which ActivityStack records this activity; getTag pairs it with the game
        // id.
        return 2;
    }

    @Override
    public String getTag() {
        // Null-checked, unlike getMatchId, since it can be asked about an activity that finished
        // in onCreate without scores.
        return scores == null ? null : scores.getGameId();
    }

    /**
     * Also scrolls the page to its bottom, on every call (ActivityStack's too). GameCastFragment
     * calls it only for that scroll.
     */
    @Override
    public Activity getActivity() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
        return this;
    }
}
