/*
 * Lists the user's push-notification switches and sends every change back to the server.
 * loadSettings requests the config list and renders each group as a header, one switch row per
 * item and a footer inside settingUiRoot. On the first successful pass it also fetches the
 * server's list of disabled types and stores them as off. Each row's initial state comes from a
 * preference key built from SETTING_KEY plus the item type, and is recorded in settingStates. A
 * tap sends a snapshot of the whole map with each value inverted. On success only the tapped
 * type's preference is saved; on failure the switch and map entry are rolled back.
 */
package video.perfection.com.minemodule.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.kg.v1.util.AppPreferences;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;
import lab.com.commonview.view.SwitchButton;

import org.reactivestreams.Publisher;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.model.NotificationConfigData;
import video.perfection.com.commonbusiness.model.NotificationConfigItemPost;
import video.perfection.com.commonbusiness.model.NotificationConfigItemWrapper;
import video.perfection.com.commonbusiness.model.NotificationConfigListPost;
import video.perfection.com.commonbusiness.model.NotificationsConfigDataWrapper;
import video.perfection.com.commonbusiness.model.NotificationsConfigStatusWrapper;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * 配置各个开关之后，其值持久化到本地，key规则为
 * {@link NotificationsSettingFragment#SETTING_KEY}+item_type
 */

public class NotificationsSettingFragment extends CommonActivityFragment implements View.OnClickListener,
        Tips.TipCallback {
    /**
     * Prefix of the per-item preference key: an item of type "t" is stored under this prefix plus
     * "t", where true means on and a missing key reads as on in addItems.
     */
    private static final String SETTING_KEY = "notifications_setting_";
    /**
     * Flag that becomes true only after the disabled-types list has been synced and the config
     * rendered once; while it is false, loadSettings fetches that list before the config.
     */
    private static final String SETTING_CACHE_STATUS_KEY = "notifications_setting_cache_status";
    @BindView(R2.id.setting_ui_root)
    LinearLayout settingUiRoot;
    @BindView(R2.id.tips_ly)
    Tips mTips;
    private LayoutInflater inflater;
    /**
     * Item type to current switch state for every rendered row; it is sent whole on each toggle.
     * It stays null until onViewCreated, and saveState and updateSwitch do nothing while it is
     * null.
     */
    private Map<String, Boolean> settingStates;

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.notifications_setting_fragment_ui;
    }

    @Override
    public int getPageDef() {
        return 13;
    }

    @Override
    protected void initViews() {
        // renderConfig returns without drawing anything while this is still null.
        inflater = LayoutInflater.from(getContext());
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.notifications_setting);
        }
        if (mTips != null) {
            mTips.setTipCallback(this);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map must exist before loadSettings, or addItems would render rows without recording
        // their states and a later toggle would send nothing for them.
        settingStates = new HashMap<>();
        loadSettings();
    }

    private void loadSettings() {
        // With no network no request is made and the retry tip is shown; onRetry runs this method
        // again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showRetry();
            return;
        }
        if (mTips != null) {
            mTips.showTip(Tips.TipType.LoadingTip);
        }
        // Read once and captured by the subscriber below, so the flag is written only on the pass
        // that did the sync.
        final boolean cached = AppPreferences.getInstance().getBoolean(SETTING_CACHE_STATUS_KEY, false);
        Flowable<BaseResponse<NotificationsConfigDataWrapper>> rx;
        if (cached) {
            rx = fetchConfig();
        } else {
            // First-run chain: fetch the disabled types, turn the response into a status wrapper,
            // store each type as off, then switch to the same config request the cached branch
            // uses.
            rx = ApiServiceManager.getInstance()
                    .getApiService()
                    .getPushOffList()
                    .compose(RxTransformers.<NotificationsConfigStatusWrapper>forFlowableResult())
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<NotificationsConfigStatusWrapper>() {
                        @Override
                        public void accept(@NonNull NotificationsConfigStatusWrapper statusWrapper) throws Exception {
                            List<String> statusList = statusWrapper.getNotificationConfigStatusList();
                            if (statusList != null) {
                                for (String item : statusList) {
                                    // Writing false here makes addItems render these types
                                    // switched off; types not in the list keep their stored value
                                    // or the default of on.
                                    AppPreferences.getInstance().putBoolean(SETTING_KEY + item, false);
                                }
                            }
                        }
                    })
                    .flatMap(new Function<NotificationsConfigStatusWrapper, Publisher<BaseResponse<NotificationsConfigDataWrapper>>>() {
                        @Override
                        public Publisher<BaseResponse<NotificationsConfigDataWrapper>> apply(@NonNull NotificationsConfigStatusWrapper notificationsConfigStatusWrapper) throws Exception {
                            // Both branches end in the same config response type, so one
                            // subscriber below handles either path.
                            return fetchConfig();
                        }
                    });
        }
        if (rx != null) {
            Disposable subscription = rx
                    .compose(RxTransformers.<NotificationsConfigDataWrapper>forFlowableResult())
                    .compose(RxTransformers.<NotificationsConfigDataWrapper>flowableSchedulers())
                    .subscribe(new Consumer<NotificationsConfigDataWrapper>() {
                        @Override
                        public void accept(@NonNull NotificationsConfigDataWrapper configData) throws Exception {
                            // A null wrapper is handled like a failed request and shows the retry
                            // tip.
                            if (configData != null) {
                                renderConfig(configData);
                                hideTips();
                                // Set only after a successful render, so a failed first load
                                // repeats the disabled-types sync next time.
                                if (!cached) {
                                    AppPreferences.getInstance().putBoolean(SETTING_CACHE_STATUS_KEY, true);
                                }
                            } else {
                                showRetry();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // An error from either request or from the preference writes ends here
                            // and only shows the retry tip.
                            showRetry();
                        }
                    });
            // The subscription is registered for disposal only while the fragment is attached.
            if(isAdded()){
                addRxDestroy(subscription);
            }
        }
    }

    private Flowable<BaseResponse<NotificationsConfigDataWrapper>> fetchConfig() {
        return ApiServiceManager.getInstance()
                .getApiService()
                .getPushOnOffList();
    }

    private void showRetry() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.Retry);
        }
    }

    private void hideTips() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.HideTip);
        }
    }

    /**
     * Groups are appended in list order as header, items, footer. A null or empty list draws
     * nothing, and the caller still hides the tips.
     */
    private void renderConfig(NotificationsConfigDataWrapper configData) {
        if (inflater == null) {
            return;
        }
        List<NotificationConfigData> configDataList = configData.getNotificationConfigList();
        if (configDataList != null && configDataList.size() > 0) {
            for (NotificationConfigData cd : configDataList) {
                addHeader(cd.getHeaderTitle());
                addItems(cd.getNotificationConfigOptions());
                addFooter();
            }
        }
    }

    private void addHeader(String title) {
        View header = inflater.inflate(R.layout.notifications_config_header_ui, null);
        TextView tvTitle = (TextView) header.findViewById(R.id.message_notification_title);
        tvTitle.setText(title);
        settingUiRoot.addView(header);
    }

    private void addItems(List<NotificationConfigItemWrapper> configItemWrappers) {
        // A null or empty option list leaves the group with just its header and footer.
        if (configItemWrappers == null || configItemWrappers.size() <= 0) {
            return;
        }
        for (NotificationConfigItemWrapper item : configItemWrappers) {
            if (item == null) {
                continue;
            }
            View itemView = inflater.inflate(R.layout.notifications_config_item_ui, null);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.notifications_config_item_title);
            TextView tvDescription = (TextView) itemView.findViewById(R.id.notification_config_item_description);
            SwitchButton switchButton = (SwitchButton) itemView.findViewById(R.id.notification_config_item__switch);
            tvTitle.setText(item.getItemName());
            tvDescription.setText(item.getItemDescription());
            // Defaults to on when no value is stored for this type.
            boolean checkedState = AppPreferences.getInstance().getBoolean(SETTING_KEY + item.getItemType(), true);
            //保存状态
            saveState(item.getItemType(), checkedState);
            // The tag carries the item type that updateSwitch reads back to know which entry the
            // click changed.
            switchButton.setCheckedImmediatelyNoEvent(checkedState);
            switchButton.setTag(item.getItemType());
            switchButton.setOnClickListener(this);
            settingUiRoot.addView(itemView);
        }
    }

    private void addFooter() {
        View footer = inflater.inflate(R.layout.notifications_config_footer_ui, null);
        settingUiRoot.addView(footer);
    }

    /**
     * A repeated item type overwrites the earlier entry, so the map holds one state per type.
     */
    private void saveState(String type, boolean state) {
        if (settingStates != null) {
            settingStates.put(type, state);
        }
    }

    @Override
    public void onRetry() {
        loadSettings();
    }

    /**
     * Posts the state of every known item, not just the tapped one. Example: the map holds {a: on,
     * b: on} and b is switched off, so the request carries a=0 and b=1. The tapped type's
     * preference is written only after the server accepts the change.
     */
    private void updateSwitch(final SwitchButton switchButton, final boolean checked) {
        if (switchButton == null || settingStates == null) {
            return;
        }
        final String itemType = (String) switchButton.getTag();
        // Rows without a type tag are ignored and send nothing.
        if (TextUtils.isEmpty(itemType)) {
            return;
        }
        // A tag missing from the map is not added, but the request is still sent with the other
        // entries.
        if (settingStates.containsKey(itemType)) {
            settingStates.put(itemType, checked); //update state
        }
        NotificationConfigListPost configListPost = new NotificationConfigListPost();
        Iterator<Map.Entry<String, Boolean>> iterator = settingStates.entrySet().iterator();
        // Entries follow HashMap iteration order, not the order on screen.
        List<NotificationConfigItemPost> configList = new ArrayList<>(settingStates.size());
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            NotificationConfigItemPost itemPost = new NotificationConfigItemPost(entry.getKey(),
                    (!entry.getValue()) ? 1 : 0); //状态取反
            configList.add(itemPost);
        }
        configListPost.setConfigList(configList);
        Disposable subscription = ApiServiceManager.getInstance()
                .getApiService()
                .updatePushOnOff(configListPost)
                .compose(RxTransformers.<SimpleResult>forFlowableResult())
                .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                .subscribe(new Consumer<SimpleResult>() {
                    @Override
                    public void accept(@NonNull SimpleResult simpleResult) throws Exception {
                        // save state to sp
                        AppPreferences.getInstance().putBoolean(SETTING_KEY + itemType, checked);
                        Tip.makeText(getActivity(),R.string.mine_str_0030).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Restores the pre-tap state in both the switch and the map, so a later
                        // snapshot does not resend the rejected value.
                        switchButton.setCheckedImmediatelyNoEvent(!checked);// cancel checked state
                        if (settingStates != null && settingStates.containsKey(itemType)) {
                            settingStates.put(itemType, !checked);
                        }
                        Tip.makeText(getActivity(),R.string.mine_str_0031).show();
                    }
                });
        if (isAdded()) {
            addRxDestroy(subscription);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null && v instanceof SwitchButton) {
            SwitchButton switchButton = (SwitchButton) v;
            // The switch's checked state at click time is passed as the value to send.
            updateSwitch(switchButton, switchButton.isChecked());
        }
    }

    /**
     * Tip callbacks other than retry do nothing on this screen.
     */
    @Override
    public void onDefaultClick() {

    }

    @Override
    public void onAction(int action, Object... args) {

    }
}
