/*
 * Fills the tv_number text of each item layout with one string from the list. TreasureBetAdapter
 * uses it to show one bet's numbers in a two-column grid.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.CommonRecyclerAdapter;
import video.perfection.com.minemodule.R;

public class BetNumberAdapter extends CommonRecyclerAdapter<String> {


    public BetNumberAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, String item) {
        TextView tv = (TextView) holder.itemView.findViewById(R.id.tv_number);
        tv.setText(item);
    }
}
