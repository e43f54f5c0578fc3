/*
 * Shows the delivery part of a win record for a physical prize. setCurData compares the record's
 * status, the reward info stored as JSON, and the user's saved address to choose one of four
 * states: shipped, no address, address not yet submitted, or waiting for delivery. onClick can
 * open the address screen or copy the tracking number. It can also submit the saved address for
 * the current phase and then broadcast a PhaseInfoEvent. The submit and copy actions read curData,
 * so setCurData must run before they are clicked.
 */
package video.perfection.com.minemodule.ui.treasure.winRecord;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.AccountAddressBean;
import video.perfection.com.commonbusiness.model.RewardInputInfo;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.event.PhaseInfoEvent;
import video.perfection.com.minemodule.ui.treasure.ReceiveAddressActivity;
import video.perfection.com.minemodule.utils.MineEnums;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * 地址类型
 */
public class WinRecordBottomAddress extends LinearLayout implements View.OnClickListener {
    private static final String tag = "WinRecordBottomAddress";
    private TextView addressStatus;
    private TextView viewAddress;
    private LinearLayout logisticLayout;
    private TextView logisticCompany;
    private TextView logisticNumber;
    private Button submitButton;
    private Button addAddressButton;

    /**
     * Set by setCurData and read by the submit and copy handlers.
     */
    private TreasureItemBean curData;


    public WinRecordBottomAddress(Context context) {
        super(context);
        initView(context);
    }

    public WinRecordBottomAddress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WinRecordBottomAddress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout itself, so the found views are its children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_win_record_bottom_address, this);
        addressStatus = (TextView) root.findViewById(R.id.address_status);
        viewAddress = (TextView) root.findViewById(R.id.tv_view_address);
        logisticCompany = (TextView) root.findViewById(R.id.logistic_company);
        logisticNumber = (TextView) root.findViewById(R.id.logistic_number);
        logisticLayout = (LinearLayout) root.findViewById(R.id.layout_logistic);
        submitButton = (Button) root.findViewById(R.id.btn_submit);
        addAddressButton = (Button) root.findViewById(R.id.btn_add_address);
        // All four click targets share this listener and are told apart by id in onClick.
        root.findViewById(R.id.tv_view_address).setOnClickListener(this);
        submitButton.setOnClickListener(this);
        addAddressButton.setOnClickListener(this);
        root.findViewById(R.id.btn_copy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_view_address) {
            // Viewing the address opens ReceiveAddressActivity with 0; adding an address passes 1.
            ReceiveAddressActivity.start(((Activity) getContext()), 0);
        }
        if (view.getId() == R.id.btn_submit) {
            // Without a network connection, the user sees the retry message and no request is
            // built.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Tip.makeText(((Activity) getContext()), video.perfection.com.playermodule.R.string.failed_try_it_again).show();
                return;
            }
            // The user's saved address is copied into a RewardInputInfo and serialized as JSON;
            // the same JSON is sent to the server and later posted in the event.
            AccountAddressBean address = UserManager.getInstance().getUserInfo().getAccountAddressBean();
            RewardInputInfo input = new RewardInputInfo();
            input.setName(address.getName());
            input.setPhoneNum(address.getPhone());
            input.setAddress(address.getAddress());
            final String json = JsonParser.getInstance().toJson(input);
            Map<String, Object> map = new HashMap<>();
            // The request is keyed by the phase string and carries the JSON under "info".
            map.put("phase_id", curData.getPhaseInfo().getPhaseDetail().getPhaseStr());
            map.put("info", json);
            // Results are unwrapped, then moved onto the app schedulers. Only a non-null result
            // with return code 1 counts as success.
            ApiServiceManager.getInstance().getApiService().submitTreasureReward(map).compose(RxTransformers.forFlowableResult())
                    .compose(RxTransformers.flowableSchedulers())
                    .subscribe(new Consumer<SimpleResult>() {
                        @Override
                        public void accept(@NonNull SimpleResult o) throws Exception {
                            if (o != null && o.getReturnCode() == 1) {
                                Tip.makeText((Activity) getContext(), "submit success").show();
                                // The event carries the phase as a number together with the
                                // submitted JSON, so subscribers receive exactly what was sent.
                                EventBus.getDefault().post(new PhaseInfoEvent(Long.parseLong(curData.getPhaseInfo().getPhaseDetail().getPhaseStr()), json));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The error is logged only in debug builds, but the retry message is
                            // always shown.
                            if (Logger.isDebug()) {
                                Logger.error(tag, "用户中奖信息补充 throwable = " + throwable);
                            }
                            Tip.makeText((Activity) getContext(), video.perfection.com.playermodule.R.string.failed_try_it_again).show();
                        }
                    });
        }
        if (view.getId() == R.id.btn_add_address) {
            ReceiveAddressActivity.start(((Activity) getContext()), 1);
        }
        if (view.getId() == R.id.btn_copy) {
            // The tracking number is read from the reward record's info JSON; if parsing yields
            // null, nothing is copied and no message appears.
            RewardInputInfo info = JsonParser.getInstance().fromJson(curData.getRewardInfo().getRewardRecord().getInfo(), RewardInputInfo.class);
            if (info != null) {
                ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); //获取系统剪贴板
                clipboardManager.setText(info.getLogisticsNum());
                Tip.makeText((Activity) getContext(), "copy success").show();
            }
        }
    }

    public void setCurData(TreasureItemBean curData) {
        this.curData = curData;
        // The user's saved address decides between the two states that come before shipping.
        AccountAddressBean address = UserManager.getInstance().getUserInfo().getAccountAddressBean();
        RewardInputInfo info = JsonParser.getInstance().fromJson(curData.getRewardInfo().getRewardRecord().getInfo(), RewardInputInfo.class);
        // Status 1 takes precedence: the logistics block is shown and both buttons are hidden.
        // Company and number are filled only when the info JSON parses.
        if (curData.getRewardInfo().getRewardRecord().getStatus() == 1) {
            logisticLayout.setVisibility(VISIBLE);
            submitButton.setVisibility(GONE);
            addAddressButton.setVisibility(GONE);
            addressStatus.setText(MineEnums.DeliveryStatus.HAS_DELIV.getName());
            if (info != null) {
                logisticNumber.setText(getContext().getString(R.string.str_logistic_number, info.getLogisticsNum()));
                logisticCompany.setText(getContext().getString(R.string.str_shipped_by, info.getLogistics()));
            }
        } else if (address == null || TextUtils.isEmpty(address.getAddress())) {
            viewAddress.setVisibility(GONE);
            logisticLayout.setVisibility(GONE);
            addressStatus.setText(MineEnums.AddressStatus.NO_ADDRESS.getName());
            submitButton.setVisibility(GONE);
            addAddressButton.setVisibility(VISIBLE);
        } else {
            // A saved address but no address yet in the reward info means the record can still be
            // submitted. An address in the info means it was submitted and is waiting. For
            // example, a saved address plus info {"address":""} shows the submit button.
            if (info == null || TextUtils.isEmpty(info.getAddress())) {
                addressStatus.setText(MineEnums.AddressStatus.HAS_ADDRESS.getName());
                submitButton.setVisibility(VISIBLE);
                addAddressButton.setVisibility(GONE);
            } else {
                addressStatus.setText(MineEnums.DeliveryStatus.WAIT_DELIV.getName());
                submitButton.setVisibility(GONE);
                addAddressButton.setVisibility(GONE);
            }
            viewAddress.setVisibility(VISIBLE);
            logisticLayout.setVisibility(GONE);
        }
    }
}
