/*
 * Binds one bet record row: status label, reward, stake, bet time, match title and a two-digit
 * result. The mode given at construction picks between two displays. Mode 0 shows every row as
 * Pending with the result hidden. Any other mode reads the record's bet status code and match
 * scores. Coin amounts are divided by the "coinMultiple" config value, with 100 as the default.
 * Tapping a row that has scores flags the bet and opens MatchDetailActivity.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.PlayerData;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;

public class BetRecordAdapter extends CommonRecyclerAdapter<PlayerData> {

    /**
     * 0 is the pending list; any other value shows settled results with status codes and score
     * digits.
     */
    private int mode;

    public BetRecordAdapter(Context context, int layoutResId, int mode) {
        super(context, layoutResId);
        this.mode = mode;
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, final PlayerData record) {
        LinearLayout betResultLayout = (LinearLayout) holder.itemView.findViewById(R.id.layout_bet_result);
        TextView betStatusText = (TextView) holder.itemView.findViewById(R.id.tv_bet_status);
        TextView betTimeText = (TextView) holder.itemView.findViewById(R.id.bet_time);
        TextView matchInfoText = (TextView) holder.itemView.findViewById(R.id.match_info);
        TextView betScoresText = (TextView) holder.itemView.findViewById(R.id.tv_scores);
        TextView betResultText = (TextView) holder.itemView.findViewById(R.id.tv_bet_result);
        TextView betRewardText = (TextView) holder.itemView.findViewById(R.id.tv_reward);
        TextView betNumberText = (TextView) holder.itemView.findViewById(R.id.tv_user_bet_number);

        //根据状态Mode展示相关的数据
        if (mode == 0) {
            // Pending rows skip the status switch and score block, so the reward text is not
            // written on this path.
            betStatusText.setSelected(true);
            betStatusText.setText("Pending");
            betResultLayout.setVisibility(View.GONE);

        } else {
            // Codes 1, 0 and 2 are handled; any other code leaves the status and reward text the
            // recycled row already held.
            switch (record.getBetHistory().getStatus()) {
                case 1: //成功
                    betStatusText.setSelected(true);
                    betStatusText.setText("Win");
                    int coinMultiple = AppConfig.getInstance().getInt("coinMultiple", 100);
                    // A stored zero would divide by zero, so it falls back to 100. The reward is
                    // cast to double first, so a reward of 250 with multiple 100 shows "+ 2.5".
                    coinMultiple = coinMultiple == 0 ? 100 : coinMultiple;
                    betRewardText.setText(String.format("+ %s", (double) record.getBetHistory().getReward() / coinMultiple));
                    break;
                case 0: //失败
                    betStatusText.setSelected(false);
                    betStatusText.setText("Lose");
                    betRewardText.setText("+ 0");
                    break;
                case 2: //退款
                    betStatusText.setSelected(false);
                    betStatusText.setText("Refund");
                    betRewardText.setText("+ 0");
                    break;
            }

            if (record.getScores() != null) {
                // Both scores arrive as strings and must be numeric, since parseInt throws on
                // anything else.
                int visitorScore = Integer.parseInt(record.getScores().getBoxScore().getAwayScore());
                int homeScore = Integer.parseInt(record.getScores().getBoxScore().getHomeScore());
                String point;
                // Shows the last digit of each score, larger score first: away 112, home 105 gives
                // "2 -5". A tie takes the else branch, so home comes first.
                if (visitorScore > homeScore) {
                    point = visitorScore % 10 + " -" + homeScore % 10;
                } else {
                    point = homeScore % 10 + " -" + visitorScore % 10;
                }
                betResultText.setText(point);
                betResultLayout.setVisibility(View.VISIBLE);
            } else {
                betResultLayout.setVisibility(View.GONE);
            }

        }

        int coinMultiple = AppConfig.getInstance().getInt("coinMultiple", 100);
        coinMultiple = coinMultiple == 0 ? 100 : coinMultiple;
        // The stake is divided by the same multiple with the same zero fallback, and is written in
        // every mode.
        betNumberText.setText(String.valueOf(record.getBetHistory().getBetAmount() / coinMultiple));
        betTimeText.setText(record.getBetHistory().getCreateTime());
        if (record.getScores() != null) {
            matchInfoText.setText(String.format("NBA: %s vs %s", record.getScores().getVisitorTeamInfo().getNickname(), record.getScores().getHomeTeamInfo().getNickname()));
        } else {
            // Cleared so a recycled row does not keep another match's title.
            matchInfoText.setText("");
        }
        betScoresText.setText(record.getBetHistory().getNumber());

        holder.itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (record.getScores() != null) {
                    // The bet flag is set on the scores object before it is handed to the detail
                    // screen with true; rows without scores ignore taps.
                    record.getScores().setBetStatus(1);
                    MatchDetailActivity.launch(((Activity) context), record.getScores(), true);
                }
            }
        });
    }
}
