/*
 * Drives a playback attempt from a VideoInfo to a VideoPlayerView placed in the container. play()
 * builds a PlayRequest, and PlayModeJudge calls back into PlayModeListenerImpl before play()
 * returns. That listener creates a play-mode runner through PlayerFactory and executes it. The
 * runner reports to PlayListenerImpl, which picks a decoder and calls createAndPlay. The fields
 * playRequest, player, decodeType and cancelled are shared by these steps, and cancelled drops
 * results that arrive after cancel().
 */
package com.daldevik.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.daldevik.player.playimpl.VideoPlayerView;
import com.daldevik.simpleplayer.PlayerDecoderType;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;

public class PlayerController {

    private final String TAG = "PlayerController";
    private static final String SP_FILE_NAME = "kg_ems_sp";
    private static final String ACOS_PORT_KEY = "ACOS_PORT";

    private ViewGroup container;
    private Context context;
    private PlayerCallback callback;
    private PlayerDecoderType decodeType;
    private PlayModeJudge playModeJudge;
    private PlayRequest playRequest;
    /**
     * The runner for the current attempt, or null when none is active. Each play() or cancel()
     * call cancels it and clears it.
     */
    private com.daldevik.player.playmode.PlayMode player;
    /**
     * Set by cancel() and cleared at the start of each valid play(). Both listener classes check
     * it, so late results are ignored.
     */
    private boolean cancelled = false;
    private PlayModeJudge.PlayModeCallback playModeListener;
    private PlayerListener playListener;
    private PlayerTypeSelector playerTypeSelector;

    public PlayerController(final Context context, final ViewGroup container) {
        this.context = context;
        this.container = container;
        this.initHelpers();
    }

    /**
     * 取消请求，包括是请求生成任务，和相关任务执行
     */
    public void cancel() {
        // The flag is set before the runner is cancelled, so a result delivered during or after
        // player.cancel() is dropped.
        cancelled = true;
        if (player != null) {
            player.cancel();
            player = null;
        }
    }

    /**
     * 根据videoInfo，进行视频播放
     */
    public void play(final VideoInfo videoInfo, final boolean retry) {

        // Any running attempt is dropped first, even if videoInfo turns out to be null. In that
        // case the cancelled flag keeps its old value.
        if (player != null) {
            player.cancel();
            player = null;
        }

        if (videoInfo == null) {
            showError(context.getString(R.string.play_tip_error_because_params));
            return;
        }
        // Cleared only after validation. The new request replaces the old one, which createAndPlay
        // reads through the field.
        cancelled = false;
        playRequest = new PlayRequest();

        // 设置videoUrl
        if (videoInfo.getVideoType() == VideoSource.OnlineVideo) {
            playRequest.setVideoUrl(videoInfo.getVideoPath());
        } else if (videoInfo.getVideoType() == VideoSource.LocalVideo) {
            // Local videos prefer the local path, then the video id, then the remote path. For
            // example, an empty local path and the id "v1" give the url "v1".
            if (!TextUtils.isEmpty(videoInfo.getLocalVideoPath())) {
                playRequest.setVideoUrl(videoInfo.getLocalVideoPath());
            } else if (!TextUtils.isEmpty(videoInfo.getVideoId())) {
                playRequest.setVideoUrl(videoInfo.getVideoId());
            } else {
                playRequest.setVideoUrl(videoInfo.getVideoPath());
            }
        } else if (videoInfo.getVideoType() == VideoSource.FriendVideo) {
            if (!TextUtils.isEmpty(videoInfo.getLocalVideoPath())) {
                playRequest.setVideoUrl(videoInfo.getLocalVideoPath());
            } else {
                playRequest.setVideoUrl(videoInfo.getVideoPath());
            }
        } else {
            // Any other video type uses the plain video path.
            playRequest.setVideoUrl(videoInfo.getVideoPath());
        }

        playRequest.setBackupVideoUrl(videoInfo.getVideoPathBackup());
        playRequest.setContentId(videoInfo.getContentId());
        playRequest.setVideoId(videoInfo.getVideoId());
        // A retry count of 0 allows the proxy and any count above 0 forbids it. For example, a
        // second attempt with count 1 sets true.
        playRequest.setForbiddenUseProxyUri(videoInfo.getRetryPlayTimes() > 0 ? true : false);
        playRequest.setVideoUrlValidTime(videoInfo.getVideoUrlValidTime());
        playRequest.setVideoType(videoInfo.getVideoType());
        // When true, PlayerTypeSelector always chooses the System decoder for this request.
        playRequest.setUseSystemPlay(videoInfo.isCanPlayBySystemPlayer());

        // 准备运行模式判断
        playModeJudge.judgePlayMode(playModeListener, playRequest,retry);
    }

