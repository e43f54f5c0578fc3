/*
 * Defines the callbacks a paged card load reports through. A load first hands over its Disposable.
 * It then delivers either an error or cards, and ends with a finish signal. Cards arrive in one of
 * two ways: with ad styles, surveys and the next-page token, or as a first-page batch flagged as
 * cached.
 */
package video.perfection.com.playermodule.comment2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.reactivex.disposables.Disposable;

import java.util.List;

import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public interface DataLoadCallback {

    /**
     * 加载开始
     */
    void onSubscribe(@NonNull Disposable subscription);

    /**
     * 加载失败
     */
    void onError(@NonNull Throwable e);

    /**
     * 数据回调
     */
    void onAdDataLoaded(@NonNull List<CardDataItemForPlayer> cardItems, @Nullable List<RecommendAdStyle> adStyles, @Nullable List<KdSurveyItem> surveyItems, @Nullable String nextPageToken);

    /**
     * 首页数据回调
     */
    void onCardsLoaded(@NonNull List<CardDataItemForPlayer> cardItems, boolean isCachedData);

    /**
     * 加载结束
     */
    void onLoadFinished();
}
