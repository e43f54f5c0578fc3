/*
 * Binds one bet record per row: the order's creation time, and a nested two-column grid that shows
 * each of the record's numbers through BetNumberAdapter.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;

/**
 * 我的投注记录列表适配器。
 *
 */
public class TreasureBetAdapter extends TreasureBaseAdapter<TreasureItemBean> {

    /**
     * Hold only the views of the row bound last; every bind looks them up again.
     */
    private TextView tv_bet_time;
    private RecyclerView number_list;

    public TreasureBetAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, TreasureItemBean item) {
        if (item == null) {
            return;
        }
        tv_bet_time = (TextView) holder.itemView.findViewById(R.id.tv_bet_time);
        number_list = (RecyclerView) holder.itemView.findViewById(R.id.number_list);
        // Requires the item to carry an order.
        tv_bet_time.setText(item.getOrder().getCreate_time());

        // A fresh nested adapter and layout manager on every bind, so a recycled row never keeps
        // the previous record's numbers.
        BetNumberAdapter adapter = new BetNumberAdapter(context, R.layout.item_bet_detail_number);
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        number_list.setLayoutManager(manager);
        number_list.setAdapter(adapter);

        // getNumbers must not be null; an empty list leaves the grid blank.
        if (!item.getNumbers().isEmpty()) {
            adapter.addData(item.getNumbers());
        }
    }
}