    public void reset() {
        // A null decode type makes the next MediaPlayerFactory.create use the stored setting. A
        // null request makes hasPlayRequest false and makes createAndPlay return null.
        decodeType = null;
        playRequest = null;
        this.cancel();
    }

    private void initHelpers() {
        playModeJudge = new PlayModeJudge();
        playModeListener = new PlayModeListenerImpl();
        playListener = new PlayListenerImpl();
        playerTypeSelector = new PlayerTypeSelector();
    }

    /**
     * Runs inside play() through PlayModeJudge. A null mode or a null runner is reported as an
     * error. Otherwise the runner executes the shared playRequest.
     */
    private class PlayModeListenerImpl implements PlayModeJudge.PlayModeCallback {
        @Override
        public void onPlayModeJudged(PlayMode mode, boolean retry) {
            if(Logger.isDebug()) {
                Logger.debugWithTopic(TAG, "watchPreCache", "playModeJudgeFinish result = " + mode + ", cancel = " + cancelled + "; retry = "+ retry);
            }
            if (cancelled) {
                return;
            }

            if (mode == null) {
                showError(context.getString(R.string.play_tip_error_because_play_mode));
                return;
            }

            // The runner gets the application context, not the context given to this controller.
            player = PlayerFactory.create(context.getApplicationContext(), mode, playListener,retry);
            if (player == null) {
                showError(context.getString(R.string.play_tip_error_because_task));
                return;
            }

            player.execute(playRequest);
        }
    }

    private class PlayListenerImpl implements PlayerListener {

        @Override
        public void onPlayStart(PlayRequest request) {
        }

        @Override
        public void onPlayResult(final PlayRequest request, final PlayResult result) {
            if (cancelled) {
                return;
            }
            if (Logger.isDebug()) {
                Logger.debugWithTopic(TAG,"watchPreCache","PlayModeListener onPostExecute");
            }
            // Success needs both code 0 and a non-empty uri. Code 0 with an empty uri goes to the
            // error branch with the result's error text, which may be null.
            if (result.getErrorCode() == 0 && !TextUtils.isEmpty(result.getUri())) {
                // Chosen again for each result, so it replaces any value from setDecodeType.
                decodeType = playerTypeSelector.selectPlayer(request, result);

                VideoPlayerView absVideoView = createAndPlay(result, result.getUri());
                // createAndPlay returns null when no play request is held, for example after
                // reset().
                if ( absVideoView == null) {
                    if (callback != null) {
                        callback.onPlayFailed("absVideoView is empty");
                    }
                } else {
                    if (callback != null) {
                        callback.onPlayerUrlResolved( absVideoView, result);
                    }
                }
            } else {
                showError(result.getError());
            }
        }

        @Override
        public void onPlayCancel(PlayRequest request) {
        }

        /**
         * Unlike onPlayResult, this does not check cancelled, so an error is passed on even after
         * cancel().
         */
        @Override
        public void onPlayError(PlayRequest request, PlayResult result) {
            showError(result.getError());
        }
    }

    /**
     * Plays a known uri with the given decoder and skips mode judging and url resolution. A null
     * decoder or empty uri throws. It still needs the request from an earlier play(), otherwise
     * onPlayFailed is called. No result is passed, so no proxy uri is used, and success is
     * reported through onPlayerTypeSelected with the value 1.
     */
    public void pUriResult(final String uriStr,
                           final PlayerDecoderType defType) {
        if (defType == null || TextUtils.isEmpty(uriStr)) {
            throw new IllegalArgumentException("params illegal");
        }
        this.decodeType = defType;
        VideoPlayerView absVideoView =  createAndPlay(null, uriStr);
        if (absVideoView == null) {
            if (callback != null) {
                callback.onPlayFailed("absVideoView is empty");
            }
        } else {
            if (callback != null) {
                callback.onPlayerTypeSelected( absVideoView,1);
            }
        }
    }

