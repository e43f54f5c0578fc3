/*
 * Fragment page that renders a basketball match detail as a line score, stat leaders, team stats,
 * two per-team player-data pages, recent games and a card for a following game. Its owner calls
 * bindMatchDetail with a NBAMatchDetailBean, and the boxscore status picks the layout. Status 1
 * shows season averages and recent games, while any other status shows game totals, the
 * quarter-by-quarter line score and the player pages. The bound bean is kept in matchDetail and
 * read again later by the page-change listener, the delayed player-page binding, onReady and the
 * following-game click handler. View lookups happen in initListeners, which must run before
 * initViews builds the adapters and before any bind call.
 */
package video.perfection.com.playermodule.nba.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.CustomViewPager;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.model.nba.RecentGameBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.MediaDetails;
import video.perfection.com.playermodule.model.PlaybackState;
import video.perfection.com.playermodule.model.VideoSource;
import video.perfection.com.playermodule.friends.util.TimeTextFormatter;
import video.perfection.com.playermodule.nba.adapter.PlayerDataPagerAdapter;
import video.perfection.com.playermodule.nba.adapter.PlayerLeaderAdapter;
import video.perfection.com.playermodule.nba.adapter.QuarterScoreAdapter;
import video.perfection.com.playermodule.nba.adapter.RecentGameAdapter;
import video.perfection.com.playermodule.nba.adapter.TeamStatAdapter;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;

/**
 * @desc: NBA比赛详情 - GameCast 界面
 */
public class GameCastFragment extends CommonActivityFragment implements View.OnClickListener, PlayerDataFragment.OnReadyListener {
    /**
     * Horizontal list of line-score columns fed by pointsAdapter from bindQuarterPoints.
     */
    private RecyclerView pointsList;
    /**
     * Three rows (PTS, REB, AST) comparing the away and home leaders, filled by bindLeaders.
     */
    private RecyclerView leadersList;
    /**
     * Rows of team statistics; 10 rows for status 1, 12 otherwise, filled by bindTeamStatistic.
     */
    private RecyclerView teamStatisticList;
    private RecyclerView awayRecentList;
    private RecyclerView homeRecentList;
    /**
     * Clickable tab for the away player-data page (pager index 0); its text becomes the away team
     * abbreviation in bindTeamTags.
     */
    private TextView awayTeamTag;
    /**
     * Clickable tab for the home player-data page (pager index 1).
     */
    private TextView homeTeamTag;
    private QuarterScoreAdapter pointsAdapter;
    private PlayerLeaderAdapter leadersAdapter;
    private TeamStatAdapter statisticAdapter;
    private RecentGameAdapter awayRecentAdapter;
    private RecentGameAdapter homeRecentAdapter;
    /**
     * Supplies the two PlayerDataFragment pages; getItem(0) is cast to the away page and
     * getItem(1) to the home page everywhere in this class.
     */
    private PlayerDataPagerAdapter playerDataAdapter;
    private CustomViewPager playerDataPager;
    private LinearLayout quarterPointsLayout;
    private LinearLayout playerDataLayout;
    private LinearLayout recentGameLayout;
    private LinearLayout endingGameLayout;
    /**
     * Public so the owner can assign it; when set before initViews, this fragment's root view is
     * registered with it at position 0.
     */
    public CustomViewPager mainPager;
    /**
     * Last bean passed to bindMatchDetail, null until then; the page listener, the delayed
     * runnable in bindTeamTags and onReady all read it later without re-passing it.
     */
    private NBAMatchDetailBean matchDetail;

