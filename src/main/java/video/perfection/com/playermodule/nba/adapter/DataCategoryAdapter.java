/*
 * Each row shows one filter group: its name goes in a label, and its tags fill a nested vertical
 * list driven by a PlayerDataValueAdapter.
 */
package video.perfection.com.playermodule.nba.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.model.FilterGroup;

public class DataCategoryAdapter extends CommonRecyclerAdapter<FilterGroup> {
    public DataCategoryAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, FilterGroup data) {
        // A null item leaves the recycled row untouched.
        if (data == null) {
            return;
        }
        TextView typeText = (TextView) holder.itemView.findViewById(R.id.tv_data_type);
        typeText.setText(data.getName());
        RecyclerView dataDetailList = (RecyclerView) holder.itemView.findViewById(R.id.data_detail_list);
        // A fresh layout manager and adapter are made on every bind, so the nested list never
        // shows a previous group's tags. The adapter is attached before its data is set.
        dataDetailList.setLayoutManager(new LinearLayoutManager(context));
        PlayerDataValueAdapter adapter = new PlayerDataValueAdapter(context, R.layout.item_nba_player_data_for_data_detail);
        dataDetailList.setAdapter(adapter);
        adapter.setData(data.getTags());
    }
}
