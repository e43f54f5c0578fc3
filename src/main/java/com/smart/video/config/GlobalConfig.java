/*
 * Fetches the silent global configuration from the cloud service and copies its sections into
 * AppConfig, AppPreferences, PlayerPrefs and several managers. A request starts from
 * notifyChanged, which the singleton registers with CallbackDispatcher and which its own
 * main-looper handler also calls for retries. The response body is read as a string and passed to
 * parseConfig. parseConfig sets the shared state to Success or Init and, on failure, schedules up
 * to three delayed retries before resetting the download proxy. The state, the retry count and the
 * single pending retry message are shared between these paths.
 */
package com.smart.video.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.smart.video.push.PushSpacingTask;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;
import org.json.JSONTokener;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.download.DownloadManagerProxy;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.MineActivityConfigBean;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.reward.ShareConfigManager;
import video.perfection.com.commonbusiness.task.CallbackDispatcher;
import video.perfection.com.commonbusiness.task.ChangeListener;
import video.perfection.com.playermodule.utils.JsonListUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.playcorelib.config.NetworkConfig;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

import yixia.seely.aspect.hp.HpManager;

/**
 * 全局配置拉取，获取的是静默的全局配置
 */
public class GlobalConfig implements ChangeListener {
  /**
   * The holder initializes the singleton on first access, and its constructor registers the
   * instance as the dispatcher's listener.
   */
  private static class GlobalConfigHolder {
    private static GlobalConfig instance = new GlobalConfig();
  }

  private enum GlobalConfigState {
    Init,
    Requesting,
    Success
  }

  private final String tag = "GlobalConfig";
  private GlobalConfigState state = GlobalConfigState.Init;

  /**
   * Counts failed parses so far; at most maxRetry delayed retries follow a failing attempt before
   * the code gives up.
   */
  private int retryCount = 0;
  private final int maxRetry = 3;

  /**
   * Serializes notifyChanged between dispatcher callbacks and handler retries.
   */
  private ReentrantLock lock = new ReentrantLock();

  private Handler handler;

  /**
   * Message code for the delayed retry; calling removeMessages with it before each send keeps at
   * most one retry pending.
   */
  private static final int retryMessageWhat = 15;

  /**
   * The handler is bound to the main looper, and registering here lets the dispatcher call
   * notifyChanged as soon as the singleton exists.
   */
  private GlobalConfig() {
    handler = new GlobalConfigHandler();
    CallbackDispatcher.getInstance().setListener(this);
  }

  public static GlobalConfig getInstance() {
    if (GlobalConfigHolder.instance == null) {
      synchronized (GlobalConfig.class) {
        if (GlobalConfigHolder.instance == null) {
          GlobalConfigHolder.instance = new GlobalConfig();
        }
      }
    }
    return GlobalConfigHolder.instance;
  }

  /**
   * Allows a fresh fetch cycle with a full retry budget; it does not cancel a retry message that
   * is already scheduled.
   */
  public void reset() {
    state = GlobalConfigState.Init;
    retryCount = 0;
  }

  @Override
  public void notifyChanged() {
    lock.lock();
    // Only a move out of Init cancels a pending retry; the request below is sent whatever the
    // state, so each call issues one request.
    if (GlobalConfigState.Init == state) {
      // 设置状态正在拉取全局配置
      state = GlobalConfigState.Requesting;
      handler.removeMessages(retryMessageWhat);
    }
    HashMap<String, Object> requestBody = new HashMap<>();
    // The raw body is converted to a string in map, and only that string reaches parseConfig.
    ApiServiceManager.getInstance().getCloudService()
        .getGlobalConfig(requestBody).map(new Function<ResponseBody, String>() {
      @Override
      public String apply(@NonNull ResponseBody result) throws Exception {
        Logger.log(tag, "accept result = " + result.toString());
        return result.string();
      }
    }).compose(RxTransformers.flowableSchedulers()).subscribe(new Consumer<String>() {
      @Override
      public void accept(@NonNull String result) throws Exception {
        Logger.log(tag, "accept result = " + result);
        parseConfig(result);
      }
    }, new Consumer<Throwable>() {
      @Override
      public void accept(@NonNull Throwable throwable) throws Exception {
        // A network or read error resets the download proxy but schedules no retry and leaves
        // state unchanged; only parseConfig drives the retry path.
        DownloadManagerProxy.getInstance().reset();
      }
    });
    lock.unlock();

  }

