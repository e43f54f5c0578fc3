/*
 * Keeps one shared HP record (current and maximum) and an HP config, and moves the record as
 * numbered app events arrive. Construction reads the config from AppConfig JSON, with a generated
 * default as fallback. When the legacy flag is on, it then asynchronously loads the stored row for
 * the user or device id. synHpInfo overwrites the record from the server, and hpEvent adds or
 * subtracts config amounts. Each change is clamped, saved back through DBFlow and announced as an
 * HpEvent on the default EventBus.
 */
package yixia.seely.aspect.hp;

import android.content.Context;
import android.support.annotation.Nullable;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DeviceIds;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.db.HpInfo;
import video.perfection.com.commonbusiness.db.HpInfoTable;
import video.perfection.com.commonbusiness.eventindex.HpEvent;
import video.perfection.com.commonbusiness.model.v1.HpConfig;
import video.perfection.com.commonbusiness.model.v1.HpRsp;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.playcorelib.util.Logger;

public class HpManager {

    public static final String TAG = "HpManager";
    public static final String KEY = "hp_info";
    public static final String KEY_CONFIG = "hp_config";
    private static HpManager hpManager;
    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    public static final byte[] Lock = new byte[0];
    /**
     * Set only inside the DB load callback, whether or not a row was found, so it stays false when
     * the legacy flag is off.
     */
    private boolean isUserHpinited=false;

    /**
     * Created once in the constructor and then filled field by field, never replaced, so loaded,
     * fetched and event-adjusted values all live in the object that saveHpInfo2DB writes.
     */
    private HpInfo hpInfo;

    private HpConfig hpConfig;

    /**
     * Reused by every getShowHpString call on this instance.
     */
    private StringBuilder sb = new StringBuilder(10);
    private Context context;

    /**
     * The first caller's context creates the instance and later contexts are ignored; the outer
     * null check skips locking once it exists.
     */
    public static HpManager getInstance(Context context) {
        if (hpManager == null) {
            synchronized (Lock) {
                if (hpManager == null) {
                    hpManager = new HpManager(context);
                }
            }
        }
        return hpManager;
    }

    /**
     * Row key for the HP table, evaluated per call: the user id while logged in, otherwise the
     * device id.
     */
    private String getHpUserToken() {
        if (UserManager.getInstance().isLoggedIn()) {
            return UserManager.getInstance().getUserId();
        } else {
            return DeviceIds.getDeviceId(context);
        }
    }

    private HpManager(Context context) {
        // Holds the application context, so the singleton keeps no reference to the caller's
        // shorter-lived context.
        this.context = context.getApplicationContext();
        hpInfo = new HpInfo();
        // Config is set before the async load starts, so hpConfig is in place before the callback
        // or any hpEvent can run.
        initHpConfig();
        loadUserHpInfo();
    }

