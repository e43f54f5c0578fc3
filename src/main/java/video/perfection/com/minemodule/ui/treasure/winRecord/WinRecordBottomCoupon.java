/*
 * Shows the coupon part of a win record; its check button opens CouponDetailActivity with the item
 * given to setCurData.
 */
package video.perfection.com.minemodule.ui.treasure.winRecord;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.ui.treasure.CouponDetailActivity;

/**
 * 优惠券类型
 */
public class WinRecordBottomCoupon extends LinearLayout implements View.OnClickListener {

    /**
     * Stays null until setCurData runs; onClick passes it on as it is.
     */
    private TreasureItemBean couponBean;

    public WinRecordBottomCoupon(Context context) {
        super(context);
        initView(context);
    }

    public WinRecordBottomCoupon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WinRecordBottomCoupon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_win_record_bottom_coupons, this);
        // Only the check button receives the listener, so onClick does not test the id.
        root.findViewById(R.id.btn_check).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        CouponDetailActivity.start((Activity) getContext(), couponBean);
    }

    public void setCurData(TreasureItemBean curData) {
        this.couponBean = curData;
    }
}
