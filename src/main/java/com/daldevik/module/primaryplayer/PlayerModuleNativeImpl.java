/*
 * Binds a video player and its control UI into a host container, starts, retries and stops
 * playback, and reports the player's state back to the owning listener. onVideoChanged is the main
 * entry. It resets the retry counter from the play type, picks a local, backup or reused player,
 * and hands the video to the PlayerController. Player callbacks (PlayerListener) and UI callbacks
 * (FragmentCallback) feed results and errors back. Errors go to retryPlay, which may call
 * onVideoChanged, changeUri or retryFriendsPlay again. A detached player can be parked in static
 * fields by remoteTransferVideoView and picked up by the next onVideoChanged for the same media
 * id.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lanveto.push.PushClient;
import com.android.common.util.Clock;
import com.daldevik.player2.CommentCache;
import com.daldevik.fragment.PlayerUiLogicManager;
import com.daldevik.player.PlayResult;
import com.daldevik.player.PlayerController;
import com.daldevik.player.playimpl.VideoPlayerView;
import com.daldevik.simpleplayer.PlayDataCenter;
import com.daldevik.simpleplayer.PlayerDecoderType;
import com.kg.v1.download.DownloadManager2;
import com.kg.v1.monitor.DeliverPointList;
import com.kg.v1.monitor.PlayerStateFlags;
import com.kg.v1.player.mediator.CustomDataKey;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.SwitchFlags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.perfection.com.playercore.ui.AbsUiPlayerTipLayer;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.PlayerCoreLib;

/**
 * attachContainer must run before playback. Most other methods check uiFragment for null so they
 * do nothing once the container is not attached or after destroy.
 */
public class PlayerModuleNativeImpl extends BasePlayerController {
    @Retention(RetentionPolicy.SOURCE)
    @interface StateFlag {
    }

    //RetryPlay action
    private static final int RETRY_NONE = 0;
    /**
     * Values stored in retryCount: 0 means a new retry is still allowed, 1 means the backup URI is
     * in use, and 2 means the play result is dropped and the video is fetched again on the next
     * onVideoChanged.
     */
    private static final int RETRY_ONCE = 1;
    private static final int RETRY_BACKUP = 2;
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayAction {
    }

    /**
     * Access points for changeUri. Only BACKUP_URI_MODE shows the loading tip and restarts the UI
     * playback session itself. NORMAL_URI_MODE expects the caller to have done so already.
     */
    public static final int NORMAL_URI_MODE = 1280;
    public static final int BACKUP_URI_MODE  = 1281;

    /**
     * /////////////////////////////
     * ////////define enviroment variable
     * ////////////////////////////
     */
    private static final String LOG_TAG = "PlayerModuleNativeImpl";

    //Play setting
    public static final int DEFAULT_CODE_RATE = 1;
    public static final int NO_FLAGS = 0;

    //video showing area
    private PlayerController playerHolder;
    //player ui holder

    private PlayerUiLogicManager uiFragment;
    /**
     * Retry state shared by onVideoChanged, retryPlay and FragmentCallback. retryPlay only starts
     * a retry while it is RETRY_NONE, so one failure chain gets at most one retry until
     * onRecyclePlay or a fresh onVideoChanged resets it.
     */
    private int retryCount = 0;
    //player callback
    private PlayerListener playerListener;
    /**
     * Listener with no overrides, registered as the UI manager's player event listener.
     */
    private EmptyCallback emptyCallback;
    public PlayerModuleNativeImpl(Activity activity, ShareChannel playStyle, int mode, PlayerCallbackApi listener) {
        super(activity, playStyle, mode, listener);
    }


    @Override
    public boolean onUserClickReloadVideo(){
        return false;
    }

    /**
     * Replaces everything in the container with the inflated layout. It then builds the video
     * holder and the UI manager in their two sub-containers and leaves the UI in the background
     * state until startUi is called.
     */
    @Override
    public void attachContainer(@NonNull ViewGroup container) {
        container.removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.acos_player_native_view, container);

        //create video view container holder
        ViewGroup viewGroup = (ViewGroup) container.findViewById(R.id.player_fragment_container);
        // The PlayerController and its callback must exist before onVideoChanged runs, because
        // both the normal and the reused-player paths go through playerHolder and playerListener.
        playerHolder = new PlayerController(activity, viewGroup);
        playerListener = new PlayerListener();
        playerHolder.setCallback(playerListener);

        emptyCallback = new EmptyCallback();

