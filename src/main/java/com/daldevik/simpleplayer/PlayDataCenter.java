/*
 * Holds the player's playback data: the current and pending video, the playlist with an index into
 * it, the player result, and a capped list of recent feed items. As a player component it ignores
 * events and hands itself out for the play_PlayData key. The active video is the pending one if
 * set, otherwise the current one; playability, title and recent-item navigation all use it.
 * getNextVideo and getPreviousVideo move currentIndex in place, while setCurrentVideo and
 * setVideoList resynchronize it by equality lookup.
 */
package com.daldevik.simpleplayer;

import android.text.TextUtils;

import com.daldevik.player.PlayResult;
import com.kg.v1.player.mediator.CustomDataKey;
import com.kg.v1.player.mediator.DataStore;
import com.kg.v1.player.mediator.PlayerComponent;
import com.kg.v1.player.mediator.PlayerEvent;
import com.kg.v1.player.mediator.PlayerState;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.player.model.VideoSource;
import com.kg.v1.util.AppContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.yixia.tv.playcorelib.util.Logger;

public class PlayDataCenter extends PlayerComponent {

    /**
     * 当前播放的视频
     */
    private VideoInfo currentVideo;

    /**
     * Takes priority over currentVideo in getActiveVideo; cleared whenever setCurrentVideo runs.
     */
    private VideoInfo pendingVideo;
    /**
     * 最近播放列表的最大个数
     */
    private final int MAX_RECENT_ITEMS = 8;

    /**
     * 当前列表的视频数据
     */
    private List<VideoInfo> videoList = new LinkedList<>();
    /**
     * 当前视频在列表中的位置
     */
    private int currentIndex = -1;
    /**
     * 播放器对象
     */
    private PlayResult player;

    /**
     * 最近播放列表
     */
    private List<KdVideoItem> recentItems = new LinkedList<>();

    public PlayDataCenter(DataStore store) {
        super(store);
    }

    @Override
    protected void onEvent(PlayerEvent event, PlayerState myState) {
        // don't anything
    }

    @Override
    protected Object provideData(CustomDataKey key) {
        // Answers only the play_PlayData key, with this instance; every other key gets null.
        if (CustomDataKey.play_PlayData == key) {
            return this;
        }
        return null;
    }

    public VideoInfo getActiveVideo() {
        if (null != pendingVideo) {
            return pendingVideo;
        }
        return currentVideo;
    }

    public VideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(VideoInfo video) {
        this.currentVideo = video;
        setPendingVideo(null);
        if (null != currentVideo && null != videoList) {
            // indexOf uses equals, so a video absent from the list sets the index to -1; once
            // reset has nulled the list, the index is left as it was.
            currentIndex = videoList.indexOf(currentVideo);
        }
    }

    public boolean isOnlySingleItem() {
        List<VideoInfo> list = getVideoList();
        // Single only when the active video can be played and the list holds exactly one entry.
        if (isCurrentVideoPlayable()) {
            return null != list && list.size() == 1;
        }
        return false;
    }

