package com.daldevik.player;

/**
 * 播放链路模式。
 * <ul>
 * <li>Online: 无视频地址时，在线解析地址</li>
 * <li>Simple: 已有视频地址</li>
 * </ul>
 */
public enum PlayMode {
    /**
     * Chosen when the request's videoUrl is null or "".
     */
    Online,
    Simple,
}