  /**
   * Writes every server setting into local preferences. success becomes true when code is "0",
   * and returns to false if a later step throws.
   */
  private void parseConfig(String result) {
    boolean success = false;
    try {
      // An empty body returns at once, skipping the state update and retry logic at the end, so
      // state stays as it was and no retry is scheduled.
      if (TextUtils.isEmpty(result)) {
        return;
      }
      // A reply that is not a JSON object makes this cast throw, and the catch treats that as a
      // failed parse.
      JSONObject jsonRoot = (JSONObject) new JSONTokener(result).nextValue();
      String code = jsonRoot.optString("code");
      // Any code other than "0" leaves success false and skips every section, so a retry is
      // scheduled below.
      if ("0".equals(code)) {
        success = true;
        // 获取数据
        JSONObject data = jsonRoot.optJSONObject("data");
        // The data object must be present; without it this call throws and the whole parse counts
        // as failed.
        if (data.has("kd.apiError")) {
          int key = data.optInt("kd.apiError");
          AppPreferences.getInstance().putInt("kg_api_error_deliver", key);
        }
        // 下载地址
        String downloaUrl = data.optString("kd.download.url");
        JSONObject obj;
        String text;
        String url;
        // 关注界面，自定义提示字段
        if (data.has("kd.friend.prompt")) {
          obj = data.optJSONObject("kd.friend.prompt");
          if (obj != null) {
            // 绑定提示
            text = obj.optString("bindPhone");
            // Each prompt field is written even when missing, which replaces the earlier text with
            // an empty string.
            AppConfig.getInstance().putString("user_account_bind_phone_tip", text);
            // 登录提示
            text = obj.optString("login");
            AppConfig.getInstance().putString("user_account_login_phone_tip", text);
            // 通讯录查找提示
            text = obj.optString("phoneFriend");
            AppConfig.getInstance().putString("user_add_friend_phone_find_tip", text);
            // 邀请分享提示
            text = obj.optString("shareText");
            // The download URL, when non-empty, is appended directly after the share text with no
            // separator.
            AppConfig.getInstance().putString("user_add_friend_share_tip", text +
                (TextUtils.isEmpty(downloaUrl) ? "" : downloaUrl));
            //邀请分享img
            text = obj.optString("shareImg");
            AppConfig.getInstance().putString("user_add_friend_share_img", text);
          }
        }
        //邀请码配置
        obj = data.optJSONObject("kdhw.invitation.code");
        if (obj != null) {
          url = obj.optString("url");
          if (!TextUtils.isEmpty(url)) {
            AppConfig.getInstance().putString("kdhw.invitation.code", url);
          }
          String title = obj.optString("title");
          if (!TextUtils.isEmpty(title)) {
            AppConfig.getInstance().putString("kdhw.invitation.code.title", title);
          }
        }
        // 预加载设置
        obj = data.optJSONObject("kd.mp4perload");
        // Missing fields fall back to the defaults given to optInt and optLong, and the 0/1 flags
        // become booleans in which only 1 means on.
        if (obj != null) {
          if (Logger.isDebug()) {
            Logger.debug(tag, "mp4PreCache", obj.toString());
          }
          // cache_type
          int key = obj.optInt("cache_type", 2);
          AppConfig.getInstance().putInt("kg_mp4_switch_type", key);
          // cache_on
          key = obj.optInt("cache_on", 0);
          AppConfig.getInstance().putBoolean("kg_mp4_switch", 1 == key);
          // cellular_on
          key = obj.optInt("cellular_on", 0);
          AppConfig.getInstance().putBoolean("kg_mp4_switch_cellular", 1 == key);
          // kg_mp4_currents_wifi_number
          key = obj.optInt("concurrent_tasks_wifi", 4);
          AppConfig.getInstance().putInt("kg_mp4_currents_wifi_number", key);
          // kg_mp4_currents_cellular_number
          key = obj.optInt("concurrent_tasks_cellular", 3);
          AppConfig.getInstance().putInt("kg_mp4_currents_cellular_number", key);
          // outer_add_task_number
          key = obj.optInt("outer_add_task_number", 4);
          AppConfig.getInstance().putInt("kg_mp4_outer_add_task_number", key);
          // waiting_task_number
          key = obj.optInt("waiting_task_number", 10);
          AppConfig.getInstance().putInt("kg_mp4_wait_tasks_number", key);
          // perload_file_size
          long size = obj.optLong("perload_file_size", 1024);
          AppConfig.getInstance().putLong("kg_mp4_pre_file_size", size);
          // The default maximum is 1024 * 5 = 5120, five times the per-file default.
          size = obj.optLong("max_cache_file_size", 1024 * 5);
          AppConfig.getInstance().putLong("kg_mp4_pre_file_max_size", size);
          key = obj.optInt("max_cache_file_count", 20);
          AppConfig.getInstance().putInt("kg_mp4_max_file_cache", key);
        }
        //预加载设置
        obj = data.optJSONObject("kd.perload.c");
        if (obj != null) {
          if (Logger.isDebug()) {
            Logger.debug(tag, "kd.perload.c", obj.toString());
          }
          // cache_on
          int key = obj.optInt("cache_on", 0);
          PlayerPrefs.getInstance().putBooleanSync("kg_mp4_switch", 1 == key);
          // cellular_on
          key = obj.optInt("cellular_on", 0);
          PlayerPrefs.getInstance().putBooleanSync("kg_mp4_switch_cellular", 1 == key);
          // outer_add_task_number
          key = obj.optInt("outer_add_task_number", 4);
          PlayerPrefs.getInstance().putIntSync("kg_mp4_outer_add_task_number", key);
          // waiting_task_number
          key = obj.optInt("waiting_task_number", 10);
          PlayerPrefs.getInstance().putIntSync("kg_mp4_wait_tasks_number", key);
          // perload_file_size
          long size = obj.optLong("perload_file_size", 1024);
          PlayerPrefs.getInstance().putLongSync("kg_mp4_pre_file_size", size);
          // This reads kg_mp4_switch back from PlayerPrefs after the puts above; when it is on,
          // the AppPreferences copy of the same key is turned off.
          if (PlayerPrefs.getInstance().getBoolean("kg_mp4_switch", false)) {
            AppPreferences.getInstance().putBoolean("kg_mp4_switch", false);
          }
        }
        int durationLimit = data.optInt("kdhw.smallVideo.playTime", 15);
        PlayerPrefs.getInstance().putIntSync("looper_duration_limit", durationLimit);
        //视频播放时超时设置
        obj = jsonRoot.optJSONObject("kd.play.timeout.3g");
        if (obj != null) {
          NetworkConfig.getInstance().set3gTimeouts(obj.optInt("connect"), obj.optInt("read"));
          AppPreferences.getInstance().putInt("video_view_time_out_3g", obj.optInt("splay"));
        }
        obj = jsonRoot.optJSONObject("kd.play.timeout.wifi");
        if (obj != null) {
          NetworkConfig.getInstance().setWifiTimeouts(obj.optInt("connect"), obj.optInt("read"));
          AppPreferences.getInstance().putInt("video_view_out_wifi", obj.optInt("splay"));
        }
        // The red-pack section is handed whole to ShareConfigManager.
        obj = data.optJSONObject("kd.luck.redpack.config");
        if (obj != null) {
          ShareConfigManager.getInstance().saveConfig(obj);
        }
        if (Logger.isDebug()) {
          Logger.error(tag, "" + obj);
        }
        obj = data.optJSONObject("kdhw.webview.config");
        if (obj != null) {
          AppPreferences.getInstance().putInt("web_Cache_ctl",
              obj.optInt("isOpen"));
        }

        // optInt gives 0 when the key is missing, so an absent value overwrites the stored one
        // with 0.
        int type = data.optInt("noona.floor.show");
        AppConfig.getInstance().putInt("noona.floor.show", type);
        Log.i("floor", "json type = " + type);

        obj = data.optJSONObject("noona.tab.config");
        if (obj != null) {
          // Both tab fields are written even when absent, as empty strings.
          AppConfig.getInstance().putString("defaultShowCateId", obj.optString("defaultShowCateId"));
          AppConfig.getInstance().putString("hideDateCateIds", obj.optString("hideDateCateIds"));
        }

        // Plugin update info is reported only when the overseas-or-news region check is false.
        if (!RegionConfig.getInstance().isOverSeaOrNews()) {
          DownloadManagerProxy.getInstance().report(data.optJSONObject("kd.plugin.update"));
        }

        //推送展示的最小间隔，秒转为毫秒
        long spaceTime = data.optLong("kd.thirdPartyPush.pushShowSpaceTime", 60);
        // Example: the default of 60 seconds gives 60000 ms; zero or negative values give an
        // interval of 0.
        PushSpacingTask.getInstance().setInterval(spaceTime > 0 ? spaceTime * 1000 : 0);

        //Abtest的
        String abtestKey = data.optString("abtest.key");
        if (!TextUtils.isEmpty(abtestKey)){
          AppPreferences.getInstance().putString("KuaiGengAbTestkey",abtestKey);
        }

        int num = data.optInt("kd.feed.UI.config");
        AppConfig.getInstance().putInt("kk_feed_ui_ab", num);
        Log.i("ABTes", "json type = " + num);

        obj = data.optJSONObject("kdhw.url.config");
        if (obj != null) {
          // Each URL replaces the stored one only when non-empty.
          text = obj.optString("termsOfService");
          if (!TextUtils.isEmpty(text)) {
            AppConfig.getInstance().putString("agreement_url", text);
          }
          text = obj.optString("hidelause");
          if (!TextUtils.isEmpty(text)) {
            AppConfig.getInstance().putString("privacy_url", text);
          }
          text = obj.optString("contact");
          if (!TextUtils.isEmpty(text)) {
            AppConfig.getInstance().putString("contact_url", text);
          }
        }
        obj = data.optJSONObject("kdhw.lang");
        if (obj != null) {
          text = obj.optString("recommend");
          AppConfig.getInstance().putString("recommend", text);
        }

        obj = data.optJSONObject("kdhw.search.config");
        if (obj != null) {
          int desc = obj.optInt("hotKeywordsTime");
          AppConfig.getInstance().putInt("hotKeywordsTime", desc);
          desc = obj.optInt("hotNum");
          AppConfig.getInstance().putInt("hotNum", desc);
          desc = obj.optInt("hidePopular");
          // Stored as true only when hidePopular is 1.
          boolean isShow = desc == 1;
          AppConfig.getInstance().putBoolean("hidePopular", isShow);
        }

        obj = data.optJSONObject("kdhw.video.config");
        if (obj != null) {
          AppConfig.getInstance().putString("kdhw.video.config", obj.toString());
          // Stored only when present, so an earlier limit survives a config without it.
          if (obj.has("video_cache_time_limit")) {
            AppConfig.getInstance().putInt("video_cache_time_limit", obj.optInt("video_cache_time_limit"));
          }
        }
        // The point and wallet sections are read only for the overseas region; the point config is
        // handed to HpManager as a JSON string.
        if (RegionConfig.getInstance().isOverSea()) {
          obj = data.optJSONObject("kdhw.point.config");
          if (obj != null) {
            int isOpen = obj.optInt("isOpen", 0);
            HpManager.getInstance(AppContext.getContext()).synHpConfig(obj.toString());
          }

          obj = data.optJSONObject("kdhw.wallet.config");
          if (obj != null) {
            int isOpen = obj.optInt("isopen");
            text = obj.optString("wallet_url");
            AppConfig.getInstance().putInt("wallet_open_config", 0);
            AppConfig.getInstance().putString("wallet_url_config", text);
          }
        }

        //截屏是否开启
        int shotType = data.optInt("kdhw.shot.open", 1);
        // A missing key defaults to 1, so both this flag and the ad flag below stay true unless
        // the server sends another value.
        AppConfig.getInstance().putBoolean("kdhw.shot.open", shotType == 1);

        //广告是否开启
        int adType =  data.optInt("kdhw.ad.open", 1);
        AppConfig.getInstance().putBoolean("kdhw.ad.open", adType == 1);

        //神评论水印
        obj = data.optJSONObject("kdhw.godComment.watermark");
        if (obj != null) {
          JSONObject images = obj.optJSONObject("pic");
          if (images != null) {
            // High-density screens take the 3x image, others the 2x one.
            final String watermarkUrl = images.optString(DensityUtils.isHighDensity(AppContext.getContext()) ? "3x" : "2x");
            if(!TextUtils.isEmpty(watermarkUrl)){
              // The URL is saved only after the bitmap loads on a pool thread, so a failed load
              // keeps the previous value.
              ThreadPoolManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                  if(ImageLoader.loadBitmap(AppContext.getContext(), watermarkUrl) != null){
                    AppConfig.getInstance().putString("godcomment.image.watermark.url", watermarkUrl);
                  }
                }
              });
            }
          }
        }else{
          // Without the watermark section the stored URL is cleared; a section without pic leaves
          // it unchanged.
          AppConfig.getInstance().putString("godcomment.image.watermark.url", null);
        }

