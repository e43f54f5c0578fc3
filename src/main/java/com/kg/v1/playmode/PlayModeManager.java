/*
 * Holds the process-wide play mode (auto, manual or default) in a singleton. It answers whether
 * auto-play is allowed by combining the mode with the static PlayerActivityV2.inPlayerActivityPlay
 * flag. A separate pending-switch flag records whether the mode was auto when markPendingSwitch
 * was called, and keeps that answer until it is cleared or marked again.
 */
package com.kg.v1.playmode;

import com.daldevik.simpleplayer.PlayerActivityV2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 播放模式管理器
 * 管理自动播放 / 手动模式 / 默认模式的切换逻辑
 */
public class PlayModeManager {

    /**
     * Source retention only, so the annotation is absent from the class files and checks nothing
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayModeSource {}

    /** 自动播放 */
    public static final int MODE_AUTO = 1;
    /** 手动模式 */
    public static final int MODE_MANUAL = 2;
    /** 默认模式 */
    public static final int MODE_DEFAULT = 3;

    private int mode = PlayModeManager.MODE_DEFAULT;
    private boolean mPendingSwitch;

    private PlayModeManager() {}

    public static PlayModeManager getInstance() {
        // The holder's static initializer creates the instance when the holder class loads, so the
        // locked branch only runs if that field is null at that point.
        if (PlayModeManager.InstanceHolder.instance == null) {
            synchronized (PlayModeManager.class) {
                if (PlayModeManager.InstanceHolder.instance == null) {
                    PlayModeManager.InstanceHolder.instance = new PlayModeManager();
                }
            }
        }
        return PlayModeManager.InstanceHolder.instance;
    }


    /**
     * 设置播放模式
     * 
     * @param mode 播放模式
     */
    public void setMode(@PlayModeManager.PlayModeSource int mode) {
        this.mode = mode;
    }

    /** 获取当前播放模式 */
    @PlayModeManager.PlayModeSource
    public int getMode() {
        return mode;
    }

    /** 重置为默认模式 */
    public void resetMode() {
        this.mode = PlayModeManager.MODE_DEFAULT;
    }

    /**
     * 是否允许自动播放
     * 
     * • MODE_DEFAULT：始终允许
     * • MODE_MANUAL：始终允许
     * • MODE_AUTO：仅在播放页内允许
     * 
     * @return true 允许播放，false 禁止播放
     */
    public boolean isAutoPlayAllowed() {
        // Example: MODE_AUTO outside the player screen gives false and inside gives true. Any
        // value other than the three constants behaves like MODE_AUTO here.
        return mode == MODE_DEFAULT || mode == MODE_MANUAL || PlayerActivityV2.inPlayerActivityPlay;
    }

    /**
     * 是否为手动模式
     * 
     * @return true 手动模式
     */
    public boolean isManualMode() {
        return mode == MODE_MANUAL;
    }

    /**
     * 记录当前是否处于自动模式
     */
    public void markPendingSwitch() {
        this.mPendingSwitch = mode == MODE_AUTO;
    }

    /**
     * 自动模式是否已激活（仅在播放页外生效）
     * 
     * @return true 自动模式已激活且不在播放页内
     */
    public boolean isAutoModeActive() {
        return mode == MODE_AUTO && !PlayerActivityV2.inPlayerActivityPlay;
    }

    /**
     * 默认模式是否已激活（仅在播放页外生效）
     * 
     * @return true 默认模式已激活且不在播放页内
     */
    public boolean isDefaultModeActive() {
        return mode == MODE_DEFAULT && !PlayerActivityV2.inPlayerActivityPlay;
    }

    /** 是否有已记录的模式切换标记 */
    public boolean isPendingSwitch() {
        return mPendingSwitch;
    }

    /** 清除模式切换标记 */
    public void clearPendingSwitch() {
        mPendingSwitch = false;
    }

    private static class InstanceHolder {
        static PlayModeManager instance = new PlayModeManager();
    }

}
