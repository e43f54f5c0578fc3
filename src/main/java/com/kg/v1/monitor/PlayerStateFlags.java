/*
 * A plain holder of playback flags and an error code for one player, read and written through
 * getters and setters. The two clearing methods differ in scope: reset prepares for a new video
 * and arms preparePlay, while onPlayFinished clears only the per-play subset and leaves
 * preparePlay false. isTsSupported is the one accessor that also reads outside state.
 */
package com.kg.v1.monitor;

import com.kg.v1.util.SwitchFlags;

/**
 * 播放状态标记
 * 保存播放过程中的各项状态
 */
public class PlayerStateFlags {

    // 状态标记
    private boolean paused = false;
    /**
     * paused, waitUserPresent, reStart, pausedByLifecycle, tsSupported and pausedInBackground are
     * cleared by neither reset, so they carry over across videos and replays until set again.
     */
    private boolean preparePlay = false;
    private boolean networkInterrupted = false;
    private boolean hasPlay = false;
    private boolean waitUserPresent = false;
    private boolean reStart = false;
    private boolean pausedByLifecycle = false;
    private boolean tsSupported = false;
    private boolean pausedInBackground = false;
    private boolean reLoad = false;
    private boolean pausedByNetwork = false;
    private boolean remotePrepared = false;
    private boolean autoPlayNextHandled = false;
    private boolean mobileNetworkAllowed = false;
    private boolean pausedByFocus = false;
    private boolean pausedOnPrepared = false;
    private boolean canAutoPlayNext = false;
    /**
     * Has no initializer, so it starts false like the others; both reset and onPlayFinished clear
     * it.
     */
    private boolean autoPlayNextPending;

    // 当前状态值 (the error code of the play, 0 when none)
    private int errorCode = 0;

    /**
     * 切换新视频时重置状态
     */
    public void reset() {
        // Clears everything onPlayFinished clears, plus reLoad, autoPlayNextHandled,
        // mobileNetworkAllowed, pausedByFocus and canAutoPlayNext. It sets preparePlay to true,
        // where replay sets it to false.
        hasPlay = false;
        networkInterrupted = false;
        // Apart from setPreparePlay, this is the only place that sets preparePlay to true.
        preparePlay = true;
        reLoad = false;
        pausedByNetwork = false;
        remotePrepared = false;
        pausedOnPrepared = false;
        autoPlayNextHandled = false;
        mobileNetworkAllowed = false;
        pausedByFocus = false;
        canAutoPlayNext = false;
        autoPlayNextPending = false;
        errorCode = 0;
    }

    /**
     * 重置部分状态
     */
    public void onPlayFinished() {
        // Keeps reLoad, autoPlayNextHandled, mobileNetworkAllowed, pausedByFocus and
        // canAutoPlayNext. Compare reset before changing either list.
        hasPlay = false;
        networkInterrupted = false;
        preparePlay = false;
        pausedByNetwork = false;
        remotePrepared = false;
        pausedOnPrepared = false;
        autoPlayNextPending = false;
        errorCode = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        // Any value set here lasts until the next reset or onPlayFinished, both of which put it
        // back to 0.
        this.errorCode = errorCode;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        // paused is independent of the cause-specific flags such as pausedByNetwork or
        // pausedByFocus; setting one does not change the others.
        this.paused = paused;
    }

    public boolean isPreparePlay() {
        return preparePlay;
    }

    public void setPreparePlay(boolean preparePlay) {
        // A value set here is overwritten by the next reset, which sets true, or by
        // onPlayFinished, which sets false.
        this.preparePlay = preparePlay;
    }

    public boolean isNetworkInterrupted() {
        return networkInterrupted;
    }

    public void setNetworkInterrupted(boolean networkInterrupted) {
        // networkInterrupted and pausedByNetwork are set separately, though reset and
        // onPlayFinished both clear them together.
        this.networkInterrupted = networkInterrupted;
    }

    public boolean isPausedByNetwork() {
        return pausedByNetwork;
    }

    public void setPausedByNetwork(boolean pausedByNetwork) {
        this.pausedByNetwork = pausedByNetwork;
    }

    public boolean isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(boolean hasPlay) {
        // Both clearing methods put hasPlay back to false.
        this.hasPlay = hasPlay;
    }

    public boolean isWaitUserPresent() {
        return waitUserPresent;
    }

    public void setWaitUserPresent(boolean waitUserPresent) {
        this.waitUserPresent = waitUserPresent;
    }

    public boolean isPausedOnPrepared() {
        return pausedOnPrepared;
    }

    public void setPausedOnPrepared(boolean pausedOnPrepared) {
        this.pausedOnPrepared = pausedOnPrepared;
    }

    public boolean isReStart() {
        return reStart;
    }

    public void setReStart(boolean reStart) {
        this.reStart = reStart;
    }

    public boolean isPausedByLifecycle() {
        return pausedByLifecycle;
    }

    public void setPausedByLifecycle(boolean pausedByLifecycle) {
        this.pausedByLifecycle = pausedByLifecycle;
    }

    public boolean isPausedInBackground() {
        return pausedInBackground;
    }

    public void setPausedInBackground(boolean pausedInBackground) {
        this.pausedInBackground = pausedInBackground;
    }

    /**
     * True if tsSupported is set or SwitchFlags.flagThree is on. tsSupported has no plain getter,
     * so this is its only read.
     */
    public boolean isTsSupported() {
        return tsSupported || SwitchFlags.flagThree;
    }

    public void setTsSupported(boolean tsSupported) {
        // Setting false does not make isTsSupported return false while SwitchFlags.flagThree is
        // true.
        this.tsSupported = tsSupported;
    }

    public boolean isReLoad() {
        return reLoad;
    }

    public void setReLoad(boolean reLoad) {
        this.reLoad = reLoad;
    }

    public boolean isRemotePrepared() {
        return remotePrepared;
    }

    /**
     * remotePrepared, like pausedOnPrepared, is cleared by both clearing methods.
     */
    public void setRemotePrepared(boolean remotePrepared) {
        this.remotePrepared = remotePrepared;
    }

    public boolean isAutoPlayNextHandled() {
        return autoPlayNextHandled;
    }

    public void setAutoPlayNextHandled(boolean autoPlayNextHandled) {
        // autoPlayNextHandled survives onPlayFinished, so a handled auto-advance stays marked
        // until reset.
        this.autoPlayNextHandled = autoPlayNextHandled;
    }

    public boolean isMobileNetworkAllowed() {
        return mobileNetworkAllowed;
    }

    public void setMobileNetworkAllowed(boolean mobileNetworkAllowed) {
        this.mobileNetworkAllowed = mobileNetworkAllowed;
    }

    public boolean isPausedByFocus() {
        return pausedByFocus;
    }

    public void setPausedByFocus(boolean pausedByFocus) {
        // Cleared by reset but kept through onPlayFinished, unlike pausedByNetwork, which both
        // methods clear.
        this.pausedByFocus = pausedByFocus;
    }

    public boolean canAutoPlayNext() {
        return canAutoPlayNext;
    }

    public void setCanAutoPlayNext(boolean canAutoPlayNext) {
        // canAutoPlayNext and autoPlayNextPending are independent: only reset clears the first,
        // while both clearing methods clear the second.
        this.canAutoPlayNext = canAutoPlayNext;
    }

    public boolean isAutoPlayNextPending() {
        return autoPlayNextPending;
    }

    public void setAutoPlayNextPending(boolean autoPlayNextPending) {
        this.autoPlayNextPending = autoPlayNextPending;
    }

}
