/*
 * Static helpers around the video player: launching the player screen, sharing a local video file
 * through Android's send intent, and checking network availability. They also choose a pre-cache
 * mode from several config switches and turn a KdVideoItem into the VideoInfo the player takes.
 * All state is static, including a one-entry cache of source type by video id and the flags
 * pendingFinish and forceLandscape, which exitPlayer consumes when it closes the player.
 * getPreCacheMode returns plain integers that match the MODE_* constants.
 */
package com.kg.v1.monitor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.daldevik.player.MediaPlayerFactory;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.MediaHeel;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.BbVideoPlayUrl;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.PlayerCoreLib;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

/**
 * 帮助类(播放控制)
 */
public class PlaybackHelper {

    /** 不使用预缓存 */
    public static final int MODE_NONE = 0;

    /**
     * Returned by getPreCacheMode, as the literal 1, only when kg_mp4_switch and
     * play_setting_pre_cache_mp4 are on, the pre-cache service is running and hardware decoding is
     * enabled.
     */
    public static final int MODE_PRE_CACHE_HW = 1;

    /** 预缓存模式 */
    public static final int MODE_PRE_CACHE = 2;

    /**
     * Returned by getPreCacheMode, as the literal 3, when PlayerCoreLib's mp4 switch and
     * isPreCacheEnabled both hold.
     */
    public static final int MODE_TS = 3;

    /**
     * Never holds more than one entry, because cacheSourceType clears it before each put. Access
     * is not synchronized.
     */
    private static HashMap<String, Integer> sourceMap = new HashMap<String, Integer>();

    public static boolean autoPlayEnabled = true;

    public static boolean shareEnabled = false;

    /**
     * Consumed by exitPlayer: it is cleared, and the activity handed to ModuleProxy, only when
     * pendingFinish was also set and the activity is a PlayerActivityV2.
     */
    public static boolean forceLandscape;

    /**
     * Cleared by exitPlayer only when the exiting activity is a PlayerActivityV2; for any other
     * activity it stays set.
     */
    public static boolean pendingFinish;

    // === 方法 ===

