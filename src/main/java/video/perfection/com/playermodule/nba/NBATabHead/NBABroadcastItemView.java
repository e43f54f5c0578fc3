/*
 * Renders one NBA game card and keeps it current. bind writes the team icons and tricodes, the
 * score, and a period or status label into the child views, and stores the bean. gameDetailEvent
 * is delivered by EventBus between attach and detach; it merges match updates into that same
 * stored bean and calls bind again. A click passes the stored bean to MatchDetailActivity, so bind
 * must run before any click or event arrives.
 */
package video.perfection.com.playermodule.nba.NBATabHead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.eventindex.MatchDetailEvent;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.MatchScoreBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.model.nba.TeamInfoBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;

/**
 * One game card showing team icons and tricodes, score and status. It receives MatchDetailEvent
 * updates while it is attached to a window.
 */
public class NBABroadcastItemView extends LinearLayout implements View.OnClickListener {

    private ImageView awayIcon;
    private TextView awayName;
    private TextView scoresText;
    private TextView matchTypeText;
    private ImageView homeIcon;
    private TextView homeName;
    private ShimmerFrameLayout loadingLayout;
    /**
     * The last bean passed to bind. gameDetailEvent changes this object through its setters rather
     * than replacing it.
     */
    private NBAScoresBean scores;

    public NBABroadcastItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NBABroadcastItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NBABroadcastItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as the parent adds the layout as its children, so rootView is
        // this view itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_nba_tab_head_broadcast, this);
        // Registered on attach and unregistered on detach.

        awayIcon = (ImageView) rootView.findViewById(R.id.away_team_icon);
        awayName = (TextView) rootView.findViewById(R.id.away_team_name);
        scoresText = (TextView) rootView.findViewById(R.id.tv_scores);
        matchTypeText = (TextView) rootView.findViewById(R.id.tv_match_type);
        homeIcon = (ImageView) rootView.findViewById(R.id.home_team_icon);
        homeName = (TextView) rootView.findViewById(R.id.home_team_name);
        loadingLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shimmer_layout);

        // The listener sits on the inner container, not on this view, and onClick checks for that
        // id.
        rootView.findViewById(R.id.root_container).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void bind(NBAScoresBean scores) {
        // A null bean leaves the views and the stored bean as they were.
        if (scores == null) return;
        //若玩家下注成功后，仅显示下注成功的赛事闪光效果
        if (scores.getBetStatus() == 1) {
            // The shimmer appears only when the bet status is 1. A new shimmer with auto-start off
            // and a 1500 ms duration is set on every bind.
            loadingLayout.setVisibility(VISIBLE);
            Shimmer.Builder builder = new Shimmer.AlphaHighlightBuilder();
            builder.setAutoStart(false).setDuration(1500L);
            loadingLayout.setShimmer(builder.build());
            // startShimmer runs only when the shimmer is not already running, so the frequent
            // rebinds from events do not call it again.
            if (!loadingLayout.isShimmerStarted()) {
                loadingLayout.startShimmer();
            }
        } else {
            loadingLayout.setVisibility(GONE);
        }

        this.scores = scores;
        TeamInfoBean homeTeamInfo = scores.getHomeTeamInfo();
        // A missing team info keeps the icon and name from the previous bind.
        if (homeTeamInfo != null) {
            ImageLoader.loadImage(homeIcon, homeTeamInfo.getIcon());
            homeName.setText(homeTeamInfo.getTricode());
        }

        TeamInfoBean awayTeamInfo = scores.getVisitorTeamInfo();
        if (awayTeamInfo != null) {
            ImageLoader.loadImage(awayIcon, awayTeamInfo.getIcon());
            awayName.setText(awayTeamInfo.getTricode());
        }
        MatchScoreBean boxScore = scores.getBoxScore();
        // The score reads away then home; for example, away 98 and home 102 show "98 - 102".
        // Status 1 always shows "0 - 0".
        if (scores.getGameStatus() != 1) {
            scoresText.setText(boxScore.getAwayScore() + " - " + boxScore.getHomeScore());
        } else {
            scoresText.setText("0 - 0");
        }

        // A clock of "5:32" becomes the suffix " 5:32". A null box score or an empty clock gives
        // no suffix.
        String period = (boxScore == null || TextUtils.isEmpty(boxScore.getPeriodClock())) ? "" : " " + boxScore.getPeriodClock();
        switch (scores.getGameStatus()) {
            case 1:
                matchTypeText.setText(R.string.nba_game_status_not_start);
                matchTypeText.setTextColor(getResources().getColor(R.color.black_50));
                break;
            case 2:
                // A period above 4 is shown as overtime. Period "6" with clock "2:10" shows "OT2
                // 2:10", and period "3" shows "Q3 2:10". Status values other than 1, 2 or 3 leave
                // the label unchanged.
                if (Integer.parseInt(this.scores.getBoxScore().getPeriod()) > 4) {
                    matchTypeText.setText("OT" + (Integer.parseInt(this.scores.getBoxScore().getPeriod()) - 4) + period);
                } else {
                    matchTypeText.setText("Q" +this.scores.getBoxScore().getPeriod() + period);
                }

                matchTypeText.setTextColor(getResources().getColor(R.color.color_E04141));
                break;
            case 3:
                matchTypeText.setText(R.string.nba_game_status_finish);
                matchTypeText.setTextColor(getResources().getColor(R.color.black_50));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The context is cast to Activity, so the card must be created with an Activity context.
        if (v.getId() == R.id.root_container) {
            if (getContext() != null) {
                MatchDetailActivity.launch((Activity) getContext(), scores, false);
            }

        }
    }

    @Subscribe
    public void gameDetailEvent(MatchDetailEvent event) {
        // Events that carry neither a match detail nor a title are dropped without a rebind.
        if (event.getMatchDetail() == null && TextUtils.isEmpty(event.getTitle())) {
            return;
        }
        if (scores.getGameId().equals(event.getTitle())) {
            // With a detail, the status, period, clock and both scores are overwritten, and the
            // two support counts are set to the event's tabIndex and position.
            if (event.getMatchDetail() != null) {
                scores.setGameStatus(event.getMatchDetail().getPayload().getBoxscore().getStatus());

                scores.getBoxScore().setPeriod(event.getMatchDetail().getPayload().getBoxscore().getPeriod());
                scores.getBoxScore().setPeriodClock(event.getMatchDetail().getPayload().getBoxscore().getPeriodClock());

                scores.getBoxScore().setAwayScore(event.getMatchDetail().getPayload().getBoxscore().getAwayScore());
                scores.getBoxScore().setHomeScore(event.getMatchDetail().getPayload().getBoxscore().getHomeScore());

                scores.setAwayTeamSupport(event.getTabIndex());
                scores.setHomeTeamSupport(event.getPosition());

            } else {
                // Without a detail, tabIndex and position are added as increments; for example, an
                // away support of 10 plus a tabIndex of 3 gives 13.
                scores.setAwayTeamSupport(scores.getAwayTeamSupport() + event.getTabIndex());
                scores.setHomeTeamSupport(scores.getHomeTeamSupport() + event.getPosition());
            }
        }
        // Runs for every event that passes the first check, including events for other games,
        // whose data stays unchanged.
        bind(scores);
    }
}
