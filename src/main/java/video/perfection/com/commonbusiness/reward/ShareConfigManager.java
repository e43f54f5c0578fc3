/*
 * Decides whether the red-packet share prompt may be shown and holds the share title, subtitle,
 * image and open flag it uses. Its state lives in the singleton and in AppPreferences: a per-day
 * share count, the time the count was last reset, the raw config JSON and the open flag. Both the
 * constructor and shouldShowShare reset the count once a new day has begun, and onShareSuccess
 * raises it. shouldShowShare allows at most three counted shares a day, for a logged-in user,
 * while the config is open. saveConfig stores and applies JSON at once, while refreshShareConfig
 * reloads the stored JSON on an io thread and applies it on the main thread.
 */
package video.perfection.com.commonbusiness.reward;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.DeviceIds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiClientFactory;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.ShareConfigResult;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.playcorelib.util.Logger;

public class ShareConfigManager {

    public static final String TAG = "UmengApi";
    private static class InstanceHolder {
        private static ShareConfigManager INSTANCE  = new ShareConfigManager();
    }

    /**
     * Fallback share image, used by the built-in config and whenever a reloaded config has no
     * imgUrl.
     */
    private final String shareLogoUrl = ApiClientFactory.serverUrl() + "kd/static/images/share/logo.png";

    /**
     * Shares counted since the last reset; it is written to the "red_pack_show_config" preference
     * after each success and each reset.
     */
    private int shareCount;

    private ShareConfigManager() {
        shareCount = AppPreferences.getInstance().getInt("red_pack_show_config", 0);
        boolean isOpen = AppPreferences.getInstance().getBoolean("red_pack_controller", false);

        long lastTime = AppPreferences.getInstance().getLong("red_pack_show_time_config", 0L);
        // A zero time means no reset time was ever stored, so this start only records now and
        // keeps the count that was read.
        if(lastTime == 0){
            if (Logger.isEnabled()) {
                Logger.debug(TAG,"mCount = " + shareCount);
            }
            AppPreferences.getInstance().putLong("red_pack_show_time_config", System.currentTimeMillis());
        }else{
            long current = System.currentTimeMillis();
            int daysBetweenMillis = CommonTextUtils.daysBetweenMillis(lastTime, current);
            if (Logger.isEnabled()) {
                Logger.debug(TAG,"mCount = "+shareCount+", gap = " + daysBetweenMillis);
            }
            // Any positive day gap, for example 1 when the last reset was on an earlier day,
            // clears the count in memory and in preferences and restarts the day at now.
            if(daysBetweenMillis > 0){
                resetShareCount();
                AppPreferences.getInstance().putInt("red_pack_show_config", 0);
                AppPreferences.getInstance().putLong("red_pack_show_time_config", current);
            }
        }

        // Built-in share text and logo, used until saveConfig or a stored JSON replaces this
        // object; isOpen comes from the last saved config, or false if none was ever saved.
        shareConfig = new ShareConfig();
        shareConfig.title = "[拼手气红包] 领得人越多红包越大！";
        shareConfig.subtitle = "看点小视频10元大红包，等你翻倍领取~";
        shareConfig.imgUrl = shareLogoUrl;
        shareConfig.isOpen = isOpen;
    }

    public void saveConfig(JSONObject jsonObject){
        if(jsonObject != null){

            if (Logger.isEnabled()) {
                Logger.debug(TAG, "saveConfig !"+jsonObject);
            }
            // The raw JSON is stored before parsing so that refreshShareConfig can rebuild the
            // same config on a later start.
            AppPreferences.getInstance().putString("red_pack_config", jsonObject.toString());
            Gson gson = ApiClientFactory.getGson();
            if(gson != null){
                // Replaces the whole object, so any field the JSON lacks takes its Java default;
                // unlike loadShareConfig, an empty imgUrl is not filled with the logo here.
                shareConfig = gson.fromJson(jsonObject.toString(),ShareConfig.class);
                // Persisting isOpen lets the constructor start with the right flag before any JSON
                // is reloaded.
                AppPreferences.getInstance().putBoolean("red_pack_controller", shareConfig.isOpen);
            }
        }
    }

    /**
     * An empty token makes onShareSuccess count the next share again.
     */
    public void resetShareToken(){
        if(this.shareConfig != null){
            this.shareConfig.token = "";
        }
    }

    public static ShareConfigManager getInstance() {
        if (ShareConfigManager.InstanceHolder.INSTANCE == null) {
            synchronized (ShareConfigManager.class) {
                if (ShareConfigManager.InstanceHolder.INSTANCE == null)
                    ShareConfigManager.InstanceHolder.INSTANCE = new ShareConfigManager();
            }
        }
        return ShareConfigManager.InstanceHolder.INSTANCE;
    }

    public void refreshShareConfig() {
        loadShareConfig();
    }

