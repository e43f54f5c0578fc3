package com.kg.v1.monitor;

import com.kg.v1.util.SwitchFlags;

/**
 * 播放状态标记
 * 保存播放过程中的各项状态
 */
public class PlayerStateFlags {

    // 状态标记
    private boolean flagA = false;
    /**
     * flagA and flagE through flagI are cleared by neither reset, so they carry over across videos
     * and replays until set again.
     */
    private boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;
    private boolean flagF = false;
    private boolean flagG = false;
    private boolean flagH = false;
    private boolean flagI = false;
    private boolean flagJ = false;
    private boolean flagK = false;
    private boolean flagL = false;
    private boolean flagM = false;
    private boolean flagN = false;
    private boolean flagO = false;
    private boolean flagP = false;
    private boolean flagQ = false;
    /**
     * No initializer, but it defaults to false like the others.
     */
    private boolean flagR;

    // 当前状态值 (the error code of the play, 0 when none)
    private int state = 0;

    /**
     * 切换新视频时重置状态
     */
    public void reset() {
        // Clears everything onPlayFinished clears, plus flagJ, M, N, O and Q. It sets flagB to
        // true, where replay sets it to false.
        flagD = false;
        flagC = false;
        flagB = true;
        flagJ = false;
        flagK = false;
        flagL = false;
        flagP = false;
        flagM = false;
        flagN = false;
        flagO = false;
        flagQ = false;
        flagR = false;
        state = 0;
    }

    /**
     * 重置部分状态
     */
    public void onPlayFinished() {
        // Keeps flagJ, M, N, O and Q. Compare reset before changing either list.
        flagD = false;
        flagC = false;
        flagB = false;
        flagK = false;
        flagL = false;
        flagP = false;
        flagR = false;
        state = 0;
    }

    public int getErrorCode() {
        return state;
    }

    public void setErrorCode(int state) {
        this.state = state;
    }

    public boolean isPaused() {
        return flagA;
    }

    public void setPaused(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean isPreparePlay() {
        return flagB;
    }

    public void setPreparePlay(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isNetworkInterrupted() {
        return flagC;
    }

    public void setNetworkInterrupted(boolean flagC) {
        this.flagC = flagC;
    }

    public boolean isPausedByNetwork() {
        return flagK;
    }

    public void setPausedByNetwork(boolean flagK) {
        this.flagK = flagK;
    }

    public boolean isHasPlay() {
        return flagD;
    }

    public void setHasPlay(boolean flagD) {
        this.flagD = flagD;
    }

    public boolean isWaitUserPresent() {
        return flagE;
    }

    public void setWaitUserPresent(boolean flagE) {
        this.flagE = flagE;
    }

    public boolean isPausedOnPrepared() {
        return flagP;
    }

    public void setPausedOnPrepared(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isReStart() {
        return flagF;
    }

    public void setReStart(boolean flagF) {
        this.flagF = flagF;
    }

    public boolean isPausedByLifecycle() {
        return flagG;
    }

    public void setPausedByLifecycle(boolean flagG) {
        this.flagG = flagG;
    }

    public boolean isPausedInBackground() {
        return flagI;
    }

    public void setPausedInBackground(boolean flagI) {
        this.flagI = flagI;
    }

    /**
     * True if flagH is set or SwitchFlags.flagThree is on. flagH has no plain getter, so this
     * is its only read.
     */
    public boolean isTsSupported() {
        return flagH || SwitchFlags.flagThree;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isReLoad() {
        return flagJ;
    }

    public void setReLoad(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isRemotePrepared() {
        return flagL;
    }

    public void setRemotePrepared(boolean flagL) {
        this.flagL = flagL;
    }

    public boolean isAutoPlayNextHandled() {
        return flagM;
    }

    public void setAutoPlayNextHandled(boolean flagM) {
        this.flagM = flagM;
    }

    public boolean isMobileNetworkAllowed() {
        return flagN;
    }

    public void setMobileNetworkAllowed(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isPausedByFocus() {
        return flagO;
    }

    public void setPausedByFocus(boolean flagO) {
        this.flagO = flagO;
    }

    public boolean canAutoPlayNext() {
        return flagQ;
    }

    public void setCanAutoPlayNext(boolean flagQ) {
        this.flagQ = flagQ;
    }

    public boolean isAutoPlayNextPending() {
        return flagR;
    }

    public void setAutoPlayNextPending(boolean flagR) {
        this.flagR = flagR;
    }

}
