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

    // 当前状态值
    private int state = 0;

    /**
     * 切换新视频时重置状态
     */
    public void resetForNewVideo() {
        // Clears everything resetForReplay clears, plus flagJ, M, N, O and Q. It sets flagB to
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
    public void resetForReplay() {
        // Keeps flagJ, M, N, O and Q. Compare resetForNewVideo before changing either list.
        flagD = false;
        flagC = false;
        flagB = false;
        flagK = false;
        flagL = false;
        flagP = false;
        flagR = false;
        state = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isFlagC() {
        return flagC;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    public boolean isFlagK() {
        return flagK;
    }

    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public boolean isFlagE() {
        return flagE;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public boolean isFlagP() {
        return flagP;
    }

    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    public boolean isFlagF() {
        return flagF;
    }

    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    public boolean isFlagG() {
        return flagG;
    }

    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    public boolean isFlagI() {
        return flagI;
    }

    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    /**
     * True if flagH is set or SwitchFlags.forceEnabled is on. flagH has no plain getter, so this
     * is its only read.
     */
    public boolean isTsSupported() {
        return flagH || SwitchFlags.forceEnabled;
    }

    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    public boolean isFlagJ() {
        return flagJ;
    }

    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    public boolean isFlagL() {
        return flagL;
    }

    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    public boolean isFlagM() {
        return flagM;
    }

    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    public boolean isFlagN() {
        return flagN;
    }

    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    public boolean isFlagO() {
        return flagO;
    }

    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }

    public boolean isFlagQ() {
        return flagQ;
    }

    public void setFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
    }

    public boolean isFlagR() {
        return flagR;
    }

    public void setFlagR(boolean flagR) {
        this.flagR = flagR;
    }

}
