/*
 * Sends comment requests for a video: listing comments and replies, posting, deleting and
 * operating on one comment. Each method builds a parameter map, picks an endpoint from the shared
 * API service, composes RxTransformers onto the Flowable and subscribes the caller's consumers.
 * Each method that subscribes returns the Disposable so the caller can cancel it. The list loaders
 * let the caller pass a Function that turns the unwrapped CommentDataWrapper into player card
 * items, so the mapping into cards happens inside the chain before results reach onSuccess.
 */
package video.perfection.com.playermodule.detail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.CommentAddDataWrapper;
import video.perfection.com.commonbusiness.model.CommentDataWrapper;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class CommentApi {

	/**
	 * Integer op codes, with NO_OP as -1, meant for the opType value that operateComment sends as
	 * "op".
	 */
	public static final int NO_OP = -1;
	public static final int OP_ZERO = 0;
	public static final int OP_ONE = 1;
	public static final int OP_TWO = 2;
	public static final int OP_THREE = 3;

	/**
	 * Source retention means the annotation is dropped at compile time; it only marks which int
	 * parameters take the op codes above.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface CommentOpType {
	}

	/**
	 * 加载帖子的评论
	 *
	 * @param musicId
	 * @param usePreCache
	 * @param cache
	 * @param next
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public Disposable loadComments(
			final String musicId, String cache, String next, final boolean usePreCache,
			Function<CommentDataWrapper,
			List<CardDataItemForPlayer>> cache2, Consumer<List<CardDataItemForPlayer>> onSuccess, Consumer<Throwable> onError) {

		Map<String, Object> params = new HashMap<>();
		params.put("videoId", musicId);
		// A null or empty token becomes "", which the request sends when asking for the first
		// page; later pages pass the token returned with the previous page.
		params.put("pageToken", TextUtils.isEmpty(next) ? "" : next);
		// The region flag decides which list endpoint is used; both return the same wrapper type,
		// so the rest of the chain is shared.
		boolean isKK = RegionConfig.getInstance().isKk();

		// forFlowableResult comes before map, so cache2 receives the CommentDataWrapper rather
		// than the raw response. The scheduler transformer is applied after the conversion.
		return (isKK
				? ApiServiceManager.getInstance().getApiService().getCommentListV2(params)
				: ApiServiceManager.getInstance().getApiService().getCommentList(params))
				.compose(RxTransformers.forFlowableResult())
				.map(cache2)
				.compose(RxTransformers.flowableSchedulers())
				.subscribe(onSuccess, onError);
	}

	/**
	 * 加载评论的回复
	 *
	 * @param musicId
	 * @param cmtId            评论id
	 * @param userId
	 * @param next             分页标识
	 * @param includeCommentId
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public Disposable loadReplies(
			@NonNull String musicId, @Nullable String cmtId, String userId, String next, final boolean includeCommentId,
			Function<CommentDataWrapper, List<CardDataItemForPlayer>> cache2, Consumer<List<CardDataItemForPlayer>> onSuccess, Consumer<Throwable> onError) {
		// A missing comment id makes no request and returns null, so callers must null-check the
		// Disposable before disposing it.
		if (TextUtils.isEmpty(cmtId)) {
			return null;
		}

		final Map<String, Object> params = new HashMap<>();
		params.put("videoId", musicId);
		params.put("cmtId", TextUtils.isEmpty(cmtId) ? "" : cmtId);
		params.put("pageToken", TextUtils.isEmpty(next) ? "" : next);

		// Replies always use one endpoint, with no region switch as in loadComments.
		return ApiServiceManager.getInstance().getApiService().getCommentReplies(params)
				.compose(RxTransformers.forFlowableResult())
				.map(cache2)
				.compose(RxTransformers.flowableSchedulers())
				.subscribe(onSuccess, onError);
	}

	/**
	 * 添加评论
	 *
	 * @param musicId
	 * @param userId
	 * @param refMusicId 回复的评论id
	 * @param comment    评论内容
	 * @param pos
	 * @param onSuccess
	 * @param onError
	 * @return
	 */
	public Disposable addComment(
			@NonNull String musicId, @Nullable String userId, @Nullable String refMusicId, @NonNull String comment,
			int pos, Consumer<BaseResponse<CommentAddDataWrapper>> onSuccess, Consumer<Throwable> onError) {

		final Map<String, Object> optionsMajor = new HashMap<>();
		// videoId is left out of the body entirely when empty, rather than sent as "".
		if (!TextUtils.isEmpty(musicId)) {
			optionsMajor.put("videoId", musicId);
		}
		// An empty value marks a top-level comment; a non-empty refMusicId posts the text as a
		// reply to that comment.
		optionsMajor.put("replyCmtIdReal", TextUtils.isEmpty(refMusicId) ? "" : refMusicId);
		optionsMajor.put("comment", comment);

		// forFlowableResult is not applied here, so onSuccess gets the whole BaseResponse and must
		// read its status and data itself.
		return ApiServiceManager.getInstance().getApiService().addComment(optionsMajor)
				.compose(RxTransformers.flowableSchedulers())
				.subscribe(onSuccess, onError);
	}

	/**
	 * 删除评论或回复
	 *
	 * @param item 评论或回复的实体条目
	 */
	public Disposable removeComment(CardDataItemForPlayer item, int commentType,
																		Consumer<SimpleResult> onSuccess, Consumer<Throwable> onError) {
		final String musicId;
		final String commentId;
		String userId;
		// Position 5 marks a reply card, whose ids live in getReply(); any other position is read
		// as a top-level comment through getComment().
		if (item.getPosition() == 5) {
			musicId = item.getReply().getVideoId();
			commentId = item.getReply().getCmtId();
			userId = item.getReply().getUserId();
		} else { // 评论
			musicId = item.getComment().getVideoId();
			commentId = item.getComment().getCmtId();
			userId = item.getComment().getUserId();
		}

		final Map<String, Object> params = new HashMap<>();
		params.put("videoId", musicId);
		params.put("cmtId", TextUtils.isEmpty(commentId) ? "" : commentId);
		// The author id is compared with the logged-in user's id. A match uses the own-comment
		// delete endpoint; an empty author id or a different user goes to deleteComment.
		if (!TextUtils.isEmpty(userId) && userId.equals(UserManager.getInstance().getUserId())) {
			// 删除自己的评论
			return ApiServiceManager.getInstance().getApiService().deleteUserComment(params)
					.compose(RxTransformers.forFlowableResult())
					.compose(RxTransformers.flowableSchedulers())
					.subscribe(onSuccess, onError);
		} else { // 删除别人的评论
			return ApiServiceManager.getInstance().getApiService().deleteComment(params)
					.compose(RxTransformers.forFlowableResult())
					.compose(RxTransformers.flowableSchedulers())
					.subscribe(onSuccess, onError);
		}
	}

	//评论操作接口
	public Disposable operateComment(@NonNull final String musicId, @NonNull final String cmtId, @CommentOpType int opType, Consumer<SimpleResult> onSuccess, Consumer<Throwable> onError) {
		final Map<String, Object> params = new HashMap<>();
		if (!TextUtils.isEmpty(musicId)) {
			params.put("videoId", musicId);
		}
		params.put("cmtId", cmtId);
		// opType is sent as a number; the same likeComment endpoint handles every op value.
		params.put("op", opType);

		return ApiServiceManager.getInstance().getApiService().likeComment(params)
				.compose(RxTransformers.forFlowableResult())
				.compose(RxTransformers.flowableSchedulers())
				.subscribe(onSuccess, onError);
	}

}