    private void loadUserHpInfo() {
        if (FeatureFlags.isLegacyEnabled()) {
            // The query finishes on a DBFlow transaction; until its callback runs, hpInfo keeps
            // whatever a new HpInfo holds.
            SQLite.select().from(HpInfo.class)
                    .where(new SQLOperator[]{HpInfoTable.uid.eq(getHpUserToken())})
                    .async()
                    .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<HpInfo>() {
                        @Override
                        public void onSingleQueryResult(QueryTransaction transaction, @Nullable HpInfo singleResult) {
                            // With no stored row the record stays unchanged, yet loading still
                            // counts as done.
                            if (singleResult != null) {
                                hpInfo.maxHp = singleResult.maxHp;
                                hpInfo.currentHp = singleResult.currentHp;
                                hpInfo.uid = singleResult.uid;
                            }
                            isUserHpinited=true;
                        }
                    });
        }
    }

    public String getShowHpString() {
        // Clears the reused builder first; currentHp 30 and maxHp 100 give "30/100".
        sb.delete(0, sb.length());
        return sb.append(hpInfo.currentHp).append("/").append(hpInfo.maxHp).toString();
    }

    private void saveHpInfo2DB(HpInfo hpInfo) {
        if (hpInfo != null) {
            hpInfo.async().insert();
        }
    }

    private void initHpConfig() {
        // Stored config JSON, or an empty string when none is stored; any null parse result falls
        // back to HpConfig.genearteDefault().
        String hpStr = AppConfig.getInstance().getString(KEY_CONFIG, "");
        HpConfig hpConfig = JsonParser.getInstance().fromJson(hpStr, HpConfig.class);
        if (hpConfig == null) {
            this.hpConfig = HpConfig.genearteDefault();
        } else {
            this.hpConfig = hpConfig;
        }
    }

    public void synHpInfo() {
        if (FeatureFlags.isLegacyEnabled()) {
            // Server exp and totalExp become current and maximum HP; the update event is posted
            // before the async save is queued.
            ApiServiceManager.getInstance().getEventService().getHpInfo()
                    .compose(RxTransformers.<BaseResponse<HpRsp>>flowableSchedulers())
                    .subscribe(new Consumer<BaseResponse<HpRsp>>() {
                        @Override
                        public void accept(BaseResponse<HpRsp> hpRsp) throws Exception {
                            if (hpRsp != null && hpRsp.getData() != null) {
                                hpInfo.currentHp = hpRsp.getData().exp;
                                hpInfo.maxHp = hpRsp.getData().totalExp;
                                EventBus.getDefault().post(HpEvent.Update_hp);
                                saveHpInfo2DB(hpInfo);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(TAG, throwable.getMessage() + "-获取体力配置失败");
                        }
                    });
        }
    }

    public void synHpConfig(String val) {
        // Keeps whatever the parser returns, with no default fallback, and writes nothing to
        // AppConfig; saveHpConfig persists it for initHpConfig to read on the next construction.
        hpConfig = JsonParser.getInstance().fromJson(val, HpConfig.class);
    }

    public void saveHpConfig(HpConfig config) {
        if (config != null) {
            AppConfig.getInstance().putString(KEY_CONFIG, JsonParser.getInstance().toJson(config));
        }
    }

    public HpConfig getHpConfig() {
        return this.hpConfig;
    }


    /**
     * 如果用户未初始化，不处理
     */
    public void hpEvent(int type) {
        // While maxHp is zero or negative the event is dropped, with nothing saved or posted.
        if (hpInfo.maxHp <= 0) return;
        Logger.d(TAG, "hpEvent = " + type);
        // Codes 80 and 81 spend HP and codes 1 to 5 add HP, each by its config amount; any other
        // code changes nothing but is still clamped, saved and posted.
        switch (type) {
            case 80:
                hpInfo.currentHp -= hpConfig.lookVideo;
                break;
            case 81:
                hpInfo.currentHp -= hpConfig.downloadVideo;
                break;

            case 3:
                hpInfo.currentHp += hpConfig.clickAd;
                break;

            case 4:
                hpInfo.currentHp += hpConfig.firstRegister;
                break;

            case 1:
                hpInfo.currentHp += hpConfig.inviteFriend;
                break;

            case 2:
                hpInfo.currentHp += hpConfig.share;
                break;

            case 5:
                hpInfo.currentHp += hpConfig.hpRecovery;
                break;
        }
        // Clamp to [0, maxHp]: with maxHp 100, currentHp 95 plus clickAd 10 gives 105, capped at
        // 100; currentHp 3 minus lookVideo 5 gives -2, raised to 0.
        hpInfo.currentHp = Math.min(hpInfo.maxHp, hpInfo.currentHp);
        hpInfo.currentHp = Math.max(0, hpInfo.currentHp);
        saveHpInfo2DB(hpInfo);
        // Posts exactly one event: Empty_hp at zero, Not_enough_hp at or below the low limit,
        // otherwise Update_hp.
        if (hpInfo.currentHp == 0) {
            EventBus.getDefault().post(HpEvent.Empty_hp);
        } else if (!checkIfEventAllowed()) {
            EventBus.getDefault().post(HpEvent.Not_enough_hp);
        } else {
            EventBus.getDefault().post(HpEvent.Update_hp);
        }
    }

    public boolean checkIfEventAllowed() {
        // Allowed when maxHp is not positive or current HP is strictly above maxHp * hpLowLimit;
        // HP equal to that threshold is refused.
        if (hpInfo.maxHp <= 0 || hpInfo.currentHp > hpInfo.maxHp * hpConfig.hpLowLimit) {
            return true;
        }
        return false;
    }

    public boolean checkIfHpEmpty() {
        // With maxHp zero or negative this reports false even when currentHp is 0.
        if (hpInfo.maxHp > 0 && hpInfo.currentHp <= 0)
            return true;
        return false;
    }

    /**
     * True only after the legacy-flag DB load callback has run.
     */
    public boolean isHpSysinited(){
        return isUserHpinited;
    }

}
