/*
 * Single-video player screen that drives a PlayerModuleFacade inside a PolyView and shows a
 * details fragment for online items. onCreate announces itself over EventBus with its hashCode, so
 * any other instance stops its player and reloads on its next resume. It then loads the play item
 * from the intent (a single item, a list with an index, or a data URI) and sizes the player area
 * for the current orientation. Player events arrive through onPlayerEventSimpleChannel and start
 * or pause the DigMineralLayout reward view, whose availability flags follow UserStateEvent. The
 * static inPlayerActivityPlay and activeInstanceId fields track which instance is in front across
 * lifecycle callbacks.
 */
package com.daldevik.simpleplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.PrimaryPlayerCallback;
import com.daldevik.module.primaryplayer.PlayerController;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.view.RefreshListView;
import com.kg.v1.player2.StatusBarColorEvent;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.KgPlayerDetailsFragment;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util2.ScreenUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lab.com.commonview.CommonViewUtils;
import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.eventindex.Dimensions;
import video.perfection.com.commonbusiness.eventindex.ShareResultEvent;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.view.DigMineralLayout;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.util.UiUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 单个视频页面
 */
public class PlayerActivityV2 extends SwipeActivity implements PlayerEventChannel,DigMineralLayout.VideoPlayStateProvider {

    /**
     * Set to hashCode in onCreate and onResume; onPause and onDestroy clear inPlayerActivityPlay
     * only while this still holds their own hashCode, so an older instance going away cannot clear
     * the flag of a newer one.
     */
    private static int activeInstanceId;// 当前处于播放页面的activity实例ID

    // 触发播放器更新播放的消息
    private static final int MSG_UPDATE_PLAY = 2;

    /**
     * Extra holding a single VideoInfo; it wins over the list extras and the data URI.
     */
    public static final String EXTRA_PLAY_PARAMS = "playParams";
    /**
     * Extra holding a List of VideoInfo, used only when the single item is missing.
     */
    public static final String EXTRA_PLAY_PARAMS_LIST = "playParamsList";
    /**
     * Index into that list, defaulting to 0; an index out of range makes loadPlayParams fall
     * through to the data URI.
     */
    public static final String EXTRA_PLAY_PARAMS_LIST_INDEX = "playParamsListIndex";
    //打开视频传递的评论id
    public static final String EXTRA_PLAY_PARAMS_COMMENT_ID = "playParamsCommentId";


    /**
     * True from create or resume until this same instance finishes or is destroyed.
     */
    public static boolean inPlayerActivityPlay = false;
    private static final String TAG = "PlayerActivityV2";

    private static final String PLAY_DETAILS_FRAGMENT_TAG = "PlayDetailsFragmentTag";

    /**
     * Created in onCreate and nulled in onDestroy, which is why the pull callbacks and
     * getCurrentVideoPlayState check it for null.
     */
    private PlayerController playerCore;
    /**
     * Set only by showDetailsFragment, so it is null for local videos played in landscape, and
     * handleBack and onKeyDown then skip the fragment.
     */
    private PrimaryPlayerCallback detailsFragment;
    private DetailsCooperation detailsCooperation;
    private PolyView playerArea;
    private View detailContainer;

/* 点钻视图*/
    private DigMineralLayout digMineralLayout;

    private LinearLayout rewardLimitNotice;

    /**
     * Always false, so applyOrientation in updateLayout always receives false.
     */
    private final boolean isCompact = false;
    /**
     * Set when another instance opens, and consumed once by onResume to reload from this
     * activity's own intent.
     */
    private boolean pendingReload = false;
    /**
     * Null when the intent held nothing playable; every reward path checks it and its media item
     * before use.
     */
    private VideoInfo currentPlayParams;

    /**
     * Nulled in onDestroy, so the Runnable posted in onCreate checks it before sending.
     */
    private PlayerHandler handler = new PlayerHandler(this);
    private AudioManager audioManager;

    /**
     * 防止消息循环提醒
     */
    private boolean suppressTip = false;

