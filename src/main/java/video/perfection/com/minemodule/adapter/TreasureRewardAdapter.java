/*
 * Binds one awarded phase per row of the rewards list: goods cover, winner avatar and name, reward
 * time and goods summary. Tapping the row container opens the phase's web page, built from the
 * configured base URL plus the phase string; the tap does nothing while that base is empty.
 */
package video.perfection.com.minemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;
import com.smart.video.webview.PvWebViewActivity;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;

/**
 * 奖励信息列表适配器。
 *
 */
public class TreasureRewardAdapter extends TreasureBaseAdapter<TreasureItemBean> {

    public TreasureRewardAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final TreasureItemBean item) {
        if (item == null) {
            return;
        }
        // Views are locals here rather than fields, so nothing from one bind outlives it.
        ImageView iv_goods_img = (ImageView) holder.itemView.findViewById(R.id.iv_goods_img);
        ImageView iv_winner_img = (ImageView) holder.itemView.findViewById(R.id.iv_winner_img);
        TextView tv_winner_name = (TextView) holder.itemView.findViewById(R.id.tv_winner_name);
        TextView tv_reward_time = (TextView) holder.itemView.findViewById(R.id.tv_reward_time);
        TextView tv_goods_name = (TextView) holder.itemView.findViewById(R.id.tv_goods_name);
        // Set on every bind so a recycled row opens the item it currently shows.
        holder.itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addUrl = AppConfig.getInstance().getString("pOneGameJumpUrl","");
                String url ;
                if (!TextUtils.isEmpty(addUrl)){
                    url = addUrl + item.getPhaseInfo().getPhaseDetail().getPhaseStr();
                    PvWebViewActivity.startWithSwipeBack((Activity) context,url,false,false);
                }
            }
        });
        // Needs a non-empty cover list and reward info with both a user and a record. The goods
        // image and the avatar are loaded with different ImageLoader type arguments.
        ImageLoader.loadImage(context, 4, item.getPhaseInfo().getMedia().getCovers().get(0).getBbMediaCover3().getUrl(), iv_goods_img);
        ImageLoader.loadImage(context, 20, item.getRewardInfo().getRewardUser().getUserIcon(), iv_winner_img);
        // The winner's name is shown as received, without the formatName step that
        // TreasureItemAdapter applies.
        tv_winner_name.setText(item.getRewardInfo().getRewardUser().getUserName());
        tv_reward_time.setText(item.getRewardInfo().getRewardRecord().getCreate_time());
        tv_goods_name.setText(item.getPhaseInfo().getMedia().getBasic().getSummary());
    }
}
