/*
 * Shows the phone-recharge part of a win record and picks one of three states in setCurData. The
 * states are completed (status 1), requested (the reward info JSON holds a phone number), or
 * awaiting input. In the input state, the button opens InputPhoneActivity for the record's phase.
 */
package video.perfection.com.minemodule.ui.treasure.winRecord;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.model.RewardInputInfo;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.ui.treasure.InputPhoneActivity;

/**
 * 手机充值类型
 */
public class WinRecordBottomCharge extends LinearLayout implements View.OnClickListener {
    private TextView chargeStatus;
    private TextView chargePhone;
    private Button inputButton;
    private LinearLayout chargeInfoLayout;

    /**
     * Set by setCurData; onClick reads its phase string.
     */
    private TreasureItemBean curBean;

    public WinRecordBottomCharge(Context context) {
        super(context);
        initView(context);
    }

    public WinRecordBottomCharge(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WinRecordBottomCharge(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_win_record_bottom_phone_charge, this);
        chargeStatus = (TextView) root.findViewById(R.id.charge_status);
        chargePhone = (TextView) root.findViewById(R.id.charge_phone);
        inputButton = (Button) root.findViewById(R.id.btn_input);
        // No click listener is attached here, so the input button does nothing until setCurData
        // runs.
        chargeInfoLayout = (LinearLayout) root.findViewById(R.id.charge_info_layout);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_input) {
            // The phase string is parsed to a long before it is passed on, so it must be numeric.
            InputPhoneActivity.start(((Activity) getContext()), Long.parseLong(curBean.getPhaseInfo().getPhaseDetail().getPhaseStr()));
        }
    }

    public void setCurData(TreasureItemBean curBean) {
        this.curBean = curBean;
        inputButton.setOnClickListener(this);
        // The reward record's info JSON supplies the phone number; a null parse result skips that
        // number.
        RewardInputInfo inputInfo = JsonParser.getInstance().fromJson(curBean.getRewardInfo().getRewardRecord().getInfo(), RewardInputInfo.class);
        // Status 1 wins over the other states; the phone is shown only if the info parsed.
        // Otherwise a non-empty phone means submitted, and anything else asks for input. For
        // example, status 0 with {"phoneNum":""} shows the input button.
        if (curBean.getRewardInfo().getRewardRecord().getStatus() == 1) {
            if (inputInfo != null) {
                chargePhone.setText(inputInfo.getPhoneNum());
            }
            chargeStatus.setText("Done!Will be completed within 7 business days.");
            inputButton.setVisibility(GONE);
            chargeInfoLayout.setVisibility(VISIBLE);
        } else if (inputInfo != null && !TextUtils.isEmpty(inputInfo.getPhoneNum())) {
            chargePhone.setText(inputInfo.getPhoneNum());
            chargeStatus.setText("Your request has been submitted.");
            inputButton.setVisibility(GONE);
            chargeInfoLayout.setVisibility(VISIBLE);
        } else {
            chargeStatus.setText("Enter your phone number");
            inputButton.setVisibility(VISIBLE);
            chargeInfoLayout.setVisibility(GONE);
        }

    }
}