    public List<VideoInfo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoInfo> list) {
        // A null argument leaves the existing list and index untouched.
        if (null == list)
            return;
        if (null == videoList) {
            // Recreates the list when reset or resetForNewIntent has dropped it.
            videoList = new LinkedList<>();
        } else {
            videoList.clear();
        }
        if (null != list && !list.isEmpty()) {
            // Entries are copied, so later changes to the caller's list don't affect this one.
            videoList.addAll(list);
        }

        if (null != currentVideo && null != videoList) {
            currentIndex = videoList.indexOf(currentVideo);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean hasNextVideo() {
        if (videoList != null && !videoList.isEmpty()) {
            Logger.error(
                    "PlayDataCenter",
                    "hasNextVideo : " + currentIndex + " == " + videoList.size());
            // Example: index 2 in a list of 3 gives false; index -1 in a non-empty list gives
            // true.
            return currentIndex < videoList.size() - 1;
        }
        return false;
    }

    public boolean hasPreviousVideo() {
        // Does not look at the list, so it stays true after the list is dropped if the index was
        // above zero.
        return currentIndex > 0;
    }

    public VideoInfo getNextVideo() {
        if (null != videoList) {
            Logger.debug(
                    "PlayDataCenter",
                    "getNextVideo : " + currentIndex + " == " + videoList.size());
            // Advances first and steps back if out of range, so a null result leaves the index
            // unchanged; example: size 3, index 2 moves to 3, fails the bounds check and returns
            // to 2.
            currentIndex++;
            if (currentIndex >= 0 && currentIndex < videoList.size()) {
                return videoList.get(currentIndex);
            } else {
                currentIndex--;
            }
        }
        return null;
    }

    public VideoInfo getPreviousVideo() {
        VideoInfo info;
        if (null != videoList) {
            // Same rollback as getNextVideo: from index 0 it goes to -1, fails the check and is
            // restored to 0.
            currentIndex--;
            if (currentIndex >= 0 && currentIndex < videoList.size()) {
                info = videoList.get(currentIndex);
                return info;
            } else {
                currentIndex++;
            }
        }
        return null;
    }

    public boolean isCurrentVideoPlayable() {
        VideoInfo info = getActiveVideo();
        if (null != info) {
            // A local video without an id counts as playable; with an id it also needs a local
            // path.
            if (info.getVideoType() == VideoSource.LocalVideo) {
                if (TextUtils.isEmpty(info.getVideoId())) {
                    return true;
                } else {
                    if (!TextUtils.isEmpty(info.getLocalVideoPath())) {
                        return true;
                    }
                }
            }

            if (info.getVideoType() == VideoSource.FriendVideo) {
                if (!TextUtils.isEmpty(info.getLocalVideoPath())) {
                    return true;
                }
            }
            // Ads are always playable; any other type, or no active video, is not.
            if (info.getVideoType() == VideoSource.ADVideo) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentTitle() {
        String title = null;
        VideoInfo videoInfo = getActiveVideo();
        if (null != videoInfo) {
            title = videoInfo.getVideoName();
            // Unnamed local videos fall back to a localized label; the method never returns null.
            if (TextUtils.isEmpty(title) && videoInfo.getVideoType() == VideoSource.LocalVideo) {
                title = AppContext.getContext().getString(R.string.local_video);
            }
        }
        if (null == title)
            title = "";
        return title;
    }

    public PlayResult getPlayer() {
        return player;
    }

    public void setPlayer(PlayResult player) {
        this.player = player;
    }

    public void reset() {
        if (Logger.isDebug()) {
            Logger.debug("PlayDataCenter", "player data center reset");
        }
        // Clears the current video, index, player and list; pendingVideo and the recent items
        // survive.
        currentVideo = null;
        currentIndex = -1;
        player = null;
        if (null != videoList) {
            videoList.clear();
            videoList = null;
        }
    }

    public void resetForNewIntent() {
        if (Logger.isDebug()) {
            Logger.debug("PlayDataCenter", "player data center reset for new intent");
        }

        // Only the list goes; currentIndex keeps its old value until setCurrentVideo or
        // setVideoList recomputes it.
        if (null != videoList) {
            videoList.clear();
            videoList = null;
        }
    }

    public void setPendingVideo(VideoInfo pendingVideo) {
        this.pendingVideo = pendingVideo;
    }

    /**
     * 设置进入视频最近播放列表
     *
     * @param list 数据集合
     */
    public void setRecentItems(List<KdVideoItem> list) {
        recentItems.clear();
        if (null != list && !list.isEmpty()) {
            recentItems.addAll(list);
        }
    }

    /**
     * 更新进入视频最近播放列表
     *
     * @param item  对应的数据
     * @param reset 是否重新开始计数
     */
    public void addRecentItem(KdVideoItem item, boolean reset) {
        // The clear happens even when the item is then rejected as invalid.
        if (reset) {
            clearRecentItems();
        }
        if (null == item || item.getBasic() == null) {
            Logger.error("playerControlLogic", "DIRTY DATA !!!!");
            return;
        }

        // contains uses equals, while the loop below matches media ids, so an unequal item sharing
        // a media id replaces the old entry and moves to the end.
        if (!recentItems.contains(item)) {
            // The oldest entry is evicted before the media id scan; example: eight entries, one
            // sharing the new id, drop to six, and the add makes seven.
            if (recentItems.size() >= MAX_RECENT_ITEMS) {
                recentItems.remove(0);
            }
            Iterator<KdVideoItem> iterator = recentItems.iterator();
            while (iterator.hasNext()) {
                KdVideoItem element = iterator.next();
                if (TextUtils.equals(element.getMediaId(), item.getMediaId())) {
                    iterator.remove();
                }
            }

            recentItems.add(item);
        }
    }

    /**
     * 清空最近播放列表
     */
    public void clearRecentItems() {
        recentItems.clear();
    }

    /**
     * 获取最近播放列表
     */
    public List<KdVideoItem> getRecentItems() {
        return recentItems;
    }

    /**
     * 获取当前播放视频的下一个
     *
     * @return 如果没有下一个则返回null
     */
    public KdVideoItem getNextRecentItem() {
        VideoInfo current = getActiveVideo();
        int size = recentItems.size();
        if (null == current)
            return null;
        // Finds the first entry whose media id equals the active video's id and returns the one
        // after it; entries with no basic data are skipped, and a match in the last slot yields
        // null.
        for (int i = 0; i < size; i++) {
            KdVideoItem kdVideoItem = recentItems.get(i);
            if (kdVideoItem != null && kdVideoItem.getBasic() != null &&
                    TextUtils.equals(current.getVideoId(), kdVideoItem.getMediaId())
                    ) {
                i += 1;
                if (i < size) {
                    return recentItems.get(i);
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 获取当前播放视频的上一个(如果没有则返回NULL)
     *
     * @return 如果没有上一个则返回null
     */
    public KdVideoItem getPreviousRecentItem() {
        if (null == recentItems)
            return null;

        VideoInfo current = getActiveVideo();
        int size = recentItems.size();
        if (null == current)
            return null;
        // Mirror of getNextRecentItem: returns the entry before the first match, or null when the
        // match is first or absent.
        for (int i = 0; i < size; i++) {
            KdVideoItem kdVideoItem = recentItems.get(i);
            if (kdVideoItem != null && kdVideoItem.getBasic() != null &&
                    TextUtils.equals(current.getVideoId(), kdVideoItem.getMediaId())
                    ) {
                i -= 1;
                if (i >= 0) {
                    return recentItems.get(i);
                }
                return null;
            }
        }
        return null;
    }
}
