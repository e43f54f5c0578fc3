/*
 * Drives pre-caching for a feed list. preCache sends media type 5 items, as type 1 PreCacheModel
 * entries built from their display url, to the pre-cache component. It sends media type 1 videos
 * to that component, or in ACOS mode 3 to ACOSPreLoad. Video play urls that are missing or expired
 * are first looked up in PreCacheLoader's url cache. Failing that, PreCacheLoader fetches them
 * from the server, and its callback dispatches them the same way. The static isPreCaching flag,
 * once set by the storage check, blocks every later cover and video pass until release or
 * resetFlag clears it.
 */
package video.perfection.com.playermodule.f;

import android.content.Context;
import android.text.TextUtils;

import com.lanveto.media.ACOSPreLoad;
import com.lanvevio.core.ComponentHost;
import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.lanvevio.core.precache.PreCacheModel;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util2.ScreenUtils;
import com.oversea.settings.LanguageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

/**
 * 预缓存控制类
 */
public class PreCacheController {

    private static final String TAG = "PreCacheController";


    /**
     * 默认预加载个数
     */
    private static final int DEFAULT_PRELOAD_NUMBER = 4;
    /**
     * ACOS 预加载模式
     */

    public static final int PRELOAD_SOURCE_ACOS = 3;

    /**
     * Positional format: %1$s is the base url, followed by the wifi flag, font size, language,
     * package name, the short and long screen sides converted by DeviceIds, and fStatus.
     */
    private static final String URL_FORMAT = "%1$s" + "&nStatus=%2$s" + "&fSize=%3$s" + "&lang=%4$s" + "&pn=%5$s" + "&w=%6$s" + "&h=%7$s" + "&fStatus=%8$s";


    /**
     * 视频预缓存的预加载个数
     */
    public static int getPreCacheNumber() {
        // In ACOS mode the count is read from PlayerPrefs, otherwise from AppConfig. Both fall
        // back to 4 when the key is not set.
        if (PRELOAD_SOURCE_ACOS == PlaybackHelper.getPreCacheMode()) {
            return PlayerPrefs.getInstance().getInt("kg_mp4_outer_add_task_number", DEFAULT_PRELOAD_NUMBER);
        }
        return AppConfig.getInstance().getInt("kg_mp4_outer_add_task_number", DEFAULT_PRELOAD_NUMBER);
    }

    public static final int MAX_PRELOAD_COUNT = 5;

    private PreCacheController() {
    }

    public static PreCacheController getInstance() {
        if (PreCacheControllerHolder.controller == null) {
            synchronized (PreCacheController.class) {
                if (PreCacheControllerHolder.controller == null) {
                    PreCacheControllerHolder.controller = new PreCacheController();
                }
            }
        }
        return PreCacheControllerHolder.controller;
    }

    private static class PreCacheControllerHolder {
        private static PreCacheController controller = new PreCacheController();
    }


    /**
     * 上一次预缓存还没完成的情况下，停止预缓存的标记，
     */
    private static boolean isPreCaching;


    /**
     * Clears the flag so the next preCache call passes the isPreCaching check again. release calls
     * this as its last step.
     */
    public static void resetFlag() {
        isPreCaching = false;
    }

    public void release() {
        // Releases the player core preload, starts the pre-cache component host, and then clears
        // the block flag.
        PlayerCoreLib.getInstance().releasePreLoad();
        ComponentHost host = ComponentRegistry.getInstance().getHost("component.bobo.preCache");
        if (host != null) {
            host.start();
        }
        resetFlag();
    }

    public void init(Context context) {
        PlayerCoreLib.getInstance().initPreLoad(context);
    }

    /**
     * 预缓存列表中的图片跟视频
     */
    public void preCache(List<KdVideoItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        preCacheCovers(list);
        preCacheVideos(list);
    }

