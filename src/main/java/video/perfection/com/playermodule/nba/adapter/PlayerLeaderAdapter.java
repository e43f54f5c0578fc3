/*
 * Binds one leader row that compares an away player and a home player in one category. The values
 * come from a MediaDetails record whose general-purpose fields carry them. A null record leaves
 * the recycled row untouched.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.MediaDetails;

public class PlayerLeaderAdapter extends CommonRecyclerAdapter<MediaDetails> {
    public PlayerLeaderAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, MediaDetails data) {
        if (data == null) {
            return;
        }

        ImageView awayLeaderIcon = (ImageView) holder.itemView.findViewById(R.id.away_leader_icon);
        TextView awayLeaderName = (TextView) holder.itemView.findViewById(R.id.away_leader_name);
        TextView awayLeaderPoint = (TextView) holder.itemView.findViewById(R.id.away_leader_number);
        TextView leaderAction = (TextView) holder.itemView.findViewById(R.id.leader_type);
        TextView homeLeaderPoint = (TextView) holder.itemView.findViewById(R.id.home_leader_number);
        TextView homeLeaderName = (TextView) holder.itemView.findViewById(R.id.home_leader_name);
        ImageView homeLeaderIcon = (ImageView) holder.itemView.findViewById(R.id.home_leader_icon);

        // Field mapping as used here: description is the category label, url the away name, author
        // the home name, name the away icon address, category the home icon address, cover the
        // away number and language the home number, all set as text without formatting.
        leaderAction.setText(data.getDescription());
        awayLeaderName.setText(data.getUrl());
        homeLeaderName.setText(data.getAuthor());
        // This ImageLoader form takes context, address, then view, unlike the view-first form used
        // in the other adapters.
        ImageLoader.loadImage(context, data.getName(), awayLeaderIcon);
        ImageLoader.loadImage(context, data.getCategory(), homeLeaderIcon);
        awayLeaderPoint.setText(data.getCover());
        homeLeaderPoint.setText(data.getLanguage());
    }
}
