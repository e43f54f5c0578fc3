/*
 * Lists a team's recent games from that team's point of view. setTeam supplies the reference team.
 * Until it is set, only the time and score are filled, and the opponent, the home/away marker and
 * the W/L column are left as they were. The score always shows the larger total first.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.commonbusiness.model.nba.RecentGameBean;
import video.perfection.com.playermodule.R;

public class RecentGameAdapter extends CommonRecyclerAdapter<RecentGameBean> {
    /**
     * The reference team; it is null until setTeam is called.
     */
    private NBAMatchDetailBean.PayloadBean.TeamBean team;

    public RecentGameAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, RecentGameBean data) {
        if (data == null) {
            return;
        }

        TextView matchStartTime = (TextView) holder.itemView.findViewById(R.id.match_start_time);
        TextView awayOrHome = (TextView) holder.itemView.findViewById(R.id.away_or_home_tag);
        ImageView matchTeamIcon = (ImageView) holder.itemView.findViewById(R.id.match_team_icon);
        TextView matchTeamName = (TextView) holder.itemView.findViewById(R.id.match_team_name);
        TextView matchResult = (TextView) holder.itemView.findViewById(R.id.match_result);
        TextView betScores = (TextView) holder.itemView.findViewById(R.id.tv_scores);

        matchStartTime.setText(data.getGameProfile().getDateTime());

        if (team != null) {
            // The profile id is a string, so the away team's numeric id is converted before the
            // comparison.
            boolean isAway = TextUtils.equals(team.getProfile().getId(), String.valueOf(data.getGameProfile().getAwayTeamInfo().getTeamId()));
            // "@" marks an away game and "VS" a home game; the opponent shown is always the other
            // side.
            awayOrHome.setText(isAway ? "@" : "VS");
            matchTeamName.setText((isAway ? data.getGameProfile().getHomeTeamInfo() : data.getGameProfile().getAwayTeamInfo()).getTricode());
            ImageLoader.loadImage(matchTeamIcon, (isAway ? data.getGameProfile().getHomeTeamInfo() : data.getGameProfile().getAwayTeamInfo()).getIcon());

            String name = "";
            // Only status 3 gives a result; any other status leaves an empty result text.
            switch (data.getBoxscore().getStatus()) {
                case 3:
                    if (isAway) {
                        // The away side wins only with a strictly greater score, so a tie reads L
                        // when away and W when home.
                        name = Integer.parseInt(data.getBoxscore().getAwayScore()) > Integer.parseInt(data.getBoxscore().getHomeScore()) ? "W" : "L";
                    } else {
                        name = Integer.parseInt(data.getBoxscore().getAwayScore()) > Integer.parseInt(data.getBoxscore().getHomeScore()) ? "L" : "W";
                    }
                    break;
            }
            matchResult.setText(name);
            // Only "W" is green; "L" and an empty result are both red.
            matchResult.setTextColor(name.equals("W") ? context.getResources().getColor(R.color.color_6DD400) : context.getResources().getColor(R.color.color_E04141));
        }
        // Larger score first regardless of side: away 99, home 104 shows "104 - 99". This runs
        // even without a team set.
        betScores.setText(Integer.parseInt(data.getBoxscore().getAwayScore()) > Integer.parseInt(data.getBoxscore().getHomeScore()) ? data.getBoxscore().getAwayScore() + " - " + data.getBoxscore().getHomeScore() : data.getBoxscore().getHomeScore() + " - " + data.getBoxscore().getAwayScore());
    }

    /**
     * Stores the team only; rows already bound change only when they are bound again.
     */
    public void setTeam(NBAMatchDetailBean.PayloadBean.TeamBean team) {
        this.team = team;
    }
}