        //奖励配置
        obj = data.optJSONObject("noona.reward.config");
        if (obj != null) {
          // getInt throws when the key is missing or not numeric. The catch below then skips every
          // later section and marks the parse as failed.
          AppConfig.getInstance().putInt("showReward", obj.getInt("showReward"));
          AppConfig.getInstance().putInt("newsRewardCountDuration",
              obj.optInt("newsRewardCountDuration"));
          AppConfig.getInstance().putInt("videoRewardCountDuration",
              obj.optInt("videoRewardCountDuration"));
          AppConfig.getInstance().putInt("coinMultiple",
              obj.optInt("coinMultiple"));
        }

        //首页H5提示
        obj = data.optJSONObject("noona.home.pop.config");
        if (obj != null) {
          // getInt makes show required here in the same way, and a missing value aborts the
          // remaining sections.
          AppConfig.getInstance().putInt("show_home_pop", obj.getInt("show"));
          AppConfig.getInstance().putString("home_pop_jump_url", obj.optString("jump_url"));
          AppConfig.getInstance().putString("home_pop_img_url", obj.optString("img_url"));
          AppConfig.getInstance().putInt("home_pop_need_login",
              obj.optInt("needLogin"));
        }

        obj = data.optJSONObject("noona.mine.activity.config");
        // The raw activities string is stored only if it parses to a non-empty
        // MineActivityConfigBean list.
        if (obj != null &&
            !JsonListUtils.parseList(obj.optString("activities"),
                MineActivityConfigBean.class).isEmpty()) {
          AppConfig.getInstance().putString("activities", obj.optString("activities"));
        }