    /**
     * 启动播放页
     * 
     * @param videoInfo
     */
    public static void startPlayerActivity(Activity activity, VideoInfo videoInfo) {
        Intent intent = new Intent(activity, PlayerActivityV2.class);
        intent.putExtra("playParams", videoInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // Called right after startActivity so that the slide-in from the right is used as the
        // transition; 0 gives the current screen no exit animation.
        activity.overridePendingTransition(video.perfection.com.playermodule.R.anim.kk_slide_right_in, 0);
    }

    /**
     * 获取缓存的视频源类型
     * 
     * @param key
     *            为 VideoId
     * @return 未缓存时返回 MODE_NONE
     */
    public static int getCachedSourceType(String key) {
        // An empty key, or one not in the map, gives MODE_NONE. For example, after
        // cacheSourceType("a", 2), key "a" gives 2 and "b" gives 0.
        return !TextUtils.isEmpty(key) && sourceMap.containsKey(key) ? sourceMap.get(key) : MODE_NONE;
    }

    /**
     * 缓存视频源类型，只保留最近一条
     * 
     * @param key
     *            为 VideoId
     * @param source
     *            视频源类型
     */
    public static void cacheSourceType(String key, int source) {
        if (!TextUtils.isEmpty(key)) {
            // Clearing first drops the previous video's entry, so caching id b after id a makes
            // getCachedSourceType(a) return MODE_NONE again. An empty key leaves the map
            // untouched.
            sourceMap.clear();
            sourceMap.put(key, source);
        }
    }

    /**
     * 通过系统分享选择框分享本地视频文件
     */
    public static void shareVideoFile(Context context, String filePath) {
        // Every early return ends silently and the caught start failure is only logged, with no
        // message to the user.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(video.perfection.com.playermodule.R.string.share_choice)));
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "fail to start share chooser: " + e);
            }
        }

    }

    /**
     * 分享本地视频文件到指定组件，失败时改用系统分享选择框
     */
    public static void shareVideoFileToComponent(Context context, String filePath, String packageName, String className) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            return;
        }
        File file;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting an explicit component sends the intent straight to one app instead of showing a
        // chooser.
        intent.setComponent(new ComponentName(packageName, className));
        intent.setType("video/*");
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            // Any failure to start the named component, such as the app not being installed, falls
            // back to the chooser, which runs the same file checks again.
            shareVideoFile(context, filePath);
        }

    }

    private static List<ResolveInfo> queryShareActivities(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("video/*");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static int getSourceTypeOf(PlayDataCenter playDataCenter) {
        int defaultSource = MODE_NONE;
        // Because getDefaultSource returns MODE_NONE for every input, this method returns
        // MODE_NONE in every case.
        if (playDataCenter != null && playDataCenter.getActiveVideo() != null) {
            defaultSource = getDefaultSource(playDataCenter.getActiveVideo());
        }
        return defaultSource;
    }

    /**
     * 获取视频源类型，当前始终返回 MODE_NONE
     * 
     * @param videoInfo
     *            视频信息
     * @return
     */
    public static int getDefaultSource(VideoInfo videoInfo) {
        return MODE_NONE;
    }

    /**
     * 是否支持 TS 播放
     * 需要 API 16 及以上，未被标记为不支持，且尝试次数不超过 3 次
     * 
     * @return true:支持 false:不支持
     */
    public static boolean isTsPlaybackSupported() {
        boolean _isSupportTS = false;
        if (Build.VERSION.SDK_INT >= 16) {
            // A stored value of -1 marks the device as not supporting TS, and nothing else is
            // checked. Any other value, including the default 0, goes on to the try count.
            int valueii = AppPreferences.getInstance().getInt("checkPhoneIsSupportTs", 0);
            if (valueii != -1) {
                // 检查尝试次数
                int tryAllCount = AppPreferences.getInstance().getInt("checkPhoneIsSupportTsTryTime", 0);
                // The try count is allowed up to and including 3, so counts 0 to 3 give true and 4
                // or more give false.
                if (tryAllCount <= 3) {
                    _isSupportTS = true;
                } else {
                    _isSupportTS = false;
                }
            }
        }
        return _isSupportTS;
    }

    /**
     * 检查网络是否可用，无网络时提示
     * 
     * @return
     */
    public static boolean canPlayWithoutNetwork() {
        return checkNetworkAvailable(true);
    }

    /**
     * 检查网络是否可用
     * 
     * @param showWarningIfNeed 无网络时是否提示
     * @return true:网络可用 false:无网络
     */
    public static boolean checkNetworkAvailable(boolean showWarningIfNeed) {
        NetworkUtils.NetworkState state = NetworkUtils.getNetworkState(AppContext.getContext());
        // Only NetworkState.OFF counts as unavailable; every other state, mobile included, returns
        // true.
        if (state == NetworkUtils.NetworkState.OFF) {
            if (showWarningIfNeed) {
                // The message is shown with the application context from AppContext, not with an
                // Activity.
                DialogFactory.getInstance().showMessage(AppContext.getContext(), AppContext.getContext().getString(video.perfection.com.playermodule.R.string.net_tip_no_connect));
            }
            return false;
        }
        return true;
    }
    /**
     * 退出播放页
     * 
     * @param useCommonExit
     *            是否使用公共方法退出
     */
    public static void exitPlayer(Activity activity, boolean useCommonExit) {
        boolean callback = false;

        // Example: with pendingFinish and forceLandscape both true and a PlayerActivityV2, both
        // flags are cleared and the activity is added to ModuleProxy. With any other activity
        // type, both flags stay set and the activity is only finished.
        if (pendingFinish) {
            if (activity instanceof PlayerActivityV2) {
                pendingFinish = false;
                callback = true;
            }
        }
        if (forceLandscape) {
            if(callback){
                forceLandscape = false;
                ModuleProxy.getInstance().addActivity(activity);
            }
        }
        if (useCommonExit) {
            // useCommonExit chooses ActivityHelper.finishActivity over a plain finish(); the flags
            // above are handled either way.
            lab.com.commonview.util.ActivityHelper.finishActivity(activity);
        } else {
            activity.finish();
        }
    }

    /**
     * 获取预缓存模式 0：不使用预缓存
     * 
     * @return
     */
    public static int getPreCacheMode() {
        int mode = 0;
        // This branch takes priority over the config type: when PlayerCoreLib's mp4 switch is on
        // and isPreCacheEnabled holds, the result is 3 whatever kg_mp4_switch_type says.
        if (PlayerCoreLib.isMp4SwitchEnabled() && isPreCacheEnabled()) {
            mode = 3;
        } else {
            // kg_mp4_switch_type defaults to 2, which falls to the default branch. Example: type 1
            // with kg_mp4_switch and the cache setting on but hardware decoding off gives 2, and
            // type 1 with kg_mp4_switch off gives 0.
            int type = AppConfig.getInstance().getInt("kg_mp4_switch_type", 2);
            switch (type) {
                case 0:
                    mode = 0;
                    break;
                case 1:
                    boolean isMp4KernelActive = AppConfig.getInstance().getBoolean("kg_mp4_switch", false);
                    boolean cacheSwitchEnabled = AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
                    // The pre-cache service is looked up by name and may be absent, in which case
                    // it counts as not running.
                    PreCacheManager preCacheManager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
                    boolean preCacheRunning = preCacheManager != null && preCacheManager.isRunning();

                    if (isMp4KernelActive && cacheSwitchEnabled && preCacheRunning && MediaPlayerFactory.isHardwareDecodeEnabled()) {
                        mode = 1;
                    } else if (isMp4KernelActive && cacheSwitchEnabled) {
                        mode = 2;
                    } else {
                        mode = 0;
                    }
                    break;
                default:
                    if (AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true)) {
                        // 默认方案 2
                        mode = 2;
                    } else {
                        mode = 0;
                    }
                    break;
            }
        }
        return mode;
    }

    private static boolean isPreCacheEnabled() {
        // kg_mp4_switch is read here from PlayerPrefs, while case 1 of getPreCacheMode reads a key
        // of the same name from AppConfig. Both paths also require play_setting_pre_cache_mp4,
        // which defaults to true.
        boolean isKgMp4SwitchActive = PlayerPrefs.getInstance().getBoolean("kg_mp4_switch", false);
        if (isKgMp4SwitchActive) {
            isKgMp4SwitchActive = AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
        }
        return isKgMp4SwitchActive;
    }

    public static VideoInfo convertVideoItem(boolean isFromFavorite, KdVideoItem videoData) {
        // A null item or an empty video id gives null, so callers must check the result.
        if (videoData == null || TextUtils.isEmpty(videoData.getVideoId())) {
            if (Logger.isDebug()) {
                Logger.d("playerControlLogic", "fail to convert data, some flied is empty");
            }
            return null;
        }
        UserBasic userBasic = videoData.getUserBasic();
        // isFromFavorite picks the VideoSource: FriendVideo when true, OnlineVideo otherwise.
        VideoInfo videoInfo = new VideoInfo(isFromFavorite ? VideoSource.FriendVideo : VideoSource.OnlineVideo);
        BbVideoPlayUrl playUrl = videoData.getPlayurl();
        if (playUrl != null) {
            videoInfo.setVideoWidth(playUrl.getWidth());
            videoInfo.setVideoHeight(playUrl.getHeight());
            videoInfo.setVideoSize(playUrl.getFileSize());

            // A valid time of 0 means no limit. Otherwise the URLs are copied only while it is
            // greater than Clock.now(). When they are not copied, the path stays unset but the size
            // and dimensions are still filled.
            if (playUrl.getValidTime() == 0 || playUrl.getValidTime() > com.android.common.util.Clock.now()) {
                videoInfo.setVideoPath(playUrl.getUrl());
                videoInfo.setVideoPathBackup(playUrl.getUrl2());
                videoInfo.setVideoUrlValidTime(playUrl.getValidTime());
            }
        }
        videoInfo.setVideoUserId(videoData.getUserId());
        videoInfo.setVideoId(videoData.getVideoId());
        videoInfo.setContentId(videoData.getContentId());
        videoInfo.setImpressionId(videoData.getImpressionId());
        videoInfo.setRecommendVideoReasonBean(videoData.getReason());
        MediaHeel music = videoData.getMediaHeel();
        if (music != null) {
            videoInfo.setMusicId(music.getHeelId());
        }
        BbMediaBasic basicInfo = videoData.getBasic();
        if (basicInfo != null) {
            videoInfo.setDuration(basicInfo.getDuration());
            videoInfo.setVideoName(basicInfo.getTitle());
        }
        BbMediaCover mediaCover = videoData.getCover();
        if (mediaCover != null) {


            videoInfo.setVideoImg(mediaCover.getUrl());
            videoInfo.setVideoImgWidth(mediaCover.getWidth());
            videoInfo.setVideoImgHeight(mediaCover.getHeight());
        }

        // A missing UserBasic gives an empty user name rather than null. The other optional parts
        // (music, basic info, cover) simply leave their fields unset.
        videoInfo.setUserName(userBasic != null ? userBasic.getUserName() : "");
        videoInfo.setStatisticFromSource(videoData.getStatisticFromSource());
        videoInfo.setPushMsgTaskId(videoData.getPushMsgTaskId());
        videoInfo.setPusgMsgId(videoData.getPushMsgId());
        // The source item itself is kept on the VideoInfo alongside the copied fields.
        videoInfo.setKdMediaItem(videoData);
        return videoInfo;
    }

    /**
     * The four feature checks return fixed values and read no configuration.
     */
    public static boolean isFeatureOneEnabled() {
        return true;

    }

    public static boolean isFeatureTwoEnabled() {
        return false;
    }

    public static boolean isFeatureThreeEnabled() {
        return false;
    }

    public static boolean isFeatureFourEnabled() {
        return true;
    }

    public static boolean isLoggedIn() {
        // The result is exactly RegionConfig's isNews() value; nothing else is consulted.
        return RegionConfig.getInstance().isNews();
    }
}
