/*
 * Serves as the nested list inside each DataCategoryAdapter row, binding one string per row into
 * the tv_data label.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;

/**
 * One text cell per string. A null or empty string clears the recycled cell's earlier text.
 */
public class PlayerDataValueAdapter extends CommonRecyclerAdapter<String> {
    public PlayerDataValueAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, String data) {
        // TextUtils.isEmpty treats null and "" alike, so the normal path below only ever sees real
        // text.
        if (TextUtils.isEmpty(data)) {
            ((TextView) holder.itemView.findViewById(R.id.tv_data)).setText("");
            return;
        }

        TextView playerDatailText = (TextView) holder.itemView.findViewById(R.id.tv_data);
        playerDatailText.setText(data);
    }
}