    /**
     * Builds the fragment with the game id stored in its arguments under "key_game_id"; nothing in
     * this class reads that key back.
     */
    public static GameCastFragment newInstance(String gameId) {

        Bundle args = new Bundle();
        args.putString("key_game_id", gameId);
        GameCastFragment fragment = new GameCastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initListeners(View view) {
        // Despite its name, this method caches every view the other methods use, so it must run
        // before initViews and before any bind call, or those fields stay null.
        pointsList = (RecyclerView) mRootView.findViewById(R.id.points_list);
        leadersList = (RecyclerView) mRootView.findViewById(R.id.leaders_list);
        teamStatisticList = (RecyclerView) mRootView.findViewById(R.id.team_statistic_list);
        awayRecentList = (RecyclerView) mRootView.findViewById(R.id.away_recent_game_list);
        homeRecentList = (RecyclerView) mRootView.findViewById(R.id.home_recent_game_list);
        awayTeamTag = (TextView) mRootView.findViewById(R.id.away_team_player_data_tag);
        homeTeamTag = (TextView) mRootView.findViewById(R.id.home_team_player_data_tag);
        playerDataPager = (CustomViewPager) mRootView.findViewById(R.id.player_data_view_pager);
        quarterPointsLayout = (LinearLayout) mRootView.findViewById(R.id.quarter_points_layout);
        playerDataLayout = (LinearLayout) mRootView.findViewById(R.id.player_data_list);
        recentGameLayout = (LinearLayout) mRootView.findViewById(R.id.recent_game_layout);
        endingGameLayout = (LinearLayout) mRootView.findViewById(R.id.ending_game_layout);

        awayTeamTag.setOnClickListener(this);
        homeTeamTag.setOnClickListener(this);
        // Marks the away tab as selected at start, matching pager index 0.
        selectTeamTab(0);
    }

    @Override
    protected void initViews() {
        // Guarded because mainPager is only present when the owner has assigned it before this
        // runs.
        if (mainPager != null) mainPager.setViewForPosition(mRootView, 0);
        pointsAdapter = new QuarterScoreAdapter(getContext(), R.layout.item_nba_game_points);
        // Horizontal layout so quarter, overtime and total columns run side by side.
        pointsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        pointsList.setAdapter(pointsAdapter);

        leadersAdapter = new PlayerLeaderAdapter(getContext(), R.layout.item_nba_game_leaders);
        leadersList.setLayoutManager(new LinearLayoutManager(getContext()));
        leadersList.setAdapter(leadersAdapter);

        statisticAdapter = new TeamStatAdapter(getContext(), R.layout.item_nba_game_statistic);
        teamStatisticList.setLayoutManager(new LinearLayoutManager(getContext()));
        teamStatisticList.setAdapter(statisticAdapter);

        awayRecentAdapter = new RecentGameAdapter(getContext(), R.layout.item_nba_game_recent);
        awayRecentList.setLayoutManager(new LinearLayoutManager(getContext()));
        awayRecentList.setAdapter(awayRecentAdapter);

        homeRecentAdapter = new RecentGameAdapter(getContext(), R.layout.item_nba_game_recent);
        homeRecentList.setLayoutManager(new LinearLayoutManager(getContext()));
        homeRecentList.setAdapter(homeRecentAdapter);

        // The pager adapter gets this fragment as its third argument, the same object that
        // implements OnReadyListener, through which onReady can call back.
        playerDataAdapter = new PlayerDataPagerAdapter(getChildFragmentManager(), playerDataPager, this);
        playerDataPager.setAdapter(playerDataAdapter);
        playerDataPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebinds only the page just shown, using the stored matchDetail, so it assumes
                // bindMatchDetail has already run before any page change.
                if(position == 1) {
                    ((PlayerDataFragment) playerDataAdapter.getItem(1)).bindTeam(matchDetail.getPayload().getHomeTeam());
                } else {
                    ((PlayerDataFragment) playerDataAdapter.getItem(0)).bindTeam(matchDetail.getPayload().getAwayTeam());
                }
                // Resizes the pager to the selected page, then syncs the tab highlight for page
                // changes that didn't start from a tab click.
                playerDataPager.resetHeight(position);
                selectTeamTab(position);
            }
        });
        playerDataPager.setCanScroll(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nba_game_cast;
    }

    /**
     * Index 0 selects the away tab and any other index selects the home tab. The isSelected guard
     * skips redundant state changes when the tab is already selected.
     */
    private void selectTeamTab(int position) {
        if (position == 0) {
            if (!awayTeamTag.isSelected()) {
                awayTeamTag.setSelected(true);
                homeTeamTag.setSelected(false);
            }
        } else {
            if (!homeTeamTag.isSelected()) {
                homeTeamTag.setSelected(true);
                awayTeamTag.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks update the highlight at once, then move the pager, which fires onPageSelected
        // and rebinds that team's page.
        if (view.getId() == R.id.away_team_player_data_tag) {
            selectTeamTab(0);
            playerDataPager.setCurrentItem(0);
        }

        if (view.getId() == R.id.home_team_player_data_tag) {
            selectTeamTab(1);
            playerDataPager.setCurrentItem(1);
        }
    }

    /**
     * Swaps the whole data area for the empty-state view; bindMatchDetail reverses this when it
     * later gets data.
     */
    public void showNoData() {
        mRootView.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.data_layout).setVisibility(View.GONE);
    }

    /**
     * Fills the card for a following game from the first entry of scoresList only; a null or empty
     * list hides the card.
     */
    public void showEndingGame(List<NBAScoresBean> scoresList) {
        if (scoresList == null || scoresList.isEmpty()) {
            endingGameLayout.setVisibility(View.GONE);
            return;
        }
        endingGameLayout.setVisibility(View.VISIBLE);
        final NBAScoresBean score = scoresList.get(0);
        ImageView awayIcon = (ImageView) mRootView.findViewById(R.id.away_team_ending_game_icon);
        TextView awayName = (TextView) mRootView.findViewById(R.id.away_team_ending_game_name);
        ImageView homeIcon = (ImageView) mRootView.findViewById(R.id.home_team_ending_game_icon);
        TextView homeName = (TextView) mRootView.findViewById(R.id.home_team_ending_game_name);
        TextView scoresText = (TextView) mRootView.findViewById(R.id.tv_ending_game_scores);
        TextView statusText = (TextView) mRootView.findViewById(R.id.tv_ending_game_match_status);
        TextView openSoonText = (TextView) mRootView.findViewById(R.id.tv_open_soon);
        LinearLayout potMoneyLayout = (LinearLayout) mRootView.findViewById(R.id.pot_money_layout);

        // Local time is parsed with the pattern "yyyy-MM-dd HH:mm" and reformatted for display as
        // the start time.
        String date = TimeTextFormatter.format(DateUtils.parseToMillis("yyyy-MM-dd HH:mm", score.getLocalTime()));
        TextView bonusPoolText = (TextView) mRootView.findViewById(R.id.bonus_pool_number);
        TextView startTimeText = (TextView) mRootView.findViewById(R.id.match_start_time);
        startTimeText.setText(date);
        // The pool figure is the bet amount divided by the configured "coinMultiple", default 100.
        // A stored 0 is swapped for 100 so the division never uses zero; for example a bet amount
        // of 25000 shows 25000 / 100.
        int multiple = AppConfig.getInstance().getInt("coinMultiple", 100);
        multiple = multiple == 0 ? 100 : multiple;
        bonusPoolText.setText(String.valueOf(score.getBetAmount() / multiple)); // 前端要根据多金比例显示彩池奖励数目

        // Fewer than 24 hours to the start shows the pot layout and hides the open-soon text; 24
        // or more does the reverse. A start already past gives a value below 24 and so also shows
        // the pot.
        long diff = DateUtils.getHoursUntil("yyyy-MM-dd HH:mm", score.getLocalTime());
        if (diff < 24) {
            openSoonText.setVisibility(View.GONE);
            potMoneyLayout.setVisibility(View.VISIBLE);
        } else {
            openSoonText.setVisibility(View.VISIBLE);
            potMoneyLayout.setVisibility(View.GONE);
        }

        ImageLoader.loadImage(awayIcon, score.getVisitorTeamInfo().getIcon());
        ImageLoader.loadImage(homeIcon, score.getHomeTeamInfo().getIcon());
        awayName.setText(score.getVisitorTeamInfo().getTricode());
        homeName.setText(score.getHomeTeamInfo().getTricode());
        // The card always shows a 0 - 0 score and the not-started status, whatever the entry
        // holds.
        scoresText.setText("0 - 0");
        statusText.setText(R.string.nba_game_status_not_start);
        statusText.setTextColor(getResources().getColor(R.color.black_50));
        endingGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Team ids are compared as strings, since the score entry's ids go through
                // String.valueOf. If both away and home ids match the game already shown, it stays
                // on this screen; any mismatch, or no bound detail yet, opens a new
                // MatchDetailActivity for this entry.
                if (matchDetail != null) {
                    if (TextUtils.equals(matchDetail.getPayload().getAwayTeam().getProfile().getId(), String.valueOf(score.getVisitorTeamId())) &&
                            TextUtils.equals(matchDetail.getPayload().getHomeTeam().getProfile().getId(), String.valueOf(score.getHomeTeamId()))) {
                        if (getActivity() != null) {
                            // called for its scroll to the bottom; the returned activity is unused
                            ((MatchDetailActivity)getActivity()).getActivity();
                        }
                    } else {
                        MatchDetailActivity.launch(getActivity(), score, true);
                    }
                } else {
                    MatchDetailActivity.launch(getActivity(), score, true);
                }
            }
        });
    }

    /**
     * Stores the bean first so later callbacks can read it, then picks the pre-game or game layout
     * from the boxscore status. Status 1 with no recent games for either team shows the empty
     * state and binds nothing else.
     */
    public void bindMatchDetail(NBAMatchDetailBean matchDetailBean) {
        matchDetail = matchDetailBean;
        NBAMatchDetailBean.PayloadBean.TeamBean awayTeam = matchDetailBean.getPayload().getAwayTeam();
        NBAMatchDetailBean.PayloadBean.TeamBean homeTeam = matchDetailBean.getPayload().getHomeTeam();
        if (matchDetailBean.getPayload().getBoxscore().getStatus() == 1 &&
                awayTeam.getRecentGames().isEmpty() && homeTeam.getRecentGames().isEmpty()) {
            // 没有数据
            showNoData();
            return;
        }
        mRootView.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
        // The single status value drives every choice below: which sections show, the two section
        // titles, and whether averages or game totals are used.
        int status = matchDetail.getPayload().getBoxscore().getStatus();
        TextView leadersTitle = (TextView) mRootView.findViewById(R.id.tv_leaders_title);
        TextView statsTitle = (TextView) mRootView.findViewById(R.id.tv_stats_title);

        quarterPointsLayout.setVisibility(status == 1 ? View.GONE:View.VISIBLE); //没开始不显示 line score表格
        playerDataLayout.setVisibility(status == 1 ? View.GONE:View.VISIBLE); //没开始不显示 球员数据
        recentGameLayout.setVisibility(status == 1 ? View.VISIBLE:View.GONE); //没开始才显示 近期比赛
        leadersTitle.setText(status == 1 ? "Season leaders" :"Leaders");
        statsTitle.setText(status == 1 ? "Season stats" :"Team Stats");

        // Hides the empty state in case showNoData ran on an earlier call.
        mRootView.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.data_layout).setVisibility(View.VISIBLE);
        // Leaders and team stats are bound for both layouts; the line score and player tabs are
        // bound only outside status 1, and recent games only for status 1.
        bindLeaders(status, awayTeam, homeTeam);
        bindTeamStatistic(status, awayTeam, homeTeam);
        if (status != 1) {
            bindQuarterPoints(awayTeam, homeTeam);
            bindTeamTags(awayTeam, homeTeam);
        } else {
            bindRecentGames(awayTeam, homeTeam);
        }
    }

    /**
     * Builds line-score columns Q1 to Q4, then OT1 up to the last overtime with any points, then a
     * total column "T".
     */
    private void bindQuarterPoints(NBAMatchDetailBean.PayloadBean.TeamBean awayTeam, NBAMatchDetailBean.PayloadBean.TeamBean homeTeam) {
        ImageView awayTeamIcon = (ImageView) mRootView.findViewById(R.id.quarter_points_away_team_icon);
        ImageView homeTeamIcon = (ImageView) mRootView.findViewById(R.id.quarter_points_home_team_icon);
        TextView awayTeamName = (TextView) mRootView.findViewById(R.id.quarter_points_away_team_name);
        TextView homeTeamName = (TextView) mRootView.findViewById(R.id.quarter_points_home_team_name);
        ImageLoader.loadImage(awayTeamIcon, awayTeam.getProfile().getIcon());
        awayTeamName.setText(awayTeam.getProfile().getAbbr());
        ImageLoader.loadImage(homeTeamIcon, homeTeam.getProfile().getIcon());
        homeTeamName.setText(homeTeam.getProfile().getAbbr());
        // Scans from OT10 down to OT1; the first period where either team's score is non-zero sets
        // how many overtime columns appear. For example, non-zero OT2 with zero OT3 to OT10 gives
        // otSize 2 and the columns Q1, Q2, Q3, Q4, OT1, OT2, T. An earlier overtime with both
        // scores zero still appears. With no overtime points at all otSize stays 0.
        int otSize = 0;
        if (awayTeam.getScore().getOt10Score() != 0 || homeTeam.getScore().getOt10Score() != 0) {
            otSize = 10;
        } else if (awayTeam.getScore().getOt9Score() != 0 || homeTeam.getScore().getOt9Score() != 0) {
            otSize = 9;
        } else if (awayTeam.getScore().getOt8Score() != 0 || homeTeam.getScore().getOt8Score() != 0) {
            otSize = 8;
        } else if (awayTeam.getScore().getOt7Score() != 0 || homeTeam.getScore().getOt7Score() != 0) {
            otSize = 7;
        } else if (awayTeam.getScore().getOt6Score() != 0 || homeTeam.getScore().getOt6Score() != 0) {
            otSize = 6;
        } else if (awayTeam.getScore().getOt5Score() != 0 || homeTeam.getScore().getOt5Score() != 0) {
            otSize = 5;
        } else if (awayTeam.getScore().getOt4Score() != 0 || homeTeam.getScore().getOt4Score() != 0) {
            otSize = 4;
        } else if (awayTeam.getScore().getOt3Score() != 0 || homeTeam.getScore().getOt3Score() != 0) {
            otSize = 3;
        } else if (awayTeam.getScore().getOt2Score() != 0 || homeTeam.getScore().getOt2Score() != 0) {
            otSize = 2;
        } else if (awayTeam.getScore().getOt1Score() != 0 || homeTeam.getScore().getOt1Score() != 0) {
            otSize = 1;
        }
        // Fixed four regulation columns, one per quarter score.
        List<PlaybackState> list0 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            PlaybackState item = new PlaybackState();
            item.setTitle("Q" + (i + 1));
            switch (i) {
                case 0:
                    item.setAwayScore(awayTeam.getScore().getQ1Score());
                    item.setHomeScore(homeTeam.getScore().getQ1Score());
                    break;
                case 1:
                    item.setAwayScore(awayTeam.getScore().getQ2Score());
                    item.setHomeScore(homeTeam.getScore().getQ2Score());
                    break;
                case 2:
                    item.setAwayScore(awayTeam.getScore().getQ3Score());
                    item.setHomeScore(homeTeam.getScore().getQ3Score());
                    break;
                case 3:
                    item.setAwayScore(awayTeam.getScore().getQ4Score());
                    item.setHomeScore(homeTeam.getScore().getQ4Score());
                    break;
            }
            list0.add(item);
        }
        List<PlaybackState> otList = new ArrayList<>();
        // Only the first otSize overtime columns are built, each reading the score getter matching
        // its index.
        for (int i = 0; i < otSize; i++) {
            PlaybackState item = new PlaybackState();
            item.setTitle("OT" + (i + 1));
            switch (i) {
                case 0:
                    item.setAwayScore(awayTeam.getScore().getOt1Score());
                    item.setHomeScore(homeTeam.getScore().getOt1Score());
                    break;
                case 1:
                    item.setAwayScore(awayTeam.getScore().getOt2Score());
                    item.setHomeScore(homeTeam.getScore().getOt2Score());
                    break;
                case 2:
                    item.setAwayScore(awayTeam.getScore().getOt3Score());
                    item.setHomeScore(homeTeam.getScore().getOt3Score());
                    break;
                case 3:
                    item.setAwayScore(awayTeam.getScore().getOt4Score());
                    item.setHomeScore(homeTeam.getScore().getOt4Score());
                    break;
                case 4:
                    item.setAwayScore(awayTeam.getScore().getOt5Score());
                    item.setHomeScore(homeTeam.getScore().getOt5Score());
                    break;
                case 5:
                    item.setAwayScore(awayTeam.getScore().getOt6Score());
                    item.setHomeScore(homeTeam.getScore().getOt6Score());
                    break;
                case 6:
                    item.setAwayScore(awayTeam.getScore().getOt7Score());
                    item.setHomeScore(homeTeam.getScore().getOt7Score());
                    break;
                case 7:
                    item.setAwayScore(awayTeam.getScore().getOt8Score());
                    item.setHomeScore(homeTeam.getScore().getOt8Score());
                    break;
                case 8:
                    item.setAwayScore(awayTeam.getScore().getOt9Score());
                    item.setHomeScore(homeTeam.getScore().getOt9Score());
                    break;
                case 9:
                    item.setAwayScore(awayTeam.getScore().getOt10Score());
                    item.setHomeScore(homeTeam.getScore().getOt10Score());
                    break;
            }
            otList.add(item);
        }
        List<PlaybackState> list = new ArrayList<>();
        list.addAll(list0);
        if (!otList.isEmpty())
            list.addAll(otList);
        // The total column uses each team's overall score rather than summing the columns above.
        list.add(new PlaybackState("T", awayTeam.getScore().getScore(), homeTeam.getScore().getScore()));
        pointsAdapter.setData(list);
    }

    /**
     * Builds three leader rows: points, rebounds and assists. For status 1 it uses each team's
     * season leader with per-game averages, otherwise the game leader with game totals.
     */
    private void bindLeaders(int status, NBAMatchDetailBean.PayloadBean.TeamBean awayTeam, NBAMatchDetailBean.PayloadBean.TeamBean homeTeam) {
        List<MediaDetails> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MediaDetails item = new MediaDetails();
            NBAMatchDetailBean.PayloadBean.TeamBean.GamePlayersBean awayPlayer, homePlayer;
            switch (i) {
                // The default branch handles index 0, the points row, and also makes sure both
                // player variables are assigned on every path.
                default:
                    item.setTitle("PTS");
                    awayPlayer = status == 1 ? awayTeam.getPointTeamLeader() : awayTeam.getPointGameLeader();
                    homePlayer = status == 1 ? homeTeam.getPointTeamLeader() : homeTeam.getPointGameLeader();
                    item.setAwayValue(String.valueOf(status == 1 ? awayPlayer.getStatAverage().getPointsPg() : awayPlayer.getStatTotal().getPoints()));
                    item.setHomeValue(String.valueOf(status == 1 ? homePlayer.getStatAverage().getPointsPg() : homePlayer.getStatTotal().getPoints()));
                    break;
                case 1:
                    item.setTitle("REB");
                    awayPlayer = status == 1 ? awayTeam.getReboundTeamLeader() : awayTeam.getReboundGameLeader();
                    homePlayer = status == 1 ? homeTeam.getReboundTeamLeader() : homeTeam.getReboundGameLeader();
                    item.setAwayValue(String.valueOf(status == 1 ? awayPlayer.getStatAverage().getRebsPg() : awayPlayer.getStatTotal().getRebs()));
                    item.setHomeValue(String.valueOf(status == 1 ? homePlayer.getStatAverage().getRebsPg() : homePlayer.getStatTotal().getRebs()));
                    break;
                case 2:
                    item.setTitle("AST");
                    awayPlayer = status == 1 ? awayTeam.getAssistTeamLeader() : awayTeam.getAssistGameLeader();
                    homePlayer = status == 1 ? homeTeam.getAssistTeamLeader() : homeTeam.getAssistGameLeader();
                    item.setAwayValue(String.valueOf(status == 1 ? awayPlayer.getStatAverage().getAssistsPg() : awayPlayer.getStatTotal().getAssists()));
                    item.setHomeValue(String.valueOf(status == 1 ? homePlayer.getStatAverage().getAssistsPg() : homePlayer.getStatTotal().getAssists()));
                    break;
            }
            item.setAwayIcon(awayPlayer.getProfile().getIcon());
            item.setHomeIcon(homePlayer.getProfile().getIcon());
            // Shortens names to the first initial, a dot and the last name; for example "Anna" and
            // "Lee" become "A.Lee". An empty first name throws StringIndexOutOfBoundsException
            // from substring.
            String awayFistName = awayPlayer.getProfile().getFirstNameEn().substring(0, 1) + "." + awayPlayer.getProfile().getLastNameEn();
            String homeFistName = homePlayer.getProfile().getFirstNameEn().substring(0, 1) + "." + homePlayer.getProfile().getLastNameEn();
            item.setAwayName(awayFistName);
            item.setHomeName(homeFistName);
            list.add(item);
        }
        leadersAdapter.setData(list);
    }

    /**
     * Builds the team-stat rows, 10 for status 1 from season averages and 12 otherwise from game
     * totals. Row order differs between the two layouts, so each index chooses its title and
     * source by status.
     */
    private void bindTeamStatistic(int status, NBAMatchDetailBean.PayloadBean.TeamBean awayTeam, NBAMatchDetailBean.PayloadBean.TeamBean homeTeam) {
        ImageView awayTeamIcon = (ImageView) mRootView.findViewById(R.id.away_team_statistic_icon);
        TextView awayTeamName = (TextView) mRootView.findViewById(R.id.away_team_statistic_name);
        TextView homeTeamName = (TextView) mRootView.findViewById(R.id.home_team_statistic_name);
        ImageView homeTeamIcon = (ImageView) mRootView.findViewById(R.id.home_team_statistic_icon);
        ImageLoader.loadImage(awayTeamIcon, awayTeam.getProfile().getIcon());
        awayTeamName.setText(awayTeam.getProfile().getAbbr());
        homeTeamName.setText(homeTeam.getProfile().getAbbr());
        ImageLoader.loadImage(homeTeamIcon, homeTeam.getProfile().getIcon());
        List<VideoSource> list = new ArrayList<>();
        // For status 1 the rows run PTS, REB, AST, BLK, STL, TOV, PF, FG%, 3P%, FT%. Otherwise
        // they run PTS, REB, OREB, DREB, AST, STL, BLK, TOV, PF, FG%, 3P%, FTP%.
        for (int i = 0; i < (status == 1 ? 10 : 12); i++) {
            VideoSource item = new VideoSource();
            switch (i) {
                case 0:
                    // Type 1 is given to count rows and type 2 to the percentage rows, so the
                    // adapter can tell them apart.
                    item.setType(1);
                    item.setTitle("PTS");
                    item.setAwayValue(String.valueOf(status == 1 ? awayTeam.getStatAverage().getPointsPg() : awayTeam.getScore().getScore()));
                    item.setHomeValue(String.valueOf(status == 1 ? homeTeam.getStatAverage().getPointsPg() : homeTeam.getScore().getScore()));
                    break;
                case 1:
                    item.setType(1);
                    item.setTitle("REB");
                    item.setAwayValue(String.valueOf(status == 1 ? awayTeam.getStatAverage().getRebsPg() : awayTeam.getScore().getRebs()));
                    item.setHomeValue(String.valueOf(status == 1 ? homeTeam.getStatAverage().getRebsPg() : homeTeam.getScore().getRebs()));
                    break;
                case 2:
                    item.setType(1);
                    if (status == 1) {
                        item.setTitle("AST");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getAssistsPg()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getAssistsPg()));
                    } else {
                        item.setTitle("OREB");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getOffRebs()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getOffRebs()));
                    }
                    break;
                case 3:
                    item.setType(1);
                    if (status == 1) {
                        item.setTitle("BLK");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getBlocksPg()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getBlocksPg()));
                    } else {
                        item.setTitle("DREB");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getDefRebs()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getDefRebs()));
                    }
                    break;
                case 4:
                    item.setType(1);
                    if (status == 1) {
                        item.setTitle("STL");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getStealsPg()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getStealsPg()));
                    } else {
                        item.setTitle("AST");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getAssists()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getAssists()));
                    }
                    break;
                case 5:
                    item.setType(1);
                    if (status == 1) {
                        item.setTitle("TOV");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getTurnoversPg()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getTurnoversPg()));
                    } else {
                        item.setTitle("STL");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getSteals()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getSteals()));
                    }
                    break;
                case 6:
                    item.setType(1);
                    if (status == 1) {
                        item.setTitle("PF");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getFoulsPg()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getFoulsPg()));
                    } else {
                        item.setTitle("BLK");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getBlocks()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getBlocks()));
                    }
                    break;
                case 7:
                    if (status == 1) {
                        item.setType(2);
                        item.setTitle("FG%");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getFgpct()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getFgpct()));
                    } else {
                        item.setType(1);
                        item.setTitle("TOV");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getTurnovers()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getTurnovers()));
                    }
                    break;
                case 8:
                    if (status == 1) {
                        item.setType(2);
                        item.setTitle("3P%");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getTppct()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getTppct()));
                    } else {
                        item.setType(1);
                        item.setTitle("PF");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getFouls()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getFouls()));
                    }
                    break;
                case 9:
                    item.setType(2);
                    if (status == 1) {
                        item.setTitle("FT%");
                        item.setAwayValue(String.valueOf(awayTeam.getStatAverage().getFtpct()));
                        item.setHomeValue(String.valueOf(homeTeam.getStatAverage().getFtpct()));
                    } else {
                        item.setTitle("FG%");
                        item.setAwayValue(String.valueOf(awayTeam.getScore().getFgpct()));
                        item.setHomeValue(String.valueOf(homeTeam.getScore().getFgpct()));
                    }
                    break;
                // Indexes 10 and 11 are only reached when status is not 1, so they read game
                // totals directly with no status check.
                case 10:
                    item.setType(2);
                    item.setTitle("3P%");
                    item.setAwayValue(String.valueOf(awayTeam.getScore().getTppct()));
                    item.setHomeValue(String.valueOf(homeTeam.getScore().getTppct()));
                    break;
                case 11:
                    item.setType(2);
                    item.setTitle("FTP%");
                    item.setAwayValue(String.valueOf(awayTeam.getScore().getFtpct()));
                    item.setHomeValue(String.valueOf(homeTeam.getScore().getFtpct()));
                    break;
            }
            list.add(item);
        }
        statisticAdapter.setData(list);
    }

    /**
     * Labels the two player-data tabs with team abbreviations, then binds both player pages 300 ms
     * later through a Handler on the calling thread's looper. The pages are read from the adapter
     * and matchDetail is read when the runnable runs, not when it is posted.
     */
    private void bindTeamTags(NBAMatchDetailBean.PayloadBean.TeamBean awayTeam, NBAMatchDetailBean.PayloadBean.TeamBean homeTeam) {
        awayTeamTag.setText(awayTeam.getProfile().getAbbr());
        homeTeamTag.setText(homeTeam.getProfile().getAbbr());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PlayerDataFragment) playerDataAdapter.getItem(0)).bindTeam(matchDetail.getPayload().getAwayTeam());
                ((PlayerDataFragment) playerDataAdapter.getItem(1)).bindTeam(matchDetail.getPayload().getHomeTeam());
            }
        }, 300);
    }

    /**
     * Fills the recent-games section for status 1. The section shows when at least one team has
     * recent games, even if the other team's list is empty.
     */
    private void bindRecentGames(NBAMatchDetailBean.PayloadBean.TeamBean awayTeam, NBAMatchDetailBean.PayloadBean.TeamBean homeTeam) {
        ImageView awayTeamIcon = (ImageView) mRootView.findViewById(R.id.away_team_recent_game_icon);
        TextView awayTeamName = (TextView) mRootView.findViewById(R.id.away_team_recent_game_name);
        TextView homeTeamName = (TextView) mRootView.findViewById(R.id.home_team_recent_game_name);
        ImageView homeTeamIcon = (ImageView) mRootView.findViewById(R.id.home_team_recent_game_icon);
        ImageLoader.loadImage(awayTeamIcon, awayTeam.getProfile().getIcon());
        awayTeamName.setText(awayTeam.getProfile().getAbbr());
        homeTeamName.setText(homeTeam.getProfile().getAbbr());
        ImageLoader.loadImage(homeTeamIcon, homeTeam.getProfile().getIcon());

        List<RecentGameBean> awayList = awayTeam.getRecentGames();
        List<RecentGameBean> homeList = homeTeam.getRecentGames();
        if (awayList.isEmpty() && homeList.isEmpty()) {
            mRootView.findViewById(R.id.recent_game_layout).setVisibility(View.GONE);
            return;
        }
        mRootView.findViewById(R.id.recent_game_layout).setVisibility(View.VISIBLE);
        // The team is set before the data, so the adapter has the team when rows are bound.
        awayRecentAdapter.setTeam(awayTeam);
        awayRecentAdapter.setData(awayTeam.getRecentGames());
        homeRecentAdapter.setTeam(homeTeam);
        homeRecentAdapter.setData(homeTeam.getRecentGames());

    }

    @Override
    public int getPageDef() {
        // Returns 0 unconditionally, as required by the base class.
        return 0;
    }

    @Override
    public void onReady() {
        if (matchDetail == null) {
            return;
        }
        bindTeamTags(matchDetail.getPayload().getAwayTeam(), matchDetail.getPayload().getHomeTeam());
    }
}
