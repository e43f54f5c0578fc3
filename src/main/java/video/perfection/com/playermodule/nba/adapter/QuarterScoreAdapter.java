/*
 * Fills one row of a period-by-period score table from a PlaybackState: the title is the period
 * name, position holds the away points and duration holds the home points.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.PlaybackState;

public class QuarterScoreAdapter extends CommonRecyclerAdapter<PlaybackState> {

    public QuarterScoreAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, PlaybackState data) {
        TextView quarterName = (TextView) holder.itemView.findViewById(R.id.quarter_name);
        TextView awayTeamPoint = (TextView) holder.itemView.findViewById(R.id.away_team_point);
        TextView homeTeamPoint = (TextView) holder.itemView.findViewById(R.id.home_team_point);

        // A null item leaves the recycled row's earlier text; both point values are converted with
        // String.valueOf.
        if (data != null) {
            quarterName.setText(data.getTitle());
            awayTeamPoint.setText(String.valueOf(data.getPosition()));
            homeTeamPoint.setText(String.valueOf(data.getDuration()));
        }
    }
}