    /**
     * Calls onFinish on the active runner but keeps the reference. Nothing happens when no runner
     * is active.
     */
    public void pause() {
        if (player != null) {
            player.onFinish();
        }
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setDecodeType(PlayerDecoderType decodeType) {
        this.decodeType = decodeType;
    }

    public PlayerDecoderType getDecodeType() {
        return decodeType;
    }

    public boolean hasPlayRequest() {
        return playRequest != null;
    }

    /**
     * Replaces the container's content with a new player view, picks the real uri and applies the
     * size and options. It then starts playback and returns the view, or returns null when no
     * request is held.
     */
    private VideoPlayerView createAndPlay(final @Nullable PlayResult result, final @NonNull String uriStr) {
        if (playRequest == null) {
            return null;
        }
        if(Logger.isDebug()) {
            Logger.debugWithTopic(TAG, "watchPreCache", "doPlay mDecodeType = " + decodeType + "; uri = " + uriStr);
        }

        // Clears the container so the new view is its only child.
        container.removeAllViews();

        // A null decodeType makes the factory fall back to the stored decode setting.
        final VideoPlayerView absVideoView = MediaPlayerFactory.create(context, decodeType);
        // Listeners get the view before it is attached or given a path, so they can configure it
        // first.
        if (callback != null) {
            callback.onPlayerCreated( absVideoView);
        }

        String realUri = uriStr;

        // The proxy uri is used only when the view's decode type is not 1 and the result has a
        // proxy. For example, a type-1 view always plays the plain uri.
        if (absVideoView.getDecodeType() != 1
                && result != null && !TextUtils.isEmpty(result.getProxyUri())) {
            realUri = result.getProxyUri();
            if(Logger.isDebug()) {
                Logger.debugWithTopic(TAG,"watchPreCache","doPlay real execute uri = " + realUri);
            }
        }

        if (playRequest.getVideoWidth() > 0 && playRequest.getVideoHeight() > 0) {
            absVideoView.setViewSize(playRequest.getVideoWidth(),playRequest.getVideoHeight());
        }

        container.addView(absVideoView.getVideoView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        PlayerStatisticsCollector.getInstance().onSetUriToView();

        Bundle options = null;
        // Other video types pass null options. For friend and ad videos the bundle is always
        // created, but in the news region it stays empty.
        if (playRequest.getVideoType() == VideoSource.FriendVideo || playRequest.getVideoType() == VideoSource.ADVideo) {
            options = new Bundle();
            if(!RegionConfig.getInstance().isNews()){
                options.putBoolean("checkNeedLoop", true);
            }

        }

        Bundle pMediaBurden = new Bundle();
        pMediaBurden.putString("_mediaId", playRequest.getVideoId() == null ? "" : playRequest.getVideoId());
        absVideoView.setBurden(pMediaBurden);
        // The headers argument is null, so no extra http headers are sent from here.
        absVideoView.setVideoPathWithOptions(realUri, null, options);

        return absVideoView;
    }

    private void showError(String error) {
        if (callback != null) {
            callback.onPlayFailed(error);
        }
    }

    /**
     * In order: onPlayerCreated, then onPlayerUrlResolved for resolved urls or
     * onPlayerTypeSelected for pUriResult. onPlayFailed is called on any error along the way.
     */
    public interface PlayerCallback {
        void onPlayerCreated(@NonNull VideoPlayerView videoPlayerView);

        void onPlayerTypeSelected(VideoPlayerView absVideoView, int result);

        void onPlayerUrlResolved(VideoPlayerView videoPlayerView, PlayResult result);
        void onPlayFailed(String error);
    }

    public ViewGroup getContainer() {
        return container;
    }
}