    /**
     * When no JSON is stored nothing is emitted, so the stream just completes and the current
     * config stays in place.
     */
    private void loadShareConfig() {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, " loadShareConfig - 》loadShareConfig start >>>>>>");
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, " loadShareConfig - 》 ObservableEmitter !");
                }
                String json = AppPreferences.getInstance().getString("red_pack_config", "");
                // RxJava 2 refuses a null from map: nothing stored yet keeps the built-in config.
                if (!TextUtils.isEmpty(json)) {
                    e.onNext(json);
                }
                e.onComplete();
            }
        }).map(new Function<String, ShareConfig>() {
            @Override
            public ShareConfig apply(String s) throws Exception {
                if (!TextUtils.isEmpty(s)) {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, " loadShareConfig - 》 apply ! from local gson");
                    }
                    // Parsing runs on the io scheduler chosen by subscribeOn below.
                    return ApiClientFactory.getGson().fromJson(s, ShareConfig.class);
                } else {
                    if (Logger.isEnabled()) {
                        Logger.debug(TAG, "loadShareConfig - 》apply >>>>>> no value");
                    }
                    return null;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareConfig>() {
                    @Override
                    public void accept(ShareConfig shareConfig) throws Exception {
                        // Runs on the main thread, so shareConfig is swapped there rather than on
                        // the io thread.
                        applyShareConfig(shareConfig);
                    }

                    void applyShareConfig(ShareConfig shareConfig) throws Exception {
                        if (shareConfig != null) {
                            ShareConfigManager.this.shareConfig = shareConfig;
                            // A stored config without an image falls back to the default logo URL.
                            if (TextUtils.isEmpty(ShareConfigManager.this.shareConfig.imgUrl)) {
                                ShareConfigManager.this.shareConfig.imgUrl = shareLogoUrl;
                            }
                            if (Logger.isEnabled()) {
                                Logger.debug(TAG, "loadShareConfig - 》ShareConfig = " + shareConfig);
                            }
                        }
                    }
                });
    }

    /**
     * Share settings; the four serialized fields map to JSON keys of the same names, while token
     * and forceCount decide in onShareSuccess whether a share is counted.
     */
    public static class ShareConfig {
        public boolean forceCount;
        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("subtitle")
        public String subtitle;

        @Expose
        @SerializedName("imgUrl")
        public String imgUrl;

        @Expose
        @SerializedName("isOpen")
        public boolean isOpen;
        public String token;

        public boolean isTokenEmpty(){
            return TextUtils.isEmpty(token);
        }

        @Override
        public String toString() {
            return "ShareConfig{" +
                    "title='" + title + '\'' +
                    ", subtitle='" + subtitle + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    '}';
        }
    }

    private ShareConfig shareConfig;

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * 1.只显示3次.
     * 2.需要登录.
     * 3.需要判断总分享配置
     */
    public boolean shouldShowShare() {
        // Runs first, so a count left over from an earlier day does not block today's prompt.
        resetShareCountIfNewDay();
        boolean isLogin = UserManager.getInstance().isLoggedIn();
        // Example: two counted shares today, logged in and config open gives true; after the third
        // share shareCount is 3 and the result stays false until the next day's reset.
        boolean showShare = shareCount < 3 && isLogin && shareConfig != null && shareConfig.isOpen;
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "shouldShowShare -> mShareConfig.isOpen = " + (shareConfig != null?shareConfig.isOpen:false) + " , isLogin = " + isLogin + "mCount= " + shareCount);
        }
        return showShare;
    }

    public void onShareSuccess() {
        // With a token set and no forced count the share is left uncounted; otherwise forceCount
        // is cleared so it applies to this one share only, and the count rises.
        if(shareConfig!= null && !TextUtils.isEmpty(shareConfig.token) && !shareConfig.forceCount){
            // a token is set and no forced count: this share is not counted
        }else{
            shareConfig.forceCount = false;
            shareCount++;
        }
        // Written in both branches, so the stored count always matches the field.
        AppPreferences.getInstance().putInt("red_pack_show_config", shareCount);
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "setShareSuccess -> shareCount = " + shareCount);
        }
    }

    /**
     * Sends the user token and the device id; results and errors reach the caller's consumers
     * through the shared scheduler and result transformers.
     */
    public void fetchShareResult(Consumer<ShareConfigResult> subscriber,Consumer<Throwable> onError){
        ApiServiceManager.getInstance().getEventService().getShareConfig(
                UserManager.getInstance().getUserToken(),
                DeviceIds.getDeviceId(AppContext.getContext())).compose(
                        RxTransformers.flowableSchedulers()).compose(
                                RxTransformers.forFlowableResult()).subscribe(subscriber,onError);
    }

    private void resetShareCount(){
        shareCount = 0;
    }

    private void resetShareCountIfNewDay(){
        long lastTime = AppPreferences.getInstance().getLong("red_pack_show_time_config", 0L);
        long current = System.currentTimeMillis();
        // Same day rule as the constructor, skipped while no reset time has been stored.
        if(lastTime > 0 && CommonTextUtils.daysBetweenMillis(lastTime, current) > 0){
            resetShareCount();
            AppPreferences.getInstance().putInt("red_pack_show_config", 0);
            AppPreferences.getInstance().putLong("red_pack_show_time_config", current);
        }
    }

    /**
     * Returns -1 when the prompt must not show, 0 when size is zero or less, and otherwise a
     * uniform index from 0 to size-1; for example, size 4 with a random 0.6 gives 2.4, which the
     * cast turns into 2.
     */
    public int pickRandomShareIndex(int size){

        if(!shouldShowShare())
            return -1;
        if(size <= 0)
            return 0;
        double v = Math.random() * size;
        return (int)v;
    }

}
