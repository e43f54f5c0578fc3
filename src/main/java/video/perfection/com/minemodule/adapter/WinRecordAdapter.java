/*
 * Binds win-record rows on top of TreasureBaseAdapter. Each row shows the phase label, lucky
 * number, first cover image and summary. The coupon, phone-charge or address panel is shown
 * according to the media's source type. initViews refreshes the view fields on every bind and must
 * run before any field is used; the visible panel is then given the item through setCurData.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.ui.treasure.winRecord.WinRecordBottomAddress;
import video.perfection.com.minemodule.ui.treasure.winRecord.WinRecordBottomCharge;
import video.perfection.com.minemodule.ui.treasure.winRecord.WinRecordBottomCoupon;
import video.perfection.com.minemodule.utils.MineEnums;

public class WinRecordAdapter extends TreasureBaseAdapter<TreasureItemBean> {

    public WinRecordAdapter(Context p_context, int p_headerRes) {
        super(p_context, p_headerRes);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder p_viewHolder, TreasureItemBean p_data) {
        // A null item returns before initViews, so the fields still refer to the previously bound
        // row.
        if (null == p_data) {
            return;
        }

        initViews(p_viewHolder);

        // A source type matching none of COUPON, PHONE_CHARGE and ENTITY hides all three panels,
        // and then no setCurData call is made below.
        couponView.setVisibility(p_data.getPhaseInfo().getMedia().getBasic().getSourceType() == MineEnums.RewardType.COUPON.getValue() ? View.VISIBLE : View.GONE);
        chargeView.setVisibility(p_data.getPhaseInfo().getMedia().getBasic().getSourceType() == MineEnums.RewardType.PHONE_CHARGE.getValue() ? View.VISIBLE : View.GONE);
        addressView.setVisibility(p_data.getPhaseInfo().getMedia().getBasic().getSourceType() == MineEnums.RewardType.ENTITY.getValue() ? View.VISIBLE : View.GONE);

        phaseIdView.setText(context.getString(R.string.str_phase_id, p_data.getPhaseInfo().getPhaseDetail().getPhaseStr()));
        luckyNumberView.setText(String.valueOf(p_data.getRewardInfo().getRewardRecord().getNumber()));

        // Reads the first cover without checks, so every item here needs a non-empty covers list
        // with a non-null first entry.
        ImageLoader.loadImage(context, 4, p_data.getPhaseInfo().getMedia().getCovers().get(0).getBbMediaCover3().getUrl(), goodsImage);
        goodsNameView.setText(p_data.getPhaseInfo().getMedia().getBasic().getSummary());
        // Each panel gets the item only if it was made visible above, using the visibility just
        // set as the test.
        if (addressView.getVisibility() == View.VISIBLE)
            addressView.setCurData(p_data);
        if (chargeView.getVisibility() == View.VISIBLE)
            chargeView.setCurData(p_data);
        if (couponView.getVisibility() == View.VISIBLE)
            couponView.setCurData(p_data);
    }

    /**
     * Reassigned by initViews on each bind; between binds they reflect the last bound row.
     */
    private TextView phaseIdView;
    private TextView goodsNameView;
    private ImageView goodsImage;
    private TextView luckyNumberView;
    private WinRecordBottomAddress addressView;
    private WinRecordBottomCharge chargeView;
    private WinRecordBottomCoupon couponView;

    /**
     * Each lookup is cast to a specific view class, so the row layout must declare these ids with
     * those exact classes or binding throws ClassCastException.
     */
    private void initViews(RecyclerView.ViewHolder p_viewHolder) {
        phaseIdView = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_phase_id);
        goodsNameView = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_goods_name);
        goodsImage = (ImageView) p_viewHolder.itemView.findViewById(R.id.iv_goods_img);
        luckyNumberView = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_lucky_number);
        addressView = (WinRecordBottomAddress) p_viewHolder.itemView.findViewById(R.id.address_view);
        chargeView = (WinRecordBottomCharge) p_viewHolder.itemView.findViewById(R.id.charge_view);
        couponView = (WinRecordBottomCoupon) p_viewHolder.itemView.findViewById(R.id.coupon_view);
    }
}