    @Subscribe
    public void onShareResultEvent(ShareResultEvent event) {
        // Only share results whose pageFrom is 29, the same page value used for this screen's
        // use-time report, show a tip.
        if (event.pageFrom == 29) {
            if (event.result == ShareResultEvent.RESULT_SUCCESS) {
                Tip.makeText(this, R.string.mine_share_succeed).show();
            } else if (event.result == ShareResultEvent.RESULT_FAIL) {
                Tip.makeText(this, R.string.mine_share_failed).show();
            }
        }
    }

    @Subscribe
    public void subscribePlayerEvent(Dimensions events){
        if(Logger.isEnabled()){
            Logger.debug(TAG, "receive player event "+events.getSenderHashCode()+" ,this hashCode = "+ hashCode());
        }

        // The event posted from onCreate carries the sender's hashCode. Events from this same
        // instance, or with a zero sender hashCode, are ignored.
        if (events.getMode() == Dimensions.MODE_PRIMARY && events.getSenderHashCode() != 0 && events.getSenderHashCode() != hashCode()) {
            /* 如果是当前页面的事件，则不处理 */
            /* 其它需要重新加载播放地址 */
            playerCore.stopPlay(2);
            // Stopping frees the player for the newer instance; pendingReload makes this one
            // reload its own item when it comes back to the front.
            pendingReload = true;
        }
    }

    @Subscribe
    public void onDigMineralEvent(UserStateEvent event){
        // Ignored without currentPlayParams or a media item. The flags are updated before
        // checkRewardLimit reads them.
        if(currentPlayParams == null || currentPlayParams.getKdMediaItem() == null) return;
        // Login state becomes the read-media flag and VIP state becomes the diamond flag, and
        // checkRewardLimit turns these into the notice and the tip.
        currentPlayParams.getKdMediaItem().getRelation().setDailyReadMediaAvailable(event.isLogin());
        currentPlayParams.getKdMediaItem().getRelation().setDailyDiamondAvailable(event.isVip());
        checkRewardLimit();
    }

    @Subscribe
    public void onStatusBarCompatColor(StatusBarColorEvent event){
        CommonViewUtils.setStatusBarCompat(true,this);
    }

    /**
     * Milliseconds of the last onResume; reportUseTime reads it and resets it to 0.
     */
    long lastResumeTime;// 上次进入onResume方法


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted before the views exist, so other instances react before this one starts playing.
        Dimensions events = new Dimensions(Dimensions.MODE_PRIMARY, hashCode());
        EventBus.getDefault().post(events);
        /* 随OnResume而改变 */
        inPlayerActivityPlay = true;
        activeInstanceId = hashCode();

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        ConfigValues.apply(this,true);

        setContentView(R.layout.activity_player_v3);
        try{
            // A failure to set up swipe-back is swallowed, and the screen works without it.
            lab.com.commonview.swip.SwipeBackHelper.getPage(this).prepare().apply();
        }catch (Exception e){
        }

        playerArea = (PolyView) findViewById(R.id.player_area);
        /* 播放版面背景色 */
        playerArea.setBackgroundColor(getResources().getColor(R.color.black));
        detailContainer = findViewById(R.id.player_detail_container);

        /* 积分广告中点钻 */
        digMineralLayout = (DigMineralLayout) findViewById(R.id.ll_dig_mineral);
        /* 每日积分上限数据提示*/
        rewardLimitNotice = (LinearLayout) findViewById(R.id.notify_reward_reach_limit);

        /* 提供播放器核心 */
        playerCore = new PlayerModuleFacade(this, ShareChannel.Default, 29);
        // playerCore has to exist before loadPlayParams, because loadPlayParams pushes the video list into it.
        playerCore.attachPolyView(playerArea);
        playerCore.setEventSink(this);
        // 处理优先级 指定要播放视频 > 选择列表播放 > uri
        currentPlayParams = loadPlayParams();
        onPlayParamsLoaded(currentPlayParams);

        updateRewardView(currentPlayParams);
        // Playback starts after loadPlayParams has filled the list and possibly chosen landscape,
        // so updateLayout then sizes the area for the orientation in effect.
        playerCore.startPlayback();
        updateLayout();

