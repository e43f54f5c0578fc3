/*
 * Caches one page of video-list data: the latest response in memory and its JSON in a database row
 * keyed by page id, along with the time it was loaded. cacheVideoPage writes both copies,
 * cacheVideos sets only the memory copy, and updateVideoItem edits the memory copy and rewrites
 * the stored JSON without moving the stored load time. lastLoadTime is shared state that
 * readPageData, checkExpired and every save overwrite, and the expiry checks compare its age with
 * ScreenUtils.CACHE_EXPIRE_MS.
 */
package video.perfection.com.playermodule.comment2;

import video.perfection.com.playermodule.presenter.VideoListPresenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.kg.v1.util2.ScreenUtils;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

import tv.yixia.lib.net.http.json.JsonParser;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModel;
import video.perfection.com.commonbusiness.db.IndexFollowPageDataModelTable;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class PageDataCache {
    /**
     * Milliseconds of the last load; set to 0 when readPageData finds no row, and left as it was
     * when the query throws.
     */
    private long lastLoadTime;
    private BaseResponse<VideoDataWrapper> cachedVideos = null;

    public long getLastLoadTime(){
        return lastLoadTime;
    }

    /**
     * Reads the row first because readPageData refreshes lastLoadTime from the database, so the
     * age test uses the stored time rather than the last value in memory.
     */
    public boolean isExpired(int  pageId){
        String pageData = readPageData(pageId);
        if (System.currentTimeMillis() - lastLoadTime > ScreenUtils.CACHE_EXPIRE_MS){
            return true;
        }

        return false;
    }



    /**
     * A found row also refreshes lastLoadTime before its age is tested, while a missing row
     * reports false, meaning not expired.
     */
    public void checkExpired(int pageId, final VideoListPresenter.CacheCallback callback){
        if (callback == null) return;
        checkExpiredAsync(pageId, new QueryTransaction.QueryResultSingleCallback<IndexFollowPageDataModel>() {
            @Override
            public void onSingleQueryResult(QueryTransaction transaction, @Nullable IndexFollowPageDataModel item) {
                if (callback != null){
                    if (item != null){
                        lastLoadTime = item.getLoadTime();
                        callback.onCacheChecked(System.currentTimeMillis() - lastLoadTime > ScreenUtils.CACHE_EXPIRE_MS);
                    }else {
                        callback.onCacheChecked(false);
                    }
                }
            }
        });
    }

    public void checkExpiredAsync(int pageId,@NonNull QueryTransaction.QueryResultSingleCallback<IndexFollowPageDataModel> callback){
        if (callback == null) return;
        // If building or starting the query throws, the exception is dropped and the callback is
        // never called.
        try {
            SQLite.select().from(IndexFollowPageDataModel.class)
                    .where(IndexFollowPageDataModelTable.pageId.eq(pageId))
                    .async().querySingleResultCallback(callback).execute();
        } catch (Exception e){

        }
    }

    public String readPageData(int pageId){
        IndexFollowPageDataModel model;
        try {
            model = SQLite.select().from(IndexFollowPageDataModel.class)
                    .where(IndexFollowPageDataModelTable.pageId.eq(pageId))
                    .querySingle();
            String pageData = null;
            if (model != null){
                pageData = model.getPageData();
                lastLoadTime = model.getLoadTime();
            }else {
                lastLoadTime = 0L;
            }
            // Returns null when no row exists and an empty string when the query throws, so
            // callers must treat both as no data.
            return pageData;
        } catch (Exception e){
        }
        return "";
    }

    public void cacheVideoPage(BaseResponse<VideoDataWrapper> data,int pageId){
        // A missing or empty video list is ignored, so an empty response never replaces either
        // cache.
        if (data.getData() == null || data.getData().getVideos() == null || data.getData().getVideos().isEmpty())return;
        saveVideoPage(data, pageId);
        cachedVideos = data;
    }

    private void saveVideoPage(BaseResponse<VideoDataWrapper> data,int pageId){
        String json = JsonParser.getInstance().toJson(data);
        savePageData(pageId, json, true, true);
    }

    /**
     * Finds the row by page id and updates it, or inserts a new one; lastLoadTime becomes now
     * either way, but the stored load time changes only when updateLoadTime is true or the row is
     * new. The lookup runs synchronously even when async is true.
     */
    private void savePageData(int pageId,String json,boolean async,boolean updateLoadTime){
        IndexFollowPageDataModel model;
        model = SQLite.select().from(IndexFollowPageDataModel.class)
                .where(IndexFollowPageDataModelTable.pageId.eq(pageId))
                .querySingle();
        lastLoadTime = System.currentTimeMillis();
        if (model != null){
            model.setPageData(json);
            if (updateLoadTime){
                model.setLoadTime(lastLoadTime);
            }
            if (async){
                model.async().update();
            }else {
                model.update();
            }
        }else {
            model = new IndexFollowPageDataModel();
            model.setLoadTime(lastLoadTime);
            model.setPageId(pageId);
            model.setPageData(json);
            if (async){
                model.async().save();
            }else {
                model.save();
            }
        }
    }

    public void cacheVideos(BaseResponse<VideoDataWrapper> data){
        if (data.getData() == null || data.getData().getVideos() == null || data.getData().getVideos().isEmpty())return;
        cachedVideos = data;
    }

    /**
     * Finds the cached entry with the same video id and replaces it in place; an item from source
     * 100 that matches an entry not yet handled leaves the list unchanged, and one with no match
     * is put first with media type video and marked handled.
     */
    public void updateVideoItem(int pageId, CardDataItemForPlayer item){
        if (cachedVideos == null)return;
        if (item != null && item.getEffectiveVideo() != null){
            List<KdVideoItem> list = cachedVideos.getData().getVideos();
            if (list != null){
                KdVideoItem dataItem = item.getEffectiveVideo();
                int i = 0;
                boolean found = false;
                for (KdVideoItem temp : list){
                    if (temp.getVideoId().equals(dataItem.getVideoId())){
                        if (dataItem.getStatisticFromSource() == 100 && !temp.handled){
                            //自己发布的视频到刷新列表，可能再次出现，保证只出现一次
                            found = true;
                            break;
                        }
                        // i counts the entries passed so far, so set replaces exactly the matched
                        // entry.
                        list.set(i, dataItem);
                        found = true;
                        break;
                    }
                    i++;
                }
                if (!found && dataItem.getStatisticFromSource() == 100){
                    dataItem.setMediaType("video");
                    list.add(0, dataItem);
                    dataItem.handled = true;
                }
            }
            // The whole response is saved with updateLoadTime false, so the stored load time used
            // for expiry stays unchanged.
            String videoJson = JsonParser.getInstance().toJson(cachedVideos);
            savePageData(pageId, videoJson, true, false);
        }

    }


}
