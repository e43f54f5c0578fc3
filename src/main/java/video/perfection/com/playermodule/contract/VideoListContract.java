/*
 * Pairs a video-list view with a presenter. Lists come either from a user's videos or from a
 * caller-supplied raw ResponseBody stream. Turning a VideoDataWrapper into card items is the
 * view's job, via parseVideoData. The presenter reports paging through hasMore and item types, and
 * handles actions through a cache callback.
 */
package video.perfection.com.playermodule.contract;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.List;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public interface VideoListContract {
    interface VideoListView extends PageHost {

        void showLoading();

        void onLoadError(Throwable e);

        /**
         * result is a plain String that travels alongside the parsed items.
         */
        void onVideosLoaded(List<CardDataItemForPlayer> dataItemForPlayers, String result);

        void onVideoDataReady(VideoDataWrapper videoDataWrapper);

        /**
         * The view, not the presenter, owns the conversion from server wrapper to card items.
         */
        List<CardDataItemForPlayer> parseVideoData(VideoDataWrapper videoDataWrapper);

        boolean isLoadingMore();

        boolean isDataEmpty();
    }

    public abstract class VideoListPresenter extends BasePresenter<VideoListView> {

        public VideoListPresenter(VideoListView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        /**
         * Both loaders return a Disposable to the caller.
         */
        public abstract Disposable loadUserVideos(String destVideoId, int during, int maxLoadCount, UserBasic user, boolean loadTop);

        /**
         * The caller provides the request stream itself, along with a type, a code and the count
         * to load.
         */
        public abstract Disposable loadVideoList(Flowable<ResponseBody> service, int type, boolean loadTop, String code, int count);

        public abstract String getTabName(int position);

        public abstract boolean hasMore();

        public abstract int getItemType(int position);

        /**
         * CacheCallback is nested in the concrete presenter class that shares this simple name, so
         * its full name is required here.
         */
        public abstract boolean handleAction(int action, video.perfection.com.playermodule.presenter.VideoListPresenter.CacheCallback resultListener);

        public abstract void refreshRange(int start, int count);

        /**
         * Takes a response that has already been wrapped, rather than starting a request.
         */
        public abstract void requestVideoData(BaseResponse<VideoDataWrapper> videoDataWrapperBaseResponse);

        public abstract void onItemSelected(CardDataItemForPlayer tag);
    }

}
