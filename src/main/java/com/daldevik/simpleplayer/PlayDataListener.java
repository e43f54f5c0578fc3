package com.daldevik.simpleplayer;

import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import com.kg.v1.player.model.VideoInfo;

/**
 * 在页面上提供的object
 */
public interface PlayDataListener {

    /**
     * 数据列表有变化进行通知
     *
     * @param recentList 数据列表
     */
    void onVideoListChanged(List<KdVideoItem> recentList);

    /**
     * 通知选择某一项
     *
     * @param item 对应的选择的数据
     */
    void onItemSelected(KdVideoItem item);

    /**
     * 通知某一个项目播放开始了
     *
     * @param kdVideoItem  对应的数据
     * @param currentVideo 当前播放的视频
     */
    void onItemPlayStarted(KdVideoItem kdVideoItem, VideoInfo currentVideo);

    /**
     * 通知全屏进行了切换
     *
     * @param isFullscreen 是否为全屏
     */
    void onFullscreenChanged(boolean isFullscreen);

    /**
     * 通知某一个项目播放结束了
     *
     * @param item         对应的数据
     * @param currentVideo 当前播放的视频
     */
    void onItemPlayEnded(KdVideoItem item, VideoInfo currentVideo);

    /**
     * 获取播放数据中心
     */
    PlayDataCenter getPlayDataCenter();

    /**
     * 是否正在播放
     *
     */
    boolean isPlaying();
}
