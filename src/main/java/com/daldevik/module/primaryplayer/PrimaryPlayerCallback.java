/*
 * Callback from the primary player to its host. It covers status changes with codes 0 to 6,
 * showing the ad web view, whether the next video may auto-play, video loading display, key
 * interception, coordination of the comment and details UI, the back key, and refreshing content
 * for an orientation.
 */
package com.daldevik.module.primaryplayer;

import android.view.KeyEvent;

import com.daldevik.simpleplayer.PlayDataListener;
import com.daldevik.view.RefreshListView;
import com.kg.v1.player.model.VideoInfo;

public interface PrimaryPlayerCallback {
    // player status
    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1; 
    public static final int STATE_TWO = 2; 
    public static final int STATE_THREE = 3; 
    public static final int STATE_FOUR = 4; 
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    /**
     * Equal to the highest status code, 6, for use as an upper bound.
     */
    public static final int STATE_LAST = STATE_SIX; // 当前status最大值

    /**
     * 视频状态有变更时回调
     * @param status 当前播放器状态
     */
    public void onPlayerStatusChange(int status);
    /**
     * 展示广告WebView
     */
    public void onShowAdWebView();

    /**
     * The boolean returns of the methods below are decided by the host.
     */
    public boolean allowAutoPlayNextVideo();

    public boolean showVideoInfoLoading(VideoInfo videoInfo);

    public boolean shouldAbortInterceptKeyUpKeyDown(KeyEvent keyEvent);

    public void checkCommentPosition();

	public void onShowOrHidePlayerDetails(boolean show);

	public void bindRefreshListPullListener(RefreshListView.PullListener pullListener);

	public void setPlayerDetailsCooperation(PlayDataListener cooperation);
	
	public boolean keyBack();

	public void setCommentDetailIdShowLater(String detailCommentId);

	public void resetAndGetNewContent(boolean isLandscape);
}