        obj = data.optJSONObject("noona.mtg.ad.config");
        if (obj != null) {
          // The three required keys use getInt, while videoDetailLikeAdShow is written only when
          // present.
          AppConfig.getInstance().putInt("feedAdShow", obj.getInt("feedAdShow"));
          AppConfig.getInstance().putInt("detailAdShow", obj.getInt("detailAdShow"));
          AppConfig.getInstance().putInt("detailLikeAdShow", obj.getInt("detailLikeAdShow"));
          if (obj.has("videoDetailLikeAdShow")) {
            AppConfig.getInstance().putInt("videoDetailLikeAdShow", obj.getInt("videoDetailLikeAdShow"));
          }
        }

        obj = data.optJSONObject("noona.p1game.config");
        if (obj != null) {
          // Both URLs use getString, so if either is missing the call throws and the parse ends as
          // failed.
          AppConfig.getInstance().putString("pOneGameJumpUrl", obj.getString("detail_url"));
          AppConfig.getInstance().putString("pOneGameRuleUrl", obj.getString("rule_url"));
        }

        obj = data.optJSONObject("noona.nba.game.config");
        if (obj != null) {
          // Every key except showDetailBet is required; showDetailBet is written only when
          // present.
          AppConfig.getInstance().putString("nbaGameJumpUrl", obj.getString("detailUrl"));
          AppConfig.getInstance().putInt("nbaGameHeadOpen", obj.getInt("isOpen"));
          AppConfig.getInstance().putInt("nbaShowIcon", obj.getInt("showIcon"));
          AppConfig.getInstance().putInt("nbaGameHeadUpdateDuration", obj.getInt("updateDuration"));
          AppConfig.getInstance().putInt("nbaGameDetailUpdateDuration", obj.getInt("detailUpdateDuration"));
          if (obj.has("showDetailBet"))
            AppConfig.getInstance().putInt("showDetailBet", obj.getInt("showDetailBet"));
        }

