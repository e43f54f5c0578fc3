/*
 * Lets a play-mode runner report progress. PlayerController acts on results and errors and ignores
 * start and cancel.
 */
package com.daldevik.player;

public interface PlayerListener {

    // 播放任务开始执行
    void onPlayStart(final PlayRequest request);

    // 播放任务执行成功
    void onPlayResult(final PlayRequest request, final PlayResult result);

    // 播放任务取消
    void onPlayCancel(final PlayRequest request);

    // 播放任务执行失败
    void onPlayError(final PlayRequest request, final PlayResult result);

}
