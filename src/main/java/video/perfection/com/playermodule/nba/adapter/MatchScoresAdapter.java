/*
 * Binds one match row from an NBAScoresBean in one of two layouts picked by mode. Mode 0 shows a
 * header line with the time and game type. Any other mode shows a bet panel with the pot amount
 * and start time. Both layouts share team icons, tricodes, the score, a status label built from
 * game status and period, and a shimmer shown while the bet flag is 1. A tap opens
 * MatchDetailActivity, passing whether mode is 1, and in that mode the bet flag is set first.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DateUtils;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.MatchScoreBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.friends.util.TimeTextFormatter;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;

/**
 * 球赛赛程比分界面
 * <p>
 * 1：未开始
 * 2：进行中
 * 3：已结束
 */

public class MatchScoresAdapter extends CommonRecyclerAdapter<NBAScoresBean> {

    /**
     * 0 is the plain schedule layout; the click handler only marks bets when this is 1.
     */
    private int mode;

    public MatchScoresAdapter(Context context, int layoutResId, int mode) {
        super(context, layoutResId);
        this.mode = mode;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, final NBAScoresBean scores) {
        if (scores == null) {
            return;
        }
        TextView headInfo = (TextView) holder.itemView.findViewById(R.id.head_info);
        RelativeLayout betInfoLayout = (RelativeLayout) holder.itemView.findViewById(R.id.bet_info);
        ImageView awayTeamIcon = (ImageView) holder.itemView.findViewById(R.id.away_team_icon);
        TextView awayTeamNameText = (TextView) holder.itemView.findViewById(R.id.away_team_name);
        ImageView homeTeamIcon = (ImageView) holder.itemView.findViewById(R.id.home_team_icon);
        TextView homeTeamNameText = (TextView) holder.itemView.findViewById(R.id.home_team_name);
        TextView seperateText = (TextView) holder.itemView.findViewById(R.id.tv_scores);
        TextView matchStatusText = (TextView) holder.itemView.findViewById(R.id.tv_match_status);
        TextView openSoonText = (TextView) holder.itemView.findViewById(R.id.tv_open_soon);
        LinearLayout potMoneyLayout = (LinearLayout) holder.itemView.findViewById(R.id.pot_money_layout);
        ShimmerFrameLayout mShimmerViewContainer = (ShimmerFrameLayout) holder.itemView.findViewById(R.id.shimmer_layout);

        // Local time is parsed with the "yyyy-MM-dd HH:mm" pattern into millis and then formatted;
        // both layouts reuse this string.
        String time = TimeTextFormatter.format(DateUtils.parseToMillis("yyyy-MM-dd HH:mm", scores.getLocalTime()));
        if (mode == 0) {
            headInfo.setVisibility(View.VISIBLE);
            betInfoLayout.setVisibility(View.GONE);
            // With no game type only the time shows; otherwise the label reads time, a space, then
            // the type.
            headInfo.setText(TextUtils.isEmpty(scores.getGameTypeStr()) ? time : (time + " " + scores.getGameTypeStr()));
        } else {
            headInfo.setVisibility(View.GONE);
            betInfoLayout.setVisibility(View.VISIBLE);

            TextView betNumber = (TextView) holder.itemView.findViewById(R.id.bonus_pool_number);
            TextView startTimeText = (TextView) holder.itemView.findViewById(R.id.match_start_time);

            startTimeText.setText(time);
            int coinMultiple = AppConfig.getInstance().getInt("coinMultiple", 100);
            coinMultiple = coinMultiple == 0 ? 100 : coinMultiple;
            // The pot amount is divided by the configured multiple, with zero falling back to 100
            // as in the other adapters.
            betNumber.setText(String.valueOf(scores.getBetAmount() / coinMultiple));

            // With under 24 hours to go the pot is shown; further off, the open-soon label
            // replaces it.
            if (DateUtils.getHoursUntil("yyyy-MM-dd HH:mm", scores.getLocalTime()) < 24L) {
                openSoonText.setVisibility(View.GONE);
                potMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                openSoonText.setVisibility(View.VISIBLE);
                potMoneyLayout.setVisibility(View.GONE);
            }
        }


        ImageLoader.loadImage(awayTeamIcon, scores.getVisitorTeamInfo().getIcon());
        ImageLoader.loadImage(homeTeamIcon, scores.getHomeTeamInfo().getIcon());
        awayTeamNameText.setText(scores.getVisitorTeamInfo().getTricode());
        homeTeamNameText.setText(scores.getHomeTeamInfo().getTricode());
        MatchScoreBean boxScore = scores.getBoxScore();

        // A game not yet started (status 1) shows "0 - 0" whatever the box score holds; otherwise
        // the score reads away then home, e.g. "98 - 101".
        if (scores.getGameStatus() != 1) {
            seperateText.setText(boxScore.getAwayScore() + " - " + boxScore.getHomeScore());
        } else {
            seperateText.setText("0 - 0");
        }

        String playTime;
        if (TextUtils.isEmpty(scores.getBoxScore().getPeriodClock())) {
            playTime = "";
        } else {
            // The leading space lets the clock follow the period label, e.g. "Q3 05:12".
            playTime = " " + scores.getBoxScore().getPeriodClock();
        }
        // Status codes other than 1, 2 and 3 leave the label text and colour from the recycled
        // row.
        switch (scores.getGameStatus()) { //（1-未开始 2-比赛中 3-比赛结束
            case 1:
                matchStatusText.setText(R.string.nba_game_status_not_start);
                matchStatusText.setTextColor(context.getResources().getColor(R.color.black_50));
                break;
            case 2:
                // Periods past 4 count as overtime numbered from 1: period 5 gives "OT1", period 6
                // gives "OT2". The period must be a numeric string.
                if (Integer.parseInt(scores.getBoxScore().getPeriod()) > 4) {
                    matchStatusText.setText("OT" + ((Integer.parseInt(scores.getBoxScore().getPeriod())) - 4) + playTime);
                } else {
                    matchStatusText.setText("Q" + scores.getBoxScore().getPeriod() + playTime);
                }
                matchStatusText.setTextColor(context.getResources().getColor(R.color.color_E04141));
                break;
            case 3:
                matchStatusText.setText(R.string.nba_game_status_finish);
                matchStatusText.setTextColor(context.getResources().getColor(R.color.black_50));
                break;
        }

        holder.itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only taps in bet mode flag the match, and the detail screen is told whether mode
                // is 1.
                if (mode == 1) {
                    scores.setBetStatus(1);
                }
                MatchDetailActivity.launch((Activity) context, scores, mode == 1);
            }
        });

        int[] colors = new int[]{context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.black), context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.black)};
        if (scores.getBetStatus() == 1) {
            mShimmerViewContainer.setVisibility(View.VISIBLE);
            // An alpha-highlight shimmer with a 1.5 s cycle is built on every bind. Auto start is
            // off, so it runs only through the explicit start below, and only when it is not
            // already running.
            Shimmer.Builder builder = new Shimmer.AlphaHighlightBuilder();
            builder.setAutoStart(false).setDuration(1500L);
            mShimmerViewContainer.setShimmer(builder.build());
            if (!mShimmerViewContainer.isShimmerStarted()) {
                mShimmerViewContainer.startShimmer();
            }
        } else {
            // Rows without the bet flag hide the shimmer view.
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }
}