        obj = data.optJSONObject("noona.icon.config");
        if (obj != null) {
          // iconType is required, like the other getInt reads.
          AppConfig.getInstance().putInt("changeAppIcon", obj.getInt("iconType"));
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    // State becomes Success only when every step finished; otherwise it returns to Init, so the
    // next notifyChanged cancels any pending retry before requesting.
    state = success ? GlobalConfigState.Success : GlobalConfigState.Init;
    if (success) {
      if (Logger.isDebug()) {
        Logger.debug(tag, "init silent global configure success");
      }
      retryCount = 0;
    } else {
      // The delay grows with each attempt: 5000 ms after the first failure, 10000 after the second
      // and 15000 after the third; the fourth failure gives up.
      if (retryCount < maxRetry) {
        retryCount++;
        if (Logger.isDebug()) {
          Logger.debug(tag, "init silent global configure fail try " + retryCount);
        }
        handler.removeMessages(retryMessageWhat);
        handler.sendEmptyMessageDelayed(retryMessageWhat, retryCount * 5 * 1000);
      } else {
        if (Logger.isDebug()) {
          Logger.debug(tag, "init silent global configure fail, no try more");
        }
        // Giving up resets the download proxy and the counter, so a later external notifyChanged
        // starts again with three retries.
        DownloadManagerProxy.getInstance().reset();
        retryCount = 0;
      }
    }
  }

  /**
   * Runs on the main looper; a retry message re-enters notifyChanged on the singleton.
   */
  private static class GlobalConfigHandler extends Handler {
    GlobalConfigHandler() {
      super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == retryMessageWhat) {
        GlobalConfig.getInstance().notifyChanged();
      }
    }
  }
}
