/*
 * Binds recharge-history rows. Each row shows a pay-type icon, order id, creation time, an amount
 * and a status label taken from one ChargeHistoryBean. The amount is the order's gold divided by a
 * multiplier read from AppConfig. The status color depends on the pay status, and the layout's own
 * color is cached on the view so recycled rows can return to it.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import lab.com.commonview.recyclerview.BaseRecyclerAdapter;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.charge.ChargeHistoryBean;
import video.perfection.com.minemodule.R;
import com.kg.v1.util.AppConfig;

public class ChargeHistoryAdapter extends BaseRecyclerAdapter<ChargeHistoryBean> {

    public ChargeHistoryAdapter(Context p_context, int p_headerRes) {
        super(p_context, p_headerRes);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder p_viewHolder, ChargeHistoryBean p_data) {
        // A null item returns before any view is touched, so a recycled row keeps the previous
        // item's content.
        if (null == p_data) {
            return;
        }
        ImageView iv_icon = (ImageView) p_viewHolder.itemView.findViewById(R.id.icon);
        TextView tv_order_id = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_charge_order_id);
        TextView tv_amount = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_charge_amount);
        TextView tv_time = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_charge_time);
        TextView tv_status = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_charge_status);

        ImageLoader.loadImage(context, p_data.getPayTypeIcon(), iv_icon);
        tv_order_id.setText(p_data.getPayOrder().getOrderId());
        tv_time.setText(p_data.getPayOrder().getCreateTime());
        // The "coinMultiple" setting defaults to 100, and a stored zero is also replaced by 100,
        // so the division below always has a nonzero divisor.
        int gearRate = AppConfig.getInstance().getInt("coinMultiple", 100);
        if(gearRate == 0) {
            gearRate = 100;
        }
        // Shows gold divided by the multiple; for example, a gold of 1500 with the default
        // multiple of 100 gives 15.
        tv_amount.setText(String.valueOf(p_data.getPayOrder().getGold() / gearRate));
        tv_status.setText(p_data.getPayStatusStr());
        // On the first bind of a status view, its layout color is stored in a tag keyed by the
        // view's own id. Later binds reuse that tag, because setTextColor below would otherwise
        // overwrite the only record of the original color.
        ColorStateList defaultColors = (ColorStateList) tv_status.getTag(R.id.tv_charge_status);
        if (defaultColors == null) {
            defaultColors = tv_status.getTextColors();
            tv_status.setTag(R.id.tv_charge_status, defaultColors);
        }
        // Only statuses 2 and 5 set a text color. Every other status restores the layout's color.
        switch (p_data.getPayOrder().getPayStatus()) {
            case 2:
                tv_status.setTextColor(context.getResources().getColor(R.color.color_f5742e));
                break;
            case 5:
                tv_status.setTextColor(context.getResources().getColor(R.color.color_E04141));
                break;
            default:
                tv_status.setTextColor(defaultColors);
                break;
        }
    }
}