    /**
     * 预缓存列表中的图片
     *
     * @param list 需要预缓存的图片列表
     */
    private void preCacheCovers(List<KdVideoItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // When the flag is already set, or DownloadUtils.isStorageWithinLimit() returns true, the
        // flag is set and the whole cover pass is skipped. preCacheVideos then skips as well,
        // because it reads the same flag.
        if (isPreCaching || DownloadUtils.isStorageWithinLimit()) {
            isPreCaching = true;
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "");
            }
            return;
        }

        List<PreCacheModel> models = new ArrayList<>();

        for (KdVideoItem item : list) {
            if (item == null || item.getBasic() == null) {
                continue;
            }

            // Only media type 5 items that have a media id and user info can become cover entries
            // here.
            if (item.getMediaType() == 5) {
                UserBasic user = item.getUserBasic();
                String mediaId = item.getMediaId();
                if (item.getBasic() == null || TextUtils.isEmpty(mediaId) || user == null) {
                    continue;
                }

                if (ClipboardUtils.isValid(user.getUserId())) {
                    continue;
                }

                // The font size falls back to 1 when it is not configured, and fStatus is fixed at
                // 0.
                String uri = PreCacheController.buildPreCacheUrl(
                        AppContext.getContext(),
                        item.getBasic().getDisplayUrl(),
                        AppConfig.getInstance().getInt("bb_news_details_font_size", 1),
                        0);
                if (!TextUtils.isEmpty(uri)) {
                    PreCacheModel model = new PreCacheModel(1);
                    model.setVideoId(mediaId);
                    model.setVideoUri(uri);
                    models.add(model);
                }


            }
        }

        if (models.isEmpty()) {
            return;
        }

        PreCacheManager manager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
        if (manager != null) {
            manager.enqueue(models);
        }

    }

    /**
     * The parameters are appended with '&' directly after baseUrl, and no '?' is added. For
     * example, on wifi with fontSize 1 and fStatus 0, the url gets &nStatus=1&fSize=1, then the
     * language, package name and sizes, and finally &fStatus=0.
     */
    public static String buildPreCacheUrl(Context context, String baseUrl, int fontSize, int fStatus) {
        return String.format(URL_FORMAT, baseUrl,
                NetworkUtils.isWifiConnected(context) ? 1 : 0,
                fontSize,
                LanguageManager.getInstance().getCurrentLanguage(),
                DeviceIds.getPackageName(context),
                DeviceIds.convertSize(context, ScreenUtils.getShortSide()),
                DeviceIds.convertSize(context, ScreenUtils.getLongSide()),
                fStatus);
    }

    /**
     * 预缓存列表中的视频
     *
     * @param list 需要预缓存的视频列表
     */
    private void preCacheVideos(List<KdVideoItem> list) {
        // Videos are pre-cached only in mode 1, through the pre-cache component, or in mode 3,
        // through ACOSPreLoad.
        int mode = PlaybackHelper.getPreCacheMode();
        if (mode != 1 && mode != PRELOAD_SOURCE_ACOS) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }

        //非wifi情况下，原则是不调用预缓存流程，除非添加了wifi和3g下都执行预缓存的配置项
        if (!NetworkUtils.isWifiConnected(AppContext.getContext())) {
            // Off wifi, mode 3 needs PlayerCoreLib.isCellularPreLoadEnabled() to be true, and mode
            // 1 needs a pre-cache service whose isReady() is true. Otherwise the pass stops here.
            boolean isSupport = false;

            if (PRELOAD_SOURCE_ACOS == mode) {
                isSupport = PlayerCoreLib.getInstance().isCellularPreLoadEnabled();
            } else {
                PreCacheManager manager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
                isSupport = (manager != null && manager.isReady());
            }
            if (!isSupport) {
                if (Logger.isEnabled()) {
                    Logger.debug(TAG, "preCache not is allow network");
                }
                return;
            }
        }

        //上一次预缓存还没完成的情况下，停止预缓存，并检查存储空间
        if (isPreCaching || DownloadUtils.isStorageWithinLimit()) {
            // The statistics event is reported only on the call that first sets the flag, not on
            // later blocked calls.
            if (!isPreCaching) {
                Map<String, String> logParams = new HashMap<>();
                logParams.put("from", String.valueOf(3));
                logParams.put("proxy", "");
                StatisticsManager.reportEventMap("", logParams);
            }
            isPreCaching = true;

            if (Logger.isEnabled()) {
                Logger.debug(TAG, "");
            }
            return;
        }

        List<PreCacheModel> models = new ArrayList<>();
        final int size = list.size();
        List<String> timeoutIds = new ArrayList<>();
        // Only media type 1 items with a video id are considered. Other items, including the cover
        // items, are skipped here.
        for (int i = 0; i < size; i++) {
            KdVideoItem item = list.get(i);
            if (item == null || item.getBasic() == null) {
                continue;
            }

            if (item.getMediaType() == 1) {
                String videoId = item.getVideoId();
                if (TextUtils.isEmpty(videoId)) {
                    continue;
                }

                BbVideoPlayUrl playUrl = null;
                if (item.getPlayurl() != null) {
                    playUrl = item.getPlayurl();
                }

                // 检查是否超时
                boolean isTimeout = isUrlExpired(playUrl);
                if (Logger.isEnabled()) {
                    Logger.info(TAG, "first check timeout: " + isTimeout);
                }

                // An expired item url is replaced by the loader's cached url when one exists. If
                // that url is expired too, it is evicted from the cache. With no cached entry at
                // all, the video stays marked expired.
                if (isTimeout) {
                    // 尝试从缓存中取得地址
                    CachedUrl cachedUrl = PreCacheLoader.getInstance().getCachedUrl(videoId);
                    if (cachedUrl != null) {
                        playUrl = cachedUrl.getPlayUrl();
                        isTimeout = isUrlExpired(playUrl);
                        if (Logger.isEnabled()) {
                            Logger.info(TAG, "second check timeout: " + isTimeout);
                        }
                        if (isTimeout) {
                            // 将过期的缓存数据清除掉
                            PreCacheLoader.getInstance().removeCachedUrl(videoId);
                        }
                    }
                }

                // Expired videos are collected for a single server fetch after this loop. Fresh
                // ones become type 0 models with id, url, title and size, but only when the format
                // equality check passes.
                if (isTimeout) {
                    timeoutIds.add(videoId);
                } else if (playUrl != null && TextUtils.equals("", playUrl.getFormat())) {
                    PreCacheModel model = new PreCacheModel(0);
                    model.setVideoId(playUrl.getMediaId());
                    model.setVideoUri(playUrl.getUrl());
                    if (item.getBasic() != null) {
                        model.setVideoName(item.getBasic().getTitle());
                    }
                    model.setLength(playUrl.getSize());
                    models.add(model);
                }
            }
        }

        // 取消上一次的请求
        PreCacheLoader.getInstance().cancelRequest();
        // cancelRequest runs before dispatch, so a fetch still in flight from the previous pass
        // cannot deliver its urls after this pass. In mode 3 the model urls are handed to
        // ACOSPreLoad even when the list is empty.
        if (PRELOAD_SOURCE_ACOS == mode) {
            ArrayList<String> urlList = new ArrayList<>();
            for (PreCacheModel model : models) {
                urlList.add(model.getVideoUri());
            }
            ACOSPreLoad.getInstance().executePreLoad(urlList);
        } else {
            // enqueue 调用预缓存
            PreCacheManager manager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
            if (manager != null) {
                manager.enqueue(models);
            }
        }

        if (Logger.isEnabled()) {
            Logger.info(TAG, "timeout video size: " + timeoutIds.size());
        }
        // The fetch runs last and reports through the shared PreCacheCallback, which dispatches
        // the fetched urls on its own.
        if (!timeoutIds.isEmpty()) {
            PreCacheLoader.getInstance().loadUrls(timeoutIds, getCallback());
        }
    }

    /**
     * 是否超时
     *
     * @param playUrl 播放地址
     * @return 是否过期
     */
    public boolean isUrlExpired(BbVideoPlayUrl playUrl) {
        // A null url object, an empty url, or a valid time at or before now counts as expired.
        // With validTime 1000 and now 1000, the url is already expired.
        return playUrl == null || TextUtils.isEmpty(playUrl.getUrl()) || playUrl.getValidTime() <= com.android.common.util.Clock.now();
    }

    /**
     * 继续预缓存
     */
    public void resumePreCache() {
        // Mode 1 starts the pre-cache component host, and mode 3 calls updatePreLoadSwitch on the
        // player core. Any other mode does nothing.
        int preCacheMode = PlaybackHelper.getPreCacheMode();
        if (1 == preCacheMode) {
            // volley 预缓存处理
            ComponentHost host = ComponentRegistry.getInstance().getHost("component.bobo.preCache");
            if (host != null) {
                host.start();
            }
        } else if (PRELOAD_SOURCE_ACOS == preCacheMode) {
            // 播放器内核处理预缓存
            PlayerCoreLib.getInstance().updatePreLoadSwitch();
        }
    }

    /**
     * Runs when PreCacheLoader delivers urls, which happens on an RxJava io thread after a server
     * fetch. It reads the pre-cache mode again at delivery time, so a mode change after the
     * request decides where the urls go.
     */
    private class PreCacheCallback implements PreCacheLoader.UrlCallback {

        @Override
        public void onUrlsFetched(List<PreCacheModel> list) {
            if (Logger.isEnabled()) {
                Logger.info(TAG, "after get url from server: " + (list == null ? 0 : list.size()));
            }

            if (list == null || list.isEmpty()) {
                return;
            }
            if (PRELOAD_SOURCE_ACOS == PlaybackHelper.getPreCacheMode()) {
                ArrayList<String> urlList = new ArrayList<>();
                for (PreCacheModel model : list) {
                    urlList.add(model.getVideoUri());
                }
                ACOSPreLoad.getInstance().executePreLoad(urlList);
            } else {
                PreCacheManager manager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
                if (manager != null) {
                    manager.enqueue(list);
                }
            }
        }
    }

    private PreCacheCallback callback;

    /**
     * A single callback instance is created lazily and reused for every fetch.
     */
    private PreCacheCallback getCallback() {
        if (callback == null) {
            callback = new PreCacheCallback();
        }
        return callback;
    }
}
