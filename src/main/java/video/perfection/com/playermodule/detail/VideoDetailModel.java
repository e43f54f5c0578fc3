/*
 * Issues the video detail page's requests: video info, favorite and unfavorite, comment reduction,
 * follow and unfollow, and related videos. Every result, including failures, is reported through
 * the one VideoDetailListener set by setListener. Failures come back as a null payload or
 * success=false rather than as an error. The listener field is the only shared state and is read
 * when each result arrives, not when the request starts, so it can be set or cleared while
 * requests are in flight. Each request method returns its Disposable so the caller can cancel it.
 */
package video.perfection.com.playermodule.detail;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.kg.v1.util.AppConfig;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.KdVideoItemWrapper;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.RelativeVideoDataWrapper;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.build.CardListBuilder;

/**
 * "视频详情" Model
 */
public class VideoDetailModel {

	/**
	 * Read at delivery time in every callback; null means results are silently dropped.
	 */
	private VideoDetailListener listener;

	public VideoDetailModel() {
	}

	/**
	 * A null video passed to onVideoInfo means the request failed, since the error path reports
	 * null.
	 */
	public Disposable fetchVideoInfo(final String videoId) {
		Map<String, Object> urlParams = new HashMap<>();
		urlParams.put("videoId", videoId);
		return ApiServiceManager.getInstance().getApiService().getVideoInfo(urlParams)
				.compose(RxTransformers.<KdVideoItemWrapper>forFlowableResult())
				.compose(RxTransformers.<KdVideoItemWrapper>flowableSchedulers())
				.subscribe(new Consumer<KdVideoItemWrapper>() {
					@Override
					public void accept(@NonNull KdVideoItemWrapper videoDataWrapper) throws Exception {
						KdVideoItem video = videoDataWrapper.getMedia();
						if (listener != null) {
							listener.onVideoInfo(videoId, video);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						//notify error
						if (listener != null) {
							listener.onVideoInfo(videoId, null);
						}
					}
				});
	}

	/**
	 * Only videoId is sent; id is just echoed back to the listener as videoIdVer3 so the caller
	 * can match the result.
	 */
	public Disposable markFavorite(final String videoId, final String id) {
		Map<String, Object> postParams = new HashMap<>();
		postParams.put("videoId", videoId);
		return ApiServiceManager.getInstance().getApiService().addFavoriteVideo(postParams)
				.compose(RxTransformers.<SimpleResult>forFlowableResult())
				.compose(RxTransformers.<SimpleResult>flowableSchedulers())
				.subscribe(new Consumer<SimpleResult>() {
					@Override
					public void accept(@NonNull SimpleResult wrapper) throws Exception {
						if (listener != null) {
							// Success means returnCode equals 1; any other code is reported as
							// false, the same as a network error.
							listener.onFavorite(videoId, id, true, wrapper.getReturnCode() == 1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						if (listener != null) {
							listener.onFavorite(videoId, id, true, false);
						}
					}
				});
	}

	/**
	 * Mirrors markFavorite with markFav=false and the remove endpoint.
	 */
	public Disposable unmarkFavorite(final String videoId, final String id) {
		Map<String, Object> postParams = new HashMap<>();
		postParams.put("videoId", videoId);
		return ApiServiceManager.getInstance().getApiService().removeFavoriteVideo(postParams)
				.compose(RxTransformers.<SimpleResult>forFlowableResult())
				.compose(RxTransformers.<SimpleResult>flowableSchedulers())
				.subscribe(new Consumer<SimpleResult>() {
					@Override
					public void accept(@NonNull SimpleResult wrapper) throws Exception {
						if (listener != null) {
							listener.onFavorite(videoId, id, false, wrapper.getReturnCode() == 1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						if (listener != null) {
							listener.onFavorite(videoId, id, false, false);
						}
					}
				});
	}

	/**
	 * @param videoId 视频ID
	 * @param cmtId   评论id
	 * @return
	 */
	public Disposable reduceComment(final String videoId, final String cmtId) {
		// An empty video id makes no request and returns null, so callers must null-check the
		// Disposable.
		if (TextUtils.isEmpty(videoId)) {
			return null;
		}
		return ApiServiceManager.getInstance().getApiService().reduceVideo(videoId, cmtId)
				.compose(RxTransformers.<BaseResponse<SimpleResult>>flowableSchedulers())
				.compose(RxTransformers.<SimpleResult>forFlowableResult())
				.subscribe(new Consumer<SimpleResult>() {
					@Override
					public void accept(@NonNull SimpleResult simpleResult) throws Exception {
						if (listener != null) {
							listener.onReduceVideoComment(videoId, simpleResult.getReturnCode() == 1);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable e) throws Exception {
						if (listener != null) {
							listener.onReduceVideoComment(videoId, false);
						}
					}
				});
	}

	public Disposable follow(@android.support.annotation.NonNull final String userId) {
		return ApiServiceManager.getInstance().getApiService().addFollowUser(userId)
				.compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
				.compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
				.subscribe(new Consumer<ResultDataWrapper>() {
					@Override
					public void accept(@NonNull ResultDataWrapper result) throws Exception {
						if (listener != null) {
							// Success needs both a non-null result and isSucc(); otherwise false
							// is reported.
							listener.onFollow(userId, true, result != null && result.isSucc());
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						if (listener != null) {
							listener.onFollow(userId, true, false);
						}
					}
				});
	}

	/**
	 * Mirrors follow with follow=false and the remove endpoint.
	 */
	public Disposable unfollow(@android.support.annotation.NonNull final String userId) {
		return ApiServiceManager.getInstance().getApiService().removeFollowUser(userId)
				.compose(RxTransformers.<BaseResponse<ResultDataWrapper>>flowableSchedulers())
				.compose(RxTransformers.<ResultDataWrapper>forFlowableResult())
				.subscribe(new Consumer<ResultDataWrapper>() {

					@Override
					public void accept(@NonNull ResultDataWrapper result) throws Exception {
						if (listener != null) {
							listener.onFollow(userId, false, result != null && result.isSucc());
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						if (listener != null) {
							listener.onFollow(userId, false, false);
						}
					}
				});
	}

	/**
	 * 加载相关视频
	 *
	 * @param videoId
	 * @return
	 */
	public Disposable loadRelatedVideos(final String videoId, final int source) {
		// An empty mediaType means the parameter is left out of the request.
		return loadRelatedVideosByType(videoId, source, "");
	}

	/**
	 * 相关视频中添加mediaType
	 *
	 * @param videoId
	 * @param source
	 * @param mediaType
	 * @return
	 */
	public Disposable loadRelatedVideosByType(final String videoId, final int source, String mediaType) {
		// All values are strings here: "debug" is "0" and the request asks for 8 related videos.
		final Map<String, String> params = new ArrayMap<>();
		params.put("videoId", videoId);
		params.put("debug", "0");
		params.put("count", "8");
		if (!TextUtils.isEmpty(mediaType)) {
			params.put("mediaType", mediaType);
		}
		// navId is sent only for a positive position from PopularConfig; 0 or below leaves it out.
		int position = PopularConfig.getInstance().position;
		if (position > 0) {
			params.put("navId", String.valueOf(position));
		}
		return ApiServiceManager.getInstance().getApiService().getAboutMediaVideos(params)
				.compose(RxTransformers.<BaseResponse<RelativeVideoDataWrapper>>flowableSchedulers())
				.compose(RxTransformers.<RelativeVideoDataWrapper>forFlowableResult())
				.subscribe(new Consumer<RelativeVideoDataWrapper>() {
					@Override
					public void accept(@NonNull RelativeVideoDataWrapper wrapper) throws Exception {
						if (listener != null) {
							// A null or empty list still reports success=true with null items,
							// which is how it differs from the error path's success=false.
							if (wrapper.getVideos() != null && !wrapper.getVideos().isEmpty()) {
								boolean canAdShow = false;
								// Source 41 and source 43 each read their own config key, and ads
								// show only when that key equals 1 (default 0). For any other
								// source canAdShow stays false and no ad list is passed.
								if (source == 41) {
									canAdShow = AppConfig.getInstance().getInt("detailLikeAdShow", 0) == 1;
								} else if (source == 43) {
									canAdShow = AppConfig.getInstance().getInt("videoDetailLikeAdShow", 0) == 1;
								}
								// The card builder also gets source, so cards are built for the
								// screen that asked.
								listener.onGetRelativeVideos(CardListBuilder.buildCardList(wrapper, source),
										canAdShow ? wrapper.getAdNew() : null, true);
							} else {
								listener.onGetRelativeVideos(null, null, true);
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable e) throws Exception {
						if (listener != null) listener.onGetRelativeVideos(null, null, false);
					}
				});
	}


	/**
	 * No-op implementations of every callback, so a caller can subclass and override only the
	 * results it needs.
	 */
	public static class VideoDetailListenerAdapter implements VideoDetailListener {
		@Override
		public void onGetRelativeVideos(List<CardDataItemForPlayer> relativeItems, List<RecommendAdStyle> relatedAdList, boolean success) {
		}

		@Override
		public void onGetHotComment(String videoId, List<CommentBean> hotComments) {
		}

		@Override
		public void onVideoInfo(String videoId, KdVideoItem video) {
		}

		@Override
		public void onFavorite(String videoId, String videoIdVer3, boolean markFav, boolean success) {
		}

		@Override
		public void onFollow(String userId, boolean follow, boolean success) {
		}

		@Override
		public void onReduceVideoComment(String videoId, boolean success) {
		}
	}

	public interface VideoDetailListener {
		/**
		 * 获取到相关视频
		 *
		 * @param relativeItems 相关视频列表
		 * @param success       是否获取成功
		 */
		void onGetRelativeVideos(List<CardDataItemForPlayer> relativeItems, List<RecommendAdStyle> adNew, boolean success);

		/**
		 * 加载评论后的回调
		 *
		 * @param hotComments 热门评论
		 */
		void onGetHotComment(String videoId, List<CommentBean> hotComments);

		/**
		 * 加载视频的信息
		 *
		 * @param videoId
		 * @param video
		 */
		void onVideoInfo(String videoId, KdVideoItem video);

		/**
		 * 收藏
		 *
		 * @param videoId     视频id
		 * @param videoIdVer3
		 * @param markFav     收藏还是取消收藏
		 * @param success     操作是否成功
		 */
		void onFavorite(String videoId, String videoIdVer3, boolean markFav, boolean success);

		void onFollow(String userId, boolean follow, boolean success);

		void onReduceVideoComment(String videoId, boolean success);
	}

	/**
	 * Replaces any earlier listener; passing null stops all later result deliveries, including for
	 * requests already running.
	 */
	public void setListener(VideoDetailListener listener) {
		this.listener = listener;
	}
}