        if(currentPlayParams != null){
            // Posting through the decor view defers MSG_UPDATE_PLAY until after onCreate returns
            // and the window is set up, and it is skipped entirely when there is nothing to play.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if(handler != null){
                        handler.sendEmptyMessage(MSG_UPDATE_PLAY);
                    }
                }
            });
        }
    }

    /**
     * 加载当前的积分数据
     */
    private void updateRewardView(VideoInfo currentPlayParams) {
        // Local files from the data URI may have no media item, and then the reward view is left
        // as it is.
        if(currentPlayParams == null || currentPlayParams.getKdMediaItem() == null) return;

        // The showReward config value (0 when absent) hides the reward layout.
        if(AppConfig.getInstance().getInt("showReward",0)==0){
            digMineralLayout.setVisibility(View.GONE);
        }else{
            digMineralLayout.setVisibility(View.VISIBLE);
            boolean broadcast = false;
            // broadcast is false only when the player title is one of the pause, complete or back
            // event names, and true otherwise, including when the title is empty.
            if(!TextUtils.isEmpty(playerCore.getVideoTitle()) && (playerCore.getVideoTitle().equals("onPause") || playerCore.getVideoTitle().equals("onComplete") || playerCore.getVideoTitle().equals("Back"))){
                broadcast = false;
            }else{
                broadcast = true;
            }
            digMineralLayout.setDigMineralListener(this);
            digMineralLayout.bindVideo(getPageDef(), currentPlayParams.getKdMediaItem(), broadcast);
            checkRewardLimit();
        }
    }

    /* 判定是否已达积分上限*/
    private void checkRewardLimit(){
        // Precondition: currentPlayParams and its media item are non-null, which both callers
        // check first. INVISIBLE keeps the notice's layout space when it is hidden.
        if(!currentPlayParams.getKdMediaItem().getRelation().isDailyReadMediaAvailable()){
            rewardLimitNotice.setVisibility(View.VISIBLE);
        }else{
            rewardLimitNotice.setVisibility(View.INVISIBLE);
        }
        // The tip is shown on every call while the diamond flag is false, not only the first time.
        if(!currentPlayParams.getKdMediaItem().getRelation().isDailyDiamondAvailable()){
            Tip.makeText((Activity) getContext(),R.string.reach_today_reward_limit).show();
        }
    }


    @Nullable
    private VideoInfo loadPlayParams() {
        Intent intent = getIntent();

        VideoInfo selectedItem = null;
        boolean videoIntentProcessed = false;
        Serializable itemSerial = intent.getSerializableExtra(EXTRA_PLAY_PARAMS);
        if(itemSerial instanceof VideoInfo){
            selectedItem = (VideoInfo)itemSerial;
            selectedItem.setVideoName(ClipboardUtils.convert(selectedItem.getVideoName()));

            trackSearchResultClick(selectedItem);
            // -1 with no list marks a single item that is not part of a list.
            playerCore.updateVideoList(selectedItem, -1, null);
            videoIntentProcessed = true;
        }
        if (!videoIntentProcessed) {
            Serializable List = intent.getSerializableExtra(EXTRA_PLAY_PARAMS_LIST);
            if (List instanceof List) {
                @SuppressWarnings("unchecked")
                List<VideoInfo> playParamsList = (List<VideoInfo>) List;
                // 获取需要设置的item index
                int defIndex = intent.getIntExtra(EXTRA_PLAY_PARAMS_LIST_INDEX, 0);
                // Example: an index of 5 with 3 items fails this check, so the data URI is tried
                // next.
                if (defIndex >= 0 && defIndex < playParamsList.size()) {
                    selectedItem = playParamsList.get(defIndex);
                    playerCore.updateVideoList(null, defIndex, playParamsList);
                    videoIntentProcessed = true;
                }
            }
        }
        if (!videoIntentProcessed) {
            Uri data = intent.getData();
            String path = DeviceIds.getFilePath(this, data);

            if (!TextUtils.isEmpty(path)) {
                selectedItem = new VideoInfo(VideoSource.LocalVideo);
                selectedItem.setVideoPath(path);
                // The name is the text after the last slash: "/sdcard/a/b.mp4" gives "b.mp4", and
                // a path without a slash gives the whole path, because lastIndexOf returns -1.
                selectedItem.setVideoName(path.substring(path.lastIndexOf("/")+1));

                playerCore.updateVideoList(selectedItem, -1, null);

                // These PlaybackHelper flags are set only for the URI branch.
                PlaybackHelper.forceLandscape = true;
                PlaybackHelper.pendingFinish = true;
            }
        }

        if(selectedItem != null){
            // A local video without an id, or any local video while feature three is off, plays
            // full-screen in landscape with no details fragment; everything else goes portrait
            // with details.
            if(selectedItem.getVideoType() == VideoSource.LocalVideo
                    && (TextUtils.isEmpty(selectedItem.getVideoId())
                        || !PlaybackHelper.isFeatureThreeEnabled())){
                playerArea.setActiveStatus(true);
                UiUtils.setLandscape(this, true);
            }else{
                UiUtils.setLandscape(this, false);// 开启详情页
                showDetailsFragment();
            }
        }else{
            DialogFactory.getInstance().showMessage((Context) this,getContext().getString(R.string.play_tip_error));
        }
        return selectedItem;
    }

    private void trackSearchResultClick(VideoInfo selectedItem) {
        // Only items whose statistic source is 30 send the search-result click event.
        if (selectedItem.getKdMediaItem() != null && selectedItem.getKdMediaItem().getStatisticFromSource() == 30) {
            new StatisticBuilder().setEventName("result_click").addParam("tag", "search_result_click")
                    .addParam("media_id", selectedItem.getKdMediaItem().getVideoId()).sendRealtime();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The player is notified before the intent is replaced and reloaded.
        playerCore.onNewIntent();

        // This must run before loadPlayParams, which reads getIntent().
        setIntent(intent);
        VideoInfo selectedItem = loadPlayParams();
        currentPlayParams = selectedItem;

        onPlayParamsLoaded(selectedItem);
        updateRewardView(currentPlayParams);
        if(selectedItem != null){
            handler.sendEmptyMessage(MSG_UPDATE_PLAY);

            // An existing fragment is detached from the player when the new item has no id, so
            // player callbacks no longer go to it.
            if (detailsFragment!=null && TextUtils.isEmpty(selectedItem.getVideoId())) {
                detailsFragment = null;
                playerCore.setCallback(null);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen becomes visible, the player leaves full screen.
        playerCore.exitFullScreen();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerCore.resetPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestAudioFocus();

        inPlayerActivityPlay = true;
        activeInstanceId = hashCode();

        // Playback is paused on every resume; a pending reload then pushes this screen's own item
        // back at index 0.
        playerCore.pausePlayback();
        markResumeTime();
        if(pendingReload){
            // 重置播放器资源
            VideoInfo selectedItem = loadPlayParams();
            playerCore.updateVideoInfo(selectedItem, 0, null);
            pendingReload = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        abandonAudioFocus();
        playerCore.stopPlayback();
        if(isFinishing()){
            // The extra stop and the flag reset happen only when the activity is finishing, not
            // for an ordinary pause.
            playerCore.stopPlay(6);

            if(activeInstanceId == hashCode()) inPlayerActivityPlay = false;
        }

        // Use time is reported on every pause, measured from the last resume.
        reportUseTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(activeInstanceId == hashCode()){
            inPlayerActivityPlay = false;
        }else{
            Logger.warn(TAG, "ignore reset inPlayerActivityPlay to false, because other PlayerActivity enter !!!");
        }

        playerCore.destroy();
        // Queued messages are removed before playerCore is nulled, because PlayerHandler would
        // otherwise dereference the null player.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        audioManager = null;
        playerCore = null;
        detailsFragment = null;
        detailsCooperation = null;
        playerArea = null;
        detailContainer = null;
        // Digging is stopped after the other references are cleared; the layout itself is still
        // referenced at this point.
        digMineralLayout.stopDigging();

        // 这里系统回收策略无法保证
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment can consume a key first, and then the activity's default handling is
        // skipped.
        if(detailsFragment != null && detailsFragment.shouldAbortInterceptKeyUpKeyDown(event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The player is told about the new configuration before the player area is resized for it.
        playerCore.onConfigurationChanged();
        updateLayout();
    }

    private void showDetailsFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // An existing fragment with the tag is reused, for example after a restore, so a second
        // one is not added.
        detailsFragment = (KgPlayerDetailsFragment) manager.findFragmentByTag(PLAY_DETAILS_FRAGMENT_TAG);
        if (detailsFragment == null) {
            detailsFragment = new KgPlayerDetailsFragment();
        }

        if (detailsCooperation == null) {
            detailsCooperation = new DetailsCooperation();
        }

        playerCore.setCallback(detailsFragment);
        detailsFragment.setPlayerDetailsCooperation(detailsCooperation);
        detailsFragment.onPlayerStatusChange(0);
        transaction.replace(R.id.player_detail_container, (Fragment) detailsFragment,
                PLAY_DETAILS_FRAGMENT_TAG);
        // Allowing state loss lets the commit succeed when it is called after the state has been
        // saved, such as from onNewIntent.
        transaction.commitAllowingStateLoss();
    }

    private void updateLayout() {
        // Landscape gives the player the whole window with the long side as width and hides
        // details; portrait lets applyOrientation choose the height and passes the short side and
        // that height to the player.
        if (UiUtils.isLandscape(this)) {

            ViewGroup.LayoutParams layoutParams = playerArea.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerArea.setLayoutParams(layoutParams);
            playerCore.setScreenSize(ScreenUtils.getLongSide(), ScreenUtils.getShortSide());
            detailContainer.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = playerArea.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = playerCore.applyOrientation(isCompact);
        playerArea.setLayoutParams(layoutParams);
        detailContainer.setVisibility(View.VISIBLE);
        playerCore.setScreenSize(ScreenUtils.getShortSide(), layoutParams.height);
    }

    private void handleBack() {
        // In landscape, back is ignored while playing, returns to portrait when details exist, and
        // otherwise exits. In portrait, the fragment gets the key first, then back is ignored
        // while playing, and otherwise the screen exits.
        if (UiUtils.isLandscape(this)) {
            if (playerCore.isPlaying()) {
                return;
            }

            if (detailsFragment != null) {
                UiUtils.setLandscape(this, false);
                return;
            }
        } else {
            if (detailsFragment != null) {
                if (detailsFragment.keyBack()) {
                    return;
                }
            }

            if (playerCore.isPlaying()) {
                return;
            }
        }

        PlaybackHelper.exitPlayer(this, false);
    }

    private void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // The transient gain on the music stream is requested on each resume and given up in
            // onPause; the null listener means focus changes are not reported back.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    protected int getPageDef() {
        // Page value passed to digMineralLayout.bindVideo.
        return 43;
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive.
     */
    private static class PlayerHandler extends Handler {

        WeakReference<PlayerActivityV2> activityRef;

        PlayerHandler(PlayerActivityV2 activity) {
            this.activityRef = new WeakReference<PlayerActivityV2>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayerActivityV2 activity = activityRef.get();
            if(activity == null) return;

            if (msg.what == MSG_UPDATE_PLAY) {
                // A null item with index 0 asks the player to refresh from its current list.
                activity.playerCore.updateVideoInfo((VideoInfo)null, 0, null);
            }
        }
    }

    private void onPlayParamsLoaded(VideoInfo selectedItem) {
    }

    private void markResumeTime() {
        lastResumeTime = System.currentTimeMillis();
    }

    private void reportUseTime() {
        long cur = System.currentTimeMillis();
        long timeDT = cur - lastResumeTime;
        lastResumeTime = 0;
        // Only spans from 1 s up to 10 h (36,000,000 ms) are sent: resuming at t and pausing at
        // t+90,000 reports "90000". Because lastResumeTime is reset to 0, a second pause without a
        // resume gives a huge span that is dropped.
        if (timeDT > 10 * 60 * 60 * 1000 || timeDT < 1000) {
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(29));
        map.put("use_time", String.valueOf(timeDT));
        StatisticsManager.reportEventMap("use_time", map);
    }

    private class ListRefreshCallback implements RefreshListView.PullListener {

        @Override
        public boolean onPullDownMove(int dY) {
            // The pull gestures grow, shrink and restore the player height through its style
            // config, and return false once the player is gone.
            return playerCore != null && playerCore.getStyleConfig().increaseHeight(dY);
        }

        @Override
        public boolean onPullUpMove(int dY) {
            return playerCore != null && playerCore.getStyleConfig().decreaseHeight(dY);
        }

        @Override
        public void onPullFinished(boolean finished) {
            if(playerCore != null){
                playerCore.getStyleConfig().restoreHeight(finished);
            }
        }
    }

    @Override
    public String getCurrentVideoPlayState() {
        if (playerCore == null) {
            return "";
        }

        // Never returns null; a missing player or empty title gives "".
        return TextUtils.isEmpty(playerCore.getVideoTitle()) ? "" : playerCore.getVideoTitle();
    }

    /**
     * Handed to the details fragment so it can reach the player's data center and report item and
     * fullscreen changes back to the player.
     */
    private class DetailsCooperation implements PlayDataListener {

        @Override
        public PlayDataCenter getPlayDataCenter() {
            return playerCore.getPlayDataCenter();
        }

        @Override
        public void onItemSelected(KdVideoItem item) {
        }

        @Override
        public void onItemPlayStarted(KdVideoItem item, VideoInfo params) {
            onPlayParamsLoaded(params);
        }

        @Override
        public void onItemPlayEnded(KdVideoItem item, VideoInfo params) {
            onPlayParamsLoaded(params);
            // 需要再次更新数据
            playerCore.updateVideoInfo(params, 0, null);
        }

        @Override
        public void onVideoListChanged(List<KdVideoItem> list) {

        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void onFullscreenChanged(boolean isFullscreen) {
            // Being in full screen is the condition the player uses to auto-play the next item.
            playerCore.setAutoPlayNextCondition(isFullscreen);
        }
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String des, int what, int sender, @Nullable Message msg) {
        switch (des) {
            case "onPlayerTipLayerShow" ://tip layer 视图展示 积分广告
                // After pause, complete or back sets the flag, the next tip-layer show is
                // swallowed once and the flag is reset, so the tip shown for that pause does not
                // restart digging.
                if(suppressTip){
                    suppressTip = false;
                    return null;
                }
                // Digging resumes only when it is not already running and both daily flags are
                // still available.
                if(!digMineralLayout.isDigging() && currentPlayParams != null && currentPlayParams.getKdMediaItem() != null){
                    BbMediaRelation temp = currentPlayParams.getKdMediaItem().getRelation();
                    if(temp.isDailyReadMediaAvailable() && temp.isDailyDiamondAvailable()){
                        digMineralLayout.resumeDigging();
                    }
                }
                break;
            case "onStart" :
            case "RePlay" ://重新播放
                // A local file from a VIEW intent has no media item, and so no reward.
                if(!digMineralLayout.isDigging() && currentPlayParams != null && currentPlayParams.getKdMediaItem() != null){
                    BbMediaRelation temp = currentPlayParams.getKdMediaItem().getRelation();
                    if(temp.isDailyReadMediaAvailable() && temp.isDailyDiamondAvailable()){
                        digMineralLayout.resumeDigging();
                    }
                }
                break;
            case "onPause"://暂停播放
            case "onComplete"://播放完成
            case "Back" ://back
                // Setting the flag here arms the one-time suppression of the tip-layer event that
                // follows.
                suppressTip = true;
                if(digMineralLayout.isDigging()){
                    digMineralLayout.pauseDigging();
                }
                break;
            case "onPrepare" ://准备完毕
            default:
                break;
        }
        // The channel never returns a message to the sender.
        return null;
    }
}
