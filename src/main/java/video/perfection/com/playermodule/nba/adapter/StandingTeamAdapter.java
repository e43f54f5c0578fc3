/*
 * Binds each StandingTeamBean of a conference list into one item_nba_standing_team row through
 * CommonRecyclerAdapter. A bean without team info is treated as the header row and gets the column
 * titles from string resources. Any other bean fills rank, nickname, wins, losses, win percentage,
 * games behind and the team icon.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.nba.StandingTeamBean;
import video.perfection.com.playermodule.R;

/**
 * Rows of one conference's standings. Row 0 carries no team and shows the column titles.
 */
public class StandingTeamAdapter extends CommonRecyclerAdapter<StandingTeamBean> {

    public StandingTeamAdapter(Context context) {
        super(context, R.layout.item_nba_standing_team);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, StandingTeamBean data) {
        TextView rank = (TextView) holder.itemView.findViewById(R.id.standing_rank_tx);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.standing_team_icon);
        TextView name = (TextView) holder.itemView.findViewById(R.id.standing_team_name_tx);
        TextView win = (TextView) holder.itemView.findViewById(R.id.standing_win_tx);
        TextView loss = (TextView) holder.itemView.findViewById(R.id.standing_loss_tx);
        TextView pct = (TextView) holder.itemView.findViewById(R.id.standing_pct_tx);
        TextView behind = (TextView) holder.itemView.findViewById(R.id.standing_games_behind_tx);
        // Every view is written in both branches because rows are recycled. Otherwise a header row
        // reused for a team, or a team row reused for the header, would keep its old text or icon.
        if (data.getTeamInfo() == null) {
            rank.setText("");
            name.setText(R.string.nba_standing_team);
            win.setText(R.string.nba_standing_win);
            loss.setText(R.string.nba_standing_loss);
            pct.setText(R.string.nba_standing_pct);
            behind.setText(R.string.nba_standing_games_behind);
            icon.setImageDrawable(null);
            return;
        }
        rank.setText(data.getConfRank());
        name.setText(data.getTeamInfo().getNickname());
        win.setText(data.getWin());
        loss.setText(data.getLoss());
        pct.setText(data.getWinPct());
        behind.setText(data.getGamesBehind());
        // Replaces the icon that was cleared if this row last showed the header.
        ImageLoader.loadImage(icon, data.getTeamInfo().getIcon());
    }
}