        ViewGroup ctrlPanel = (ViewGroup) container.findViewById(R.id.player_fragment_controller_ui_container);
        //create player logic holder
        uiFragment = new PlayerUiLogicManager(activity, playStyle, mode, DeliverPointList.create());
        uiFragment.initPlayEvent(playerAdapter.getMediator());
        uiFragment.attachToContainer(ctrlPanel);
        uiFragment.setPlayerCallback(new FragmentCallback());
        uiFragment.setPlayerEventListener(emptyCallback);
        uiFragment.refreshUi();
        // Puts the freshly attached UI into the background state so nothing shows before startUi.
        pauseUi();
    }

    /**
     * Shows an error tip when the data center has no active video. detachUi runs in either case.
     */
    @Override
    public void onStart() {
        //Video changed state notified to child fragment
        //check video obj
        if(listener.getPlayDataCenter().getActiveVideo() == null){
            showError(":(");
        }
        //check player and decideType state
        uiFragment.detachUi();
    }

    @Override
    public void startUi() {
        if(uiFragment != null) {
            uiFragment.onUiStart();
        }
    }

    @Override
    public void onStop() {
        if(uiFragment != null) {
            uiFragment.onViewDestroyed();
        }
    }

    @Override
    public void onResume() {
        if(uiFragment != null){
            uiFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        if(uiFragment != null){
            uiFragment.onPause();
        }
    }

    /**
     * Stops playback first, while uiFragment still exists, so onStopPlay reaches it. After that
     * the fields are nulled, and callbacks that check listener, such as canPlayNext and
     * onProgress, become no-ops.
     */
    @Override
    public void destroy() {
        //stop player play and change to idle state
        stopPlay(NO_FLAGS);
        if(playerHolder != null) {
            playerHolder.reset();
        }
        if(uiFragment != null){
            uiFragment.release();
        }

        uiFragment = null;
        listener = null;
        emptyCallback = null;
        playerHolder = null;
    }

    @Override
    public void pauseUi() {
        if(uiFragment != null) {
            uiFragment.onUiBackground();
        }
    }

    @Override
    public boolean onNetworkChanged(NetworkUtils.NetworkState state) {
        return uiFragment != null && uiFragment.onNetworkStateChanged();
    }

    @Override
    public void stopPlay(boolean interactive) {
        stopPlay(NO_FLAGS);
    }

    @Override
    public void remoteTransferVideoView() {
        // Hands the live player over to static fields so another instance can reuse it. This only
        // happens when the player is in a playback state; otherwise the static player is cleared.
        remotePlayer = uiFragment.getPlayer();
        // The current position is saved into the active video's history time before pausing, so
        // playback can continue from there later.
        if(remotePlayer != null && remotePlayer.isInPlaybackState()){
            if(Logger.isDebug()){
                Log.w("remotePlay","remoteTransferVideoView ok");
            }
            //record history play time
            listener.getPlayDataCenter().getActiveVideo()
                    .setHistoryPlayTime(remotePlayer.getCurrentPosition());
            uiFragment.pausePlayback();
            //check parent
            remotePlayerType = this.playerHolder.getDecodeType();
            // The decode type and play result are saved together with the player, because the
            // reuse path in onVideoChanged restores both into the new PlayerController and data
            // center.
            remotePlayInfo = listener.getPlayDataCenter().getPlayer();
            uiFragment.setIgnoreOperation(true);
            //detach player, keeping it alive for the next surface
            remotePlayer.sendCommand(256, null);
            //detach video view from parent
            ((ViewGroup)remotePlayer.getVideoView().getParent()).removeAllViews();
            //detach
            uiFragment.unbindPlayer();
        }else {
            if(Logger.isDebug()){
                Log.w("remotePlay","remoteTransferVideoView ignore");
            }
            remotePlayer = null;
        }
    }

    /**
     * Maps integer actions onto UI manager calls. Query cases turn their boolean into 1 or 0.
     * Action-only cases and unknown actions return 0.
     */
    @Override
    public int dispatchCommand(int action, Object... object) {
        boolean ret = false;
        switch (action){
            case 256: {
                onDecodeChanged(true);
                break;
            }
            case 257: {
                onDecodeChanged(false);
                break;
            }
            case 258: {
                ret = !uiFragment.isUiShowing();
                break;
            }
            case 259 : {
                if(uiFragment.getPlayer() != null) {
                    // The player is asked with its own command 258, and only an answer of exactly
                    // 1 counts as true. With no bound player the result stays 0.
                    int state = uiFragment.getPlayer().sendCommand(258, null);
                    ret = (state == 1);
                }
                break;
            }
            case 260 : {
                if(uiFragment != null && uiFragment.isUiShowing()) {
                    ret = true;
                }
                break;
            }
            case 261: {
                if(uiFragment != null){
                    uiFragment.setBackgroundState(true);
                }
                break;
            }
            case 262: {
                if(uiFragment != null){
                    uiFragment.setBackgroundState(false);
                }
                break;
            }
            case 263: {
                if(uiFragment != null && (uiFragment.getPlayer() != null || uiFragment.isControllerShowing())) {
                    ret = true;
                }
                break;
            }
            case 264: {
                if(uiFragment != null && uiFragment.getPlayLogicStatus() != null &&
                        uiFragment.getPlayLogicStatus().isHasPlay()){
                    ret = true;
                }
                break;
            }
            case 265: {
                if(uiFragment != null && uiFragment.getPlayLogicStatus() != null &&
                        uiFragment.getPlayLogicStatus().isMobileNetworkAllowed()){
                    ret = true;
                }
                break;
            }
            case 266: {
                if(uiFragment != null){
                    uiFragment.showTip(AbsUiPlayerTipLayer.TipType.WaitingPlay, null, true);
                    uiFragment.pausePlayback();
                }
                break;
            }
            case 267: {
                if(uiFragment != null){
                    // While preparePlay is set, the resume request is recorded in reStart instead of
                    // resuming; while the controller is showing it is dropped.
                    if(uiFragment.getPlayLogicStatus().isPreparePlay()){
                        uiFragment.getPlayLogicStatus().setReStart(true);
                        break;
                    }else if(uiFragment.isControllerShowing()){
                        if(Logger.isDebug()) {
                            Logger.debug("playerControlLogic", "isNetTipShowing so ignore outer request play cmd");
                        }
                        break;
                    }
                    //resume play
                    uiFragment.resumePlayback();
                }
                break;
            }
            case 268:{
                if(uiFragment != null){
                    uiFragment.pausePlayback();
                }
                break;
            }
            case 269:{
                if(uiFragment != null){
                    uiFragment.onFocusChanged(true);
                }
                break;
            }
            case 270:{
                if(uiFragment != null){
                    uiFragment.sendUiEvent(object);
                }
                break;
            }
            case 271:{
                if(uiFragment != null && object != null && object.length > 0){
                    Object obj = object[0];
                    // The seek happens only when the first argument is an Integer. Any other type,
                    // or an empty argument array, is ignored.
                    if(obj instanceof Integer) {
                        uiFragment.seekTo((Integer) obj);
                    }
                }
                break;
            }
            case 272:{
                if(uiFragment != null){
                    uiFragment.onUserPresent();
                }
                break;
            }
            case 273:{
                if(uiFragment != null){
                    uiFragment.bindPlayData();
                }
                break;
            }
        }
        return ret ? 1 : 0;
    }

    @Override
    public void onConfigurationChanged() {
        if (uiFragment != null) {
            uiFragment.refreshUi();
        }
    }

    @Override
    public void updateLayout(int width, int height) {
        if(uiFragment != null) {
            uiFragment.updateViewSize(width, height);
        }
    }

    @Override
    public String getPlayerName() {
        if(uiFragment != null){
            return uiFragment.getDebugInfo();
        }
        return null;
    }

    /**
     * Receives results from PlayerController and forwards them to the UI manager and the owner's
     * listener. onVideoChanged also calls two of its methods directly to rebind a reused player.
     */
    private class PlayerListener implements PlayerController.PlayerCallback {

        @Override
        public void onPlayFailed(String reason) {
            // Records error code -457 in the statistics collector before the UI reports the error
            // and shows the reason as a retry tip.
            PlayerStatisticsCollector.getInstance().setErrorCode(-457);
            if (uiFragment!=null){
                uiFragment.reportPlayerError();
            }
            showError(reason);
        }

        @Override
        public void onPlayerUrlResolved(VideoPlayerView theVideoView, PlayResult result) {
            // The play result is stored in the data center before binding. retryPlay and
            // changeCodeRate later read its URI, backup URI and valid time from there.
            listener.getPlayDataCenter().setPlayer(result);
            uiFragment.bindPlayer(theVideoView, NO_FLAGS);
            listener.notifyState(1);
        }

        /**
         * Also called with decodeType -1 by the reuse path in onVideoChanged, which binds the
         * moved player without a new URL resolution.
         */
        @Override
        public void onPlayerTypeSelected(VideoPlayerView videoView, int decodeType) {
            uiFragment.bindPlayer(videoView, decodeType);
            listener.notifyState(1);
        }

        @Override
        public void onPlayerCreated(@NonNull VideoPlayerView theVideoView) {
            // The value passed with player command 261 depends only on whether the play style is
            // BbFriendsFeed.
            if(playStyle == ShareChannel.BbFriendsFeed) {
                theVideoView.sendCommand(261, 3);
            }else {
                theVideoView.sendCommand(261, 2);
            }
        }
    }

    /**
     * Lets the UI manager drive retries and report playback progress back to the owner's listener
     * as numeric states.
     */
    private class FragmentCallback implements FragmentListener {
        @Override
        public boolean isUseBackupUrl() {
            // True only while retryCount is RETRY_ONCE. That state is set when onVideoChanged runs
            // with type 3, and by the backup-URI retries in retryPlay.
            return retryCount == 1;
        }

        /**
         * Resets the counter, so the next failure may trigger a retry again.
         */
        @Override
        public void onRecyclePlay() {
            retryCount = 0;
        }

        @Override
        public void onVideoRenderingStart() {
            listener.notifyState(2);
        }

        /**
         * A timeout is passed to retryPlay as errorType -1. When retryPlay refuses, it has already
         * stopped play and sent state 3, and only the timeout tip remains to be shown.
         */
        @Override
        public void onPlayTimeout() {
            if(!PlayerModuleNativeImpl.this.retryPlay(-1, null)){
                showTip(AbsUiPlayerTipLayer.TipType.ErrorRetry,
                        activity.getResources().getString(R.string.tip_video_view_loading_time_out), false);
            }
        }

        @Override
        public boolean onPlayerEvent(int errorFrom, String params) {
            return PlayerModuleNativeImpl.this.retryPlay(errorFrom, params);
        }

        /**
         * Shows the completion tip and then asks the listener to run action 136. The result is
         * always 0.
         */
        @Override
        public int onPlayCompletion() {
            if(Logger.isDebug()) {
                Logger.error("PlayerModuleNativeImpl", "onPlayComplete mPlayStyle == " + playStyle);
            }
            showTip(AbsUiPlayerTipLayer.TipType.PlayCompletion, activity.getString(R.string.play_tip_completion), false);
            listener.runAction(136);
            return 0;
        }

        @Override
        public void refetchPlayUrl() {
            //start play
            onVideoChanged(null, 2, true);
        }

        /**
         * Cancels the pending request, then stops playback through stopPlay, which also tells the
         * UI the play stopped.
         */
        @Override
        public void onNetworkInterrupted() {
            //stop play
            if(playerHolder != null) {
                playerHolder.cancel();
            }
            //stop player
            stopPlay(NO_FLAGS);
        }

        public boolean canPlayNext() {
            // False once the listener was released by destroy.
            return listener != null && 1 == listener.runAction(137);
        }

        /**
         * Maps true to state 6 and false to state 7.
         */
        @Override
        public void onStallChanged(boolean background) {
            if(listener != null) {
                listener.notifyState(background ? 6 : 7);
            }
        }

        @Override
        public void onProgress(int width, int height) {
            if(listener != null) {
                listener.notifySize(width, height);
            }
        }

        @Override
        public void onPlayResumed() {
            if(listener != null) {
                listener.notifyState(4);
            }
        }

        @Override
        public void onPlayPaused() {
            if(listener != null) {
                listener.notifyState(5);
            }
        }
    }

    /**
     * Has no methods of its own, so only PlayerCallback's defaults apply, if any.
     */
    private class EmptyCallback implements PlayerCallback {
    }

    /**
     * Ignored when the container was never attached or was already destroyed. The caller gets no
     * signal in that case.
     */
    @Override
    public void onVideoChanged(VideoInfo video, int playVideoType, boolean clickPlayImmediately) {
        if(uiFragment == null){
            if(Logger.isDebug()){
                Logger.debug(LOG_TAG, "playerControlLogic", "activity not init ok or activity has destroy, so we should ignore execute play command");
            }
            return;
        }
        //double check video number，double check
        boolean isMobileNet = 4 != playVideoType;
        boolean is4K = SwitchFlags.flagTwo;
        PlayDataCenter playDataHolder = listener.getPlayDataCenter();
        // Any running play is cancelled before the retry counter and paths are changed, so the old
        // request cannot report into the new state.
        stopPlay(NO_FLAGS);
        //check
        if(-1 == playVideoType && is4K){
            SwitchFlags.flagTwo = true;
        }
        // Play type 2 advances the counter. With no stored play result it goes back to NONE. From
        // NONE it goes to ONCE. From any other state it goes to BACKUP and drops the play result.
        // For example, retryPlay's expired-URL path sets BACKUP and calls type 2, so the result is
        // cleared and the counter falls back to NONE further down before a full play.
        if(2 == playVideoType){
            if(playDataHolder.getPlayer() == null){
                retryCount = RETRY_NONE;
            }else if(retryCount == 0){
                retryCount = RETRY_ONCE;
            }else {
                retryCount = RETRY_BACKUP;
                //clear player
                playDataHolder.setPlayer( null);
            }
        }else if(3 == playVideoType) {
            retryCount = RETRY_ONCE;
        }else {
            retryCount = RETRY_NONE;
            //clear player
            playDataHolder.setPlayer(null);
        }

        //check applicable
        if (video != null) {
            // A null video keeps the data center's current video. Retries and refetches rely on
            // this to replay the same item.
            playDataHolder.setCurrentVideo(video);
        }
        // With no video to play, the counter is cleared and only a message dialog is shown. Play
        // was already stopped above.
        if(playDataHolder.getActiveVideo() == null){
            retryCount = RETRY_NONE;
            //show error tip
            DialogFactory.getInstance()
                    .showMessage((Context) activity, activity.getString(R.string.play_tip_error));
            return;
        }

        VideoInfo tempPlaying = playDataHolder.getActiveVideo();
        //prepare parameter for video setting play logic,this step create local path video
        boolean ignoreLocalPath = 2 == playVideoType || 3 == playVideoType;
        // For retry types 2 and 3, an existing local path is dropped and the history time is set
        // to -100. Otherwise a downloaded copy is looked up and attached to the video.
        if(ignoreLocalPath && !TextUtils.isEmpty(tempPlaying.getLocalVideoPath())){
            //when retry play force update origin local path
            tempPlaying.setLocalVideoPath(null);
            //when retry play force update history play time
            tempPlaying.setHistoryPlayTime(-100);
        }else {
            fillLocalPath(tempPlaying);
        }
        // Retry types also clear the network video path, so PlayerController must resolve a new
        // one.
        if(2 == playVideoType || 3 == playVideoType){
            if(Logger.isDebug()){
                Logger.debug("remotePlay", "playerControlLogic", "clean video path");
            }
            //willplay local path
            tempPlaying.setVideoPath(null);
        }

        // Play data is bound into the UI before the reuse check and the network check, so the UI
        // reflects the new video even when the network tip blocks playing.
        uiFragment.bindPlayData();
        boolean isSameVideo = false;
        //detect remote video view，share its player
        if(remotePlayer != null ){
            // A parked player is reused only when its "_mediaId" equals the video id. Otherwise it
            // is stopped, the static fields are cleared and the comment cache is reset.
            isSameVideo = TextUtils.equals(remotePlayer.getBurden().getString("_mediaId"), tempPlaying.getVideoId());
            if(isSameVideo){
                if(Logger.isDebug()) {
                    Logger.info(LOG_TAG, "the same video need play，can share");
                }
            }else {
                if(Logger.isDebug()) {
                    Logger.debug(LOG_TAG, "not the same video need play,so stop it !!!");
                }
                // Passes true to stopPlayback before dropping the parked player.
                remotePlayer.stopPlayback(true);
                remotePlayerType = null;
                remotePlayer = null;
                remotePlayInfo = null;
                CommentCache.getInstance().reset();
            }
        }

        //check network
        boolean checkOutForPlay = uiFragment.checkNetworkForPlay(1, isMobileNet ,
                (-1 != playVideoType) && (remotePlayer == null));
        // A parked player is played even when the network check fails. The network check's third
        // argument is already false in that case.
        if(checkOutForPlay || remotePlayer != null) {
            showTip(AbsUiPlayerTipLayer.TipType.Loading, null, isMobileNet);
            //if video needplay call back listener should reset
            uiFragment.startPlayback(remotePlayer != null? 2: NO_FLAGS);
            // The reused view is moved into this instance's container, the two PlayerListener
            // callbacks are replayed by hand, and the static fields are cleared so the player is
            // reused only once.
            if(remotePlayer != null){
                if(Logger.isDebug()) {
                    Logger.debug("remotePlay", "playerControlLogic", "execute play for remote");
                }
                // Restores the decode type and play result saved by remoteTransferVideoView before
                // rebinding, so later retries and decoder changes see them.
                playerHolder.setDecodeType(remotePlayerType);
                listener.getPlayDataCenter().setPlayer(remotePlayInfo);
                ViewGroup newParent = playerHolder.getContainer();
                newParent.removeAllViews();
                if(remotePlayer.getVideoView().getParent() != null){
                    ((ViewGroup)remotePlayer.getVideoView().getParent()).removeAllViews();
                }
                newParent.addView(remotePlayer.getVideoView());
                //fake callback
                playerListener.onPlayerCreated(remotePlayer);
                //resume play from gap mode
                playerListener.onPlayerTypeSelected(remotePlayer, -1);
                // Clears the ignore-operation flag set when the player was parked, then signals
                // the UI that the player is prepared without a new prepare call.
                uiFragment.setIgnoreOperation(false);
                //resume ui
                uiFragment.notifyPrepared();
                //reset
                remotePlayerType = null;
                remotePlayer = null;
                remotePlayInfo = null;
            }else {
                if(Logger.isDebug()) {
                    Logger.info("remotePlay", "playerControlLogic", "execute play for normal from = " + playVideoType + "; haveRetryPlay = " + retryCount);
                }
                uiFragment.setIgnoreOperation(false);
                String tempUri = null;
                // The backup URI is used only in RETRY_ONCE with a stored play result. For
                // example, type 3 with a result whose backup URI is set goes to changeUri in
                // normal mode instead of a full play.
                if(retryCount == RETRY_ONCE && playDataHolder.getPlayer() != null){
                    tempUri = playDataHolder.getPlayer().getBackupUri();
                }
                // Without a backup URI a full play starts. A BACKUP counter is reset to NONE
                // first, so a later failure may retry again.
                if(TextUtils.isEmpty(tempUri)) {
                    //play, one kind operation will select one decode type
                    if(retryCount == RETRY_BACKUP){
                        retryCount = RETRY_NONE;
                    }
                    if (Logger.isDebug()) {
                        Logger.info(LOG_TAG, "playerControlLogic", "normal play road； haveRetryPlay = " + retryCount);
                    }
                    playerHolder.play(playDataHolder.getActiveVideo(), clickPlayImmediately);
                }else {
                    changeUri(tempUri, NORMAL_URI_MODE);
                }
            }
            //notify push of the play state
            AppContext.appType = 3;
            PushClient.shared().reportState(3);
        } else {
            if(Logger.isDebug()){
                Logger.debug(LOG_TAG, "current network status not allow to play");
            }
            // When the network check fails and no player is reused, only the network tip is shown
            // and flagTwo is cleared. The counter keeps the value set above.
            uiFragment.showNetworkTip(isMobileNet);
            //跳过这个判断
            SwitchFlags.flagTwo = false;
        }
    }

    /**
     * Only fills a missing local path, and only when the video has an id. The first non-empty
     * entry from the download manager becomes the path, and the method returns true only when a
     * path was set.
     */
    private boolean fillLocalPath(VideoInfo videoInfo){
        if(TextUtils.isEmpty(videoInfo.getLocalVideoPath())
                && !TextUtils.isEmpty(videoInfo.getVideoId())){
            //look up a downloaded local copy of the video
            String []path = DownloadManager2.getShortLocalPath(videoInfo.getVideoId());
            if(path != null && path.length >= 1 && !TextUtils.isEmpty(path[0])){
                videoInfo.setLocalVideoPath(path[0]);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return uiFragment != null && uiFragment.onBackPressed();
    }

    /**
     * Answers the two keys it knows with the PlayerController and the play style. Every other key
     * gets null.
     */
    @Override
    protected Object queryValue(CustomDataKey key) {
        if (CustomDataKey.play_controller == key) {
            return playerHolder;
        }
        if (CustomDataKey.play_style == key) {
            return playStyle;
        }
        return null;
    }

    /**
     * User events from the mediator are mapped to play next, play previous, a code rate change
     * using the state's source id, or a decoder change using the state's player. Other events are
     * ignored.
     */
    @Override
    protected void onDelegateEvent(PlayerEvent event, PlayerState state) {
        switch (event) {
            case user_playNext: {
                playNext();
                break;
            }
            case user_playPrevious: {
                playPrevious();
                break;
            }
            case user_changeCodeRate: {
                //takes effect
                changeCodeRate(state.getSourceId());
                break;
            }
            case user_changePlayDecode: {
                playWithDecoder(state.getPlayer());
                break;
            }
        }
    }

    @Override
    public void detachPlayer() {
        // Sends the detach command 256 to the bound player only.
        if(uiFragment != null && uiFragment.getPlayer() != null) {
            uiFragment.getPlayer().sendCommand(256, null);
        }
    }

    /**
     * Reads the static field, so it reports a player parked by any instance.
     */
    public static boolean hasRemotePlayer() {
        return remotePlayer != null;
    }

    /**
     * show error tips
     * @param reason description
     */
    private void showError(String reason){
        //error representation to show text cannot change
        showTip(AbsUiPlayerTipLayer.TipType.ErrorRetry, reason, false);
    }

    /**
     * Stops play first. A result of 1 from action 134 means the next video was handled; otherwise
     * the completion tip is shown and false is returned.
     */
    private boolean playNext(){
        stopPlay(NO_FLAGS);
        if(1 == listener.runAction(134)){
            return true;
        }
        //没有下一个视频播放了，显示播放完成的文字
        showTip(AbsUiPlayerTipLayer.TipType.PlayCompletion, activity.getString(R.string.play_tip_completion), false);
        return false;
    }

    /**
     * Anything but 1 from action 135 shows the completion text as a simple text tip instead of the
     * completion tip.
     */
    private void playPrevious(){
        stopPlay(NO_FLAGS);
        if(1 != listener.runAction(135)) {
            showTip(AbsUiPlayerTipLayer.TipType.SimpleText, activity.getString(R.string.play_tip_completion), false);
        }
    }

    /**
     * stop play
     */
    private void stopPlay(int errorType){
        if(Logger.isDebug()){
            Logger.info(LOG_TAG, "playerControlLogic", "stop play");
        }
        if (playerHolder != null) {
            playerHolder.cancel();
        }

        // errorType 1 skips onStopPlay. changeUri and retryFriendsPlay use it because they call
        // startPlayback(1) right after and keep the UI in its playing session.
        if(1 != errorType && uiFragment != null){
            uiFragment.onStopPlay();
        }
    }

    /**
     * change  backup uri to play
     */
    private void changeUri(String uri, int accessPoint) {
        if(Logger.isDebug()){
            Logger.info(LOG_TAG, "playerControlLogic", "change uri play " + uri);
        }
        // The decoder is taken from the holder. If none is set, it is Soft when the core library
        // is loaded and System otherwise.
        if(accessPoint == BACKUP_URI_MODE) {
            showTip(AbsUiPlayerTipLayer.TipType.Loading, null, false);
        }
        PlayerDecoderType decoderType = playerHolder.getDecodeType();
        if(decoderType == null){
            if(PlayerCoreLib.isLibraryLoaded()) {
                decoderType = PlayerDecoderType.Soft;
            }else {
                decoderType = PlayerDecoderType.System;
            }
        }
        // In backup mode the play is stopped without onStopPlay and the UI restarted with flag 1
        // before the URI is handed to the holder. In normal mode onVideoChanged has already done
        // both steps.
        if(accessPoint == BACKUP_URI_MODE) {
            stopPlay(1);
            uiFragment.startPlayback(1);
        }
        playerHolder.pUriResult(uri, decoderType);
    }


    /**
     * retry friends video play
     */
    private void retryFriendsPlay() {
        // Replays the active video through a full play, not a URI switch. retryPlay clears or
        // keeps its paths first.
        VideoInfo targetVideoInfo = listener.getPlayDataCenter().getActiveVideo();
        if (Logger.isDebug()) {
            Logger.info(LOG_TAG, "playerControlLogic", "retry friends play");
        }
        showTip(AbsUiPlayerTipLayer.TipType.Loading, null, false);
        //stop play
        stopPlay(1);
        uiFragment.startPlayback(1);
        playerHolder.play(targetVideoInfo, true);
    }

    /**
     * retry requet play current video，this operation will initiative refresh retryCount
     */
    public boolean retryPlay(int errorType, String reason){
        // Returns true only when a retry was started. On every other path, play is stopped, state
        // 3 is sent and false is returned.
        if(Logger.isDebug()) {
            Logger.info(LOG_TAG, "playerControlLogic", "error retry from = " + errorType + "; haveRetryPlay = " + retryCount + " ,params = " + reason);
        }

        PlayDataCenter playDataHolder = null;
        if(listener != null){
            playDataHolder = listener.getPlayDataCenter();
        }

        PlayerStateFlags playLogicStatus = null;
        if(uiFragment != null){
            playLogicStatus = uiFragment.getPlayLogicStatus();
        }

        VideoInfo targetVideoInfo = null;
        if(playDataHolder != null){
            targetVideoInfo = playDataHolder.getActiveVideo();
        }
        //check
        boolean canPlayRetryCount = retryCount == RETRY_NONE;

        // Retries need all of the following: a data center, an active video, a play status, and a
        // play that has not already been started (isHasPlay false). The counter must be NONE, the
        // holder must hold a play request, and the network must not be OFF. If any is missing, the
        // method goes straight to the stop path.
        boolean retryStatus = false;

        if(playDataHolder != null && targetVideoInfo != null && playLogicStatus != null && !playLogicStatus.isHasPlay()) {//忽略重试逻辑破坏已经切换网络逻辑
            if (canPlayRetryCount && playerHolder != null && playerHolder.hasPlayRequest()
                    && NetworkUtils.NetworkState.OFF != NetworkUtils.getNetworkState(AppContext.getContext())) {
                //check source
                if (targetVideoInfo.getVideoType() == VideoSource.OnlineVideo) {
                    //online video
                    //时序：retryPlay->onVideoChanged->fillLocalPath->bindPlayData
                    //change to backup uri
                    String backupUri = null;
                    //先判断url是否过期，如果没过期再判断备地址是否可用
                    if (playDataHolder.getActiveVideo() != null || playDataHolder.getPlayer() != null) {
                        //two video source, need to judge validity
                        VideoInfo activeVideo = playDataHolder.getActiveVideo();
                        PlayResult playerInfo = playDataHolder.getPlayer();
                        //可信数据
                        long outOfTimeMill = 0;
                        // The valid time comes from the active video, or from the play result when
                        // the video's value is 0. For example, video 0 and result 5000000000 gives
                        // 5000000000, and the URL counts as expired once Clock.now() reaches it.
                        if(activeVideo != null){
                            outOfTimeMill = activeVideo.getVideoUrlValidTime();
                        }
                        if(outOfTimeMill == 0 && playerInfo != null){
                            outOfTimeMill = playerInfo.getUrlValidTime();
                        }
                        // Values of 1000000000 or less are never treated as expired. That includes
                        // 0 when neither source has a valid time.
                        if(outOfTimeMill > 1000000000L && Clock.now() >= outOfTimeMill){
                            //clear path
                            targetVideoInfo.setVideoPath(null);
                            targetVideoInfo.setVideoPathBackup(null);
                            targetVideoInfo.setLocalVideoPath(null);
                            targetVideoInfo.setVideoUrlValidTime(0L);
                            //incrementPlayTimes
                            targetVideoInfo.incrementRetryPlayTimes();
                            // An expired online URL sets BACKUP before calling onVideoChanged with
                            // type 2, which then drops the play result and refetches the video
                            // with a full play.
                            retryCount = RETRY_BACKUP;
                            //retry
                            onVideoChanged(targetVideoInfo, 2, true);
                            return true;
                        }
                    }

                    if (playDataHolder.getPlayer() != null) {
                        backupUri = playDataHolder.getPlayer().getBackupUri();
                    }
                    if(Logger.isDebug()){
                        Logger.verbose(LOG_TAG, "在线视频，取备用地址重试 uri = " + backupUri);
                    }
                    // Only a timeout (errorType -1) falls back to the primary URI when the backup
                    // URI is empty. Other errors with no backup URI are not retried.
                    if(-1 == errorType && TextUtils.isEmpty(backupUri)){
                        if(playDataHolder.getPlayer() != null){
                            backupUri = playDataHolder.getPlayer().getUri();
                        }
                    }
                    if(TextUtils.isEmpty(backupUri)){
                        if (Logger.isDebug()) {
                            Logger.info(LOG_TAG, "playerControlLogic", "retryLogic backup uri is empty,so ignore retry");
                        }
                        retryStatus = false;
                    }else {
                        // The counter becomes ONCE before changeUri, so isUseBackupUrl reports
                        // true and no further retry starts from this chain.
                        PlayerStatisticsCollector.getInstance().onAutoRetry();
                        //increase retryCount
                        retryCount = RETRY_ONCE;
                        changeUri(backupUri, BACKUP_URI_MODE);
                        retryStatus = true;
                    }
                } else if (targetVideoInfo.getVideoType() == VideoSource.LocalVideo) {
                    //well-begun local video is not allow retry
                    if (!playDataHolder.getActiveVideo().hasLocalVideoPath()) {
                        retryStatus = false;
                        if (Logger.isDebug()) {
                            Logger.info(LOG_TAG, "playerControlLogic", "retryLogic local video,so ignore retry");
                        }
                    } else {
                        // A local video is retried only when it has a local path. Type 3 makes
                        // onVideoChanged drop that path and the network path before playing again.
                        retryStatus = true;
                        onVideoChanged(null, 3, true);
                    }
                } else if (targetVideoInfo.getVideoType() == VideoSource.FriendVideo) {
                    // Friend videos are retried only for errorType -1 or 0. Any other value goes
                    // to the stop path.
                    if(-1 != errorType && errorType != 0) {
                        if (Logger.isDebug()) {
                            Logger.info(LOG_TAG, "playerControlLogic", "retryLogic friends not is timeout,so ignore retry");
                        }
                        retryStatus = false;
                    }else {
                        // Tries three retries in order: refetch when the URL has expired, then the
                        // backup URI, then a full refetch with all paths cleared. Exactly one
                        // runs, and each sets the counter to ONCE.
                        boolean hasReGetUtl = false;
                        //先判断url是否过期，如果没过期再判断备地址是否可用
                        if ((playDataHolder.getActiveVideo() != null || playDataHolder.getPlayer() != null)) {
                            //two video source, need to judge validity
                            VideoInfo activeVideo = playDataHolder.getActiveVideo();
                            PlayResult playerInfo = playDataHolder.getPlayer();
                            //可信数据
                            long outOfTimeMill = 0;
                            if(activeVideo != null){
                                outOfTimeMill = activeVideo.getVideoUrlValidTime();
                            }
                            if(outOfTimeMill == 0 && playerInfo != null){
                                outOfTimeMill = playerInfo.getUrlValidTime();
                            }
                            if(outOfTimeMill > 1000000000L && Clock.now() >= outOfTimeMill){
                                if (Logger.isDebug()) {
                                    Logger.info(LOG_TAG, "playerControlLogic", "retryLogic friend to online re get path because play url out of date");
                                }
                                //clear path
                                targetVideoInfo.setVideoPath(null);
                                targetVideoInfo.setVideoPathBackup(null);
                                targetVideoInfo.setLocalVideoPath(null);
                                targetVideoInfo.setVideoUrlValidTime(0L);
                                //incrementPlayTimes
                                targetVideoInfo.incrementRetryPlayTimes();
                                PlayerStatisticsCollector.getInstance().onAutoRetry();
                                retryCount = RETRY_ONCE;
                                //re get url
                                retryFriendsPlay();
                                hasReGetUtl = true;
                            }
                        }
                        // The backup URI is tried only when the expiry branch did not run and the
                        // play result has a non-empty backup URI.
                        if(!hasReGetUtl && playDataHolder.getPlayer() != null && !TextUtils.isEmpty(playDataHolder.getPlayer().getBackupUri())) {
                            //try backup uri
                            if (Logger.isDebug()) {
                                Logger.info(LOG_TAG, "playerControlLogic", "retryLogic friend to backup path");
                            }
                            targetVideoInfo.incrementRetryPlayTimes();
                            PlayerStatisticsCollector.getInstance().onAutoRetry();
                            retryCount = RETRY_ONCE;
                            changeUri(playDataHolder.getPlayer().getBackupUri(), BACKUP_URI_MODE);
                            hasReGetUtl = true;
                        }
                        if(!hasReGetUtl){
                            if (Logger.isDebug()) {
                                Logger.info(LOG_TAG, "playerControlLogic", "retryLogic friend to online re get path");
                            }
                            //requestPlay current video
                            targetVideoInfo.setVideoPath(null);
                            targetVideoInfo.setVideoPathBackup(null);
                            targetVideoInfo.setLocalVideoPath(null);
                            targetVideoInfo.setVideoUrlValidTime(0L);
                            targetVideoInfo.incrementRetryPlayTimes();
                            PlayerStatisticsCollector.getInstance().onAutoRetry();
                            retryCount = RETRY_ONCE;
                            retryFriendsPlay();
                        }
                        // Every friend video that reaches this branch counts as retried, whichever
                        // of the three routes ran.
                        retryStatus = true;
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.info(LOG_TAG, "playerControlLogic", "retryLogic unsupported video type "
                                + targetVideoInfo.getVideoType() + ",so ignore retry");
                    }
                    retryStatus = false;
                }
                if (Logger.isDebug()) {
                    Logger.info(LOG_TAG, "playerControlLogic", "retryLogic retry = " + retryStatus);
                }
                if (retryStatus) {
                    return true;
                }
            }
        }
        //no video to play, should reset to not playing control panel
        //call event notifyState stop
        startPlayback:
        stopPlay(NO_FLAGS);
        // The listener may already be null after destroy, so the state notification is guarded.
        if(listener != null){
            listener.notifyState(3);
        }
        if(Logger.isDebug()) {
            Logger.info(LOG_TAG, "playerControlLogic", "retryLogic not allow retry");
        }
        return false;
    }

    /**
     * sliding change video resolution
     * @param filePath url
     */
    private void changeCodeRate(String filePath){
        // The new path is written to the active video and the stored play result before the play
        // is restarted. This method expects both the listener and a play result to be present.
        showTip(AbsUiPlayerTipLayer.TipType.Loading, null, true);

        PlayDataCenter playDataHolder = listener.getPlayDataCenter();
        VideoInfo tempPlaying = playDataHolder.getActiveVideo();
        tempPlaying.setVideoPath(filePath);
        playDataHolder.getPlayer().setUri(filePath);
        playDataHolder.getActiveVideo().setVideoPath(filePath);
        stopPlay(NO_FLAGS);
        uiFragment.startPlayback(NO_FLAGS);
        playerHolder.play(tempPlaying, true);
    }


    /**
     * Replays the URI of the current play result with the decoder the user picked. Unlike
     * changeUri, it uses a full stop, with onStopPlay, and restarts with flag 0.
     */
    private void playWithDecoder(PlayerDecoderType decodeType){
        showTip(AbsUiPlayerTipLayer.TipType.Loading, null, false);
        String playUrl = listener.getPlayDataCenter().getPlayer().getUri();
        stopPlay(NO_FLAGS);
        uiFragment.startPlayback(NO_FLAGS);
        playerHolder.pUriResult(playUrl, decodeType);
    }


    /**
     * Does nothing when the UI manager is absent, so callbacks arriving after destroy show no tip.
     */
    private void showTip(AbsUiPlayerTipLayer.TipType tipType, String reason, boolean netMobileTip){
        //show error
        if(uiFragment != null){
            uiFragment.showTip(tipType, reason, netMobileTip);
        }
    }

    private void onDecodeChanged(boolean destroyDefinitionShowView) {
    }

    /**
     * Static, so shared by all instances. remoteTransferVideoView sets the three fields, and
     * onVideoChanged consumes and clears them, either by reusing the player or by stopping it.
     */
    private static VideoPlayerView remotePlayer;
    private static PlayerDecoderType remotePlayerType;
    private static PlayResult remotePlayInfo;
    @Retention(RetentionPolicy.SOURCE)
    @interface ControlAction {
    }
}
