/*
 * Defines a paged feed loader that the video list presenter drives through first-page, refresh and
 * load-more calls, backed by a cache slot that it can read, update and check for expiry.
 */
package video.perfection.com.playermodule.comment2;

import video.perfection.com.playermodule.presenter.VideoListPresenter;

import android.support.annotation.NonNull;

import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

/**
 * 数据加载策略
 *
 */

public interface DataLoadStrategy {

    /**
     * 加载首页数据
     */
    void loadFirstPage();

    /**
     * 刷新
     */
    void refresh();

    /**
     * 加载更多
     */
    void loadMore();

    /**
     * 保存数据
     */
    void saveCardData(@NonNull CardDataItemForPlayer itemForPlayer);

    /**
     * 获取缓存数据
     */
    String getCachedData();

    /**
     * 设置缓存回调
     */
    void setCardDataListener(VideoListPresenter.CacheCallback callback);

    /**
     * 可否预加载
     */
    boolean isPreloadEnabled();

    /**
     * In FollowLoadStrategy this is true only when an earlier load finished for one user and a
     * different user is now logged in.
     */
    boolean isUserChanged();

    /**
     * True from the start of a request until its error or completion handler runs.
     */
    boolean isLoading();
}
