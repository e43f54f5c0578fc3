/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method sends one POST whose @Field or @FieldMap arguments become the
 * form-encoded body. Most methods return Flowable<BaseResponse<T>>;
 * RxTransformers.forFlowableResult unwraps that code/msg/data envelope into T or turns it into an
 * ApiException. The ResponseBody methods skip the envelope, as their own comment notes. With the
 * RxJava 2 call adapter, nothing is sent until the Flowable is subscribed, and each subscription
 * runs the request again.
 */
package video.perfection.com.commonbusiness.api;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.model.BundleVideoInfoWrapper;
import video.perfection.com.commonbusiness.model.CommentAddDataWrapper;
import video.perfection.com.commonbusiness.model.CommentDataWrapper;
import video.perfection.com.commonbusiness.model.GossipDetailDataWrapper;
import video.perfection.com.commonbusiness.model.KdVideoItemWrapper;
import video.perfection.com.commonbusiness.model.MessageDataWrapper;
import video.perfection.com.commonbusiness.model.MessageDetailDataWrapper;
import video.perfection.com.commonbusiness.model.MineDataWrapper;
import video.perfection.com.commonbusiness.model.NotificationConfigListPost;
import video.perfection.com.commonbusiness.model.NotificationsConfigDataWrapper;
import video.perfection.com.commonbusiness.model.NotificationsConfigStatusWrapper;
import video.perfection.com.commonbusiness.model.PlayDecodeTypeWrapper;
import video.perfection.com.commonbusiness.model.PluginDataWrapper;
import video.perfection.com.commonbusiness.model.ReadDiamondBean;
import video.perfection.com.commonbusiness.model.RelativeVideoDataWrapper;
import video.perfection.com.commonbusiness.model.ResultDataWrapper;
import video.perfection.com.commonbusiness.model.RewardConfigurationWrapper;
import video.perfection.com.commonbusiness.model.SearchUser;
import video.perfection.com.commonbusiness.model.ShareBeanReponseWrapper;
import video.perfection.com.commonbusiness.model.StickerPkgBeanWrapper;
import video.perfection.com.commonbusiness.model.TreasureBannerBean;
import video.perfection.com.commonbusiness.model.TreasureListBean;
import video.perfection.com.commonbusiness.model.UpdateInfo;
import video.perfection.com.commonbusiness.model.UploadFileConfigDataWrapper;
import video.perfection.com.commonbusiness.model.UploadVideoId;
import video.perfection.com.commonbusiness.model.UserDataWrapper;
import video.perfection.com.commonbusiness.model.UserFavVideoDataWrapper;
import video.perfection.com.commonbusiness.model.UserFriendDataWrapper;
import video.perfection.com.commonbusiness.model.UserListDataWrapper;
import video.perfection.com.commonbusiness.model.UserVideoDataWrapper;
import video.perfection.com.commonbusiness.model.VerifyCodeResult;
import video.perfection.com.commonbusiness.model.VideoDataWrapper;
import video.perfection.com.commonbusiness.model.charge.ChargeHistoryListBean;
import video.perfection.com.commonbusiness.model.nba.NBABetHistoryBean;
import video.perfection.com.commonbusiness.model.nba.NBABetListBean;
import video.perfection.com.commonbusiness.model.nba.NBAGameSupportBean;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBaseBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresListBean;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBaseBean;
import video.perfection.com.commonbusiness.model.v1.DevEnv;
import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;
import video.perfection.com.commonbusiness.model.v1.RegionWrap;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.model.v1.SearchNavDataWrap;

/**
 * network api
 */
@SuppressWarnings("JavaDoc")
public interface ApiService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL. Relative paths such as deleteUserComment's are appended to that
     * segment instead, so adding or removing a slash can change the request URL.
     */
    @POST("/v1/comment/delete")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> deleteComment(@FieldMap Map<String, Object> params);

    /**
     * Same comment area as deleteComment, but this path is relative, so it is resolved under the
     * base URL's path rather than the host root.
     */
    @POST("v1/comment/user/delete")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> deleteUserComment(@FieldMap Map<String, Object> params);

    /**
     * Another absolute path. getMessageList, getGossipList, getMessageUserList, the follow add/del
     * methods, getUpgradeInfo, getUserShareInfo and searchUsers resolve the same way.
     */
    @POST("/v1/message/del")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> deleteMessage(@FieldMap Map<String, Object> params);

    @POST("v1/comment/report")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> reportComment(@FieldMap Map<String, Object> params);

    @POST("v1/favorite/video/add")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> addFavoriteVideo(@FieldMap Map<String, Object> params);

    @POST("v1/favorite/video/del")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> removeFavoriteVideo(@FieldMap Map<String, Object> params);

    @POST("v1/user/account/update")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> updateAccount(@FieldMap Map<String, Object> params);

    /**
     * Shares v1/message/push/bind with bindPush. This variant sends whatever keys the map holds,
     * while bindPush always sends exactly pushId and pushType.
     */
    @POST("v1/message/push/bind")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> bindPushMessage(@FieldMap Map<String, Object> params);

    @POST("v1/video/add")
    @FormUrlEncoded
    Flowable<BaseResponse<UploadVideoId>> addVideo(@FieldMap Map<String, Object> params);

    @POST("v1/message/new")
    @FormUrlEncoded
    Flowable<BaseResponse<MessageDataWrapper>> getNewMessages(@FieldMap Map<String, Object> params);

    @POST("/v1/message/list")
    @FormUrlEncoded
    Flowable<BaseResponse<MessageDetailDataWrapper>> getMessageList(@FieldMap Map<String, Object> params);

    @POST("/v1/bagua/list")
    @FormUrlEncoded
    Flowable<BaseResponse<GossipDetailDataWrapper>> getGossipList(@FieldMap Map<String, Object> params);

    @POST("/v1/message/juhe/user/list")
    @FormUrlEncoded
    Flowable<BaseResponse<UserListDataWrapper>> getMessageUserList(@FieldMap Map<String, Object> params);

    @POST("v1/basic/plugin/upgrade")
    @FormUrlEncoded
    Flowable<BaseResponse<PluginDataWrapper>> upgradePlugin(@FieldMap Map<String, Object> params);

    /**
     * This returns ResponseBody rather than BaseResponse, so forFlowableResult cannot be applied and callers
     * decode the result themselves. The same holds for searchMedia, getFollowFeedBody,
     * getRecommendIndex and getFollowVideoList.
     */
    @POST("v1/video/heel/list")
    @FormUrlEncoded
    Flowable<ResponseBody> getHeelVideoList(@FieldMap Map<String, Object> params);

    @POST("v1/search/media")
    @FormUrlEncoded
    Flowable<ResponseBody> searchMedia(@FieldMap Map<String, Object> params);

    /**
     * Here data is a JSON array, so forFlowableResult yields a List. getTreasureBanners,
     * getHomeNav, getSearchTabs, getAddressConfig and searchUsers are declared the same way.
     */
    @POST("v1/search/hot")
    @FormUrlEncoded
    Flowable<BaseResponse<List<SearchHotKeyWrap>>> getHotSearchKeys(@FieldMap Map<String, Object> params);

    /**
     * Same path as getFollowFeedVideos. Only the declared return type differs: ResponseBody here, a decoded
     * VideoDataWrapper there. Change the path in both together.
     */
    @POST("v2/follow/feed")
    @FormUrlEncoded
    Flowable<ResponseBody> getFollowFeedBody(@FieldMap Map<String, Object> params);

    /**
     * Decoded twin of getFollowFeedBody: Gson fills BaseResponse<VideoDataWrapper>, so this result
     * can go through forFlowableResult like the other envelope methods.
     */
    @POST("v2/follow/feed")
    @FormUrlEncoded
    Flowable<BaseResponse<VideoDataWrapper>> getFollowFeedVideos(@FieldMap Map<String, Object> params);

    @POST("v1/activity/read/diamond")
    @FormUrlEncoded
    Flowable<BaseResponse<ReadDiamondBean>> readDiamond(@FieldMap Map<String, Object> params);

    /**
     * getTreasureShopList, getTreasureAwardRecords, getTreasureTransactionRecords,
     * getTreasurePurchaseHistory and getRewardNotice all decode data into TreasureListBean, so a
     * change to that model reaches all five.
     */
    @POST("v1/treasure/shopList")
    @FormUrlEncoded
    Flowable<BaseResponse<TreasureListBean>> getTreasureShopList(@FieldMap Map<String, Object> params);

    @POST("v1/coupon/banner")
    @FormUrlEncoded
    Flowable<BaseResponse<List<TreasureBannerBean>>> getTreasureBanners(@FieldMap Map<String, Object> params);

    @POST("v1/treasure/awardRecord")
    @FormUrlEncoded
    Flowable<BaseResponse<TreasureListBean>> getTreasureAwardRecords(@FieldMap Map<String, Object> params);

    @POST("v1/treasure/userTransactionRecord")
    @FormUrlEncoded
    Flowable<BaseResponse<TreasureListBean>> getTreasureTransactionRecords(@FieldMap Map<String, Object> params);

    @POST("v1/treasure/purchaseHistory")
    @FormUrlEncoded
    Flowable<BaseResponse<TreasureListBean>> getTreasurePurchaseHistory(@FieldMap Map<String, Object> params);

    @POST("v1/treasure/submitReward")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> submitTreasureReward(@FieldMap Map<String, Object> params);


    @POST("v1/user/account/info")
    Flowable<BaseResponse<MineDataWrapper>> getAccountInfo();

    @POST("/v1/follow/user/add")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> addFollowUser(@Field("desUserId") String desUserId);

    /**
     * Shares v1/video/reduce with reduceVideoById; this variant adds reasonId as a second form
     * field next to videoId.
     */
    @POST("v1/video/reduce")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> reduceVideo(@Field("videoId") String videoId,
                                                @Field("reasonId") String reasonId);

    /**
     * The Java names differ from the wire names: newPhone is sent as phone and newCode as code,
     * alongside oldPhone and oldCode.
     */
    @POST("v1/user/change/phone")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> changePhone(@Field("oldPhone") String oldPhone,
                                                @Field("oldCode") String oldCode,
                                                @Field("phone") String newPhone,
                                                @Field("code") String newCode);

    /**
     * thirdTag is sent as the source field, and the map adds further String fields. Retrofit adds
     * both, so a map key named source would put that field in the body twice.
     */
    @POST("v1/user/bind/third")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> bindThirdParty(@Field("source") String thirdTag,
                                                   @FieldMap Map<String, String> map);

    /**
     * Being form-encoded, this method still needs a map even when there are no fields to send. An
     * empty map gives an empty form body, while null makes Retrofit throw.
     */
    @POST("v1/config/startUp")
    @FormUrlEncoded
    Flowable<BaseResponse<RegionWrap>> getStartUpConfig(@FieldMap Map<String, Object> empty);

    @POST("v1/message/push/onoff/do")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> updatePushOnOff(@Field("jsonObject") NotificationConfigListPost jsonObject);

    @POST("v1/treasure/rewardNotice")
    @FormUrlEncoded
    Flowable<BaseResponse<TreasureListBean>> getRewardNotice(@FieldMap Map<String, Object> params);

    @POST("v1/nba/scoresList")
    @FormUrlEncoded
    Flowable<BaseResponse<NBAScoresListBean>> getNbaScoresList(@FieldMap Map<String, Object> params);

    @POST("v1/nba/standings")
    @FormUrlEncoded
    Flowable<BaseResponse<NBAStandingBaseBean>> getNbaStandings(@FieldMap Map<String, Object> params);

    @POST("v1/nba/gameDetail")
    @FormUrlEncoded
    Flowable<BaseResponse<NBAMatchDetailBaseBean>> getNbaGameDetail(@FieldMap Map<String, Object> params);

    @POST("v1/nba/nbaUserGameBetList")
    @FormUrlEncoded
    Flowable<BaseResponse<NBABetHistoryBean>> getNbaUserBetHistory(@FieldMap Map<String, Object> params);

    @POST("v1/nba/nbaGameSupportState")
    @FormUrlEncoded
    Flowable<BaseResponse<NBAGameSupportBean>> getNbaGameSupportState(@FieldMap Map<String, Object> params);

    @POST("v1/nba/nbaBetList")
    @FormUrlEncoded
    Flowable<BaseResponse<NBABetListBean>> getNbaBetList(@FieldMap Map<String, Object> params);

    @POST("v1/pay/payOrderList")
    @FormUrlEncoded
    Flowable<BaseResponse<ChargeHistoryListBean>> getPayOrderList(@FieldMap Map<String, Object> params);

    @POST("/v1/g/upgrade")
    Flowable<BaseResponse<UpdateInfo>> getUpgradeInfo();

    /**
     * Batch form of addFollowUser: all target ids travel in the single desUserIds field as one
     * string, and the same holds for removeFollowUsers.
     */
    @POST("/v1/follow/user/adds")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> addFollowUsers(@Field("desUserIds") String desUserId);

    @POST("v1/basic/feedback")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> submitFeedback(@Field("contents") String contents,
                                                        @Field("contact") String contact);

    /**
     * type travels as its own field, and the rest of the check goes in the String map.
     */
    @POST("v1/user/check/used")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> checkUsed(@Field("type") String type,
                                              @FieldMap Map<String, String> body);

    @POST("v1/config/playertype")
    @FormUrlEncoded
    Flowable<BaseResponse<PlayDecodeTypeWrapper>> getPlayerType(@FieldMap Map<String, String> body);

    @POST("v1/user/login/out")
    Flowable<BaseResponse<SimpleResult>> logout();

    /**
     * Counterpart of addFollowUser under the same absolute /v1/follow/user prefix; both send one
     * desUserId field and decode ResultDataWrapper.
     */
    @POST("/v1/follow/user/del")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> removeFollowUser(@Field("desUserId") String desUserId);

    @POST("v1/video/report")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> reportVideo(@Field("videoId") String videoId,
                                                @Field("reasonId") String reasonId);

    @POST("v1/recommend/index")
    @FormUrlEncoded
    Flowable<ResponseBody> getRecommendIndex(@FieldMap Map<String, Object> params);

    @POST("v1/message/push/onoff/list")
    Flowable<BaseResponse<NotificationsConfigDataWrapper>> getPushOnOffList();

    @POST("/v1/follow/user/dels")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> removeFollowUsers(@Field("desUserIds") String desUserId);

    /**
     * If pushId or pushType is null, Retrofit omits that field from the form.
     */
    @POST("v1/message/push/bind")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> bindPush(@Field("pushId") String pushId,
                                                  @Field("pushType") String pushType);

    @POST("v1/recommend/aboutMedia")
    @FormUrlEncoded
    Flowable<BaseResponse<RelativeVideoDataWrapper>> getAboutMediaVideos(@FieldMap Map<String, String> params);

    @POST("v1/message/push/off/list")
    Flowable<BaseResponse<NotificationsConfigStatusWrapper>> getPushOffList();

    /**
     * The token travels in a form field named _token, whereas UserApi's methods name their field
     * token.
     */
    @POST("v1/follow/user/video/new")
    @FormUrlEncoded
    Flowable<BaseResponse<ResultDataWrapper>> getFollowVideoNew(@Field("_token") String token);

    /**
     * vrfCode is sent under the field name code, and the result decodes into the same
     * MineDataWrapper as getAccountInfo, getUserInfo and loginThirdParty.
     */
    @POST("v1/user/register")
    @FormUrlEncoded
    Flowable<BaseResponse<MineDataWrapper>> registerUser(@Field("phone") String phone,
                                                    @Field("code") String vrfCode);

    @POST("v1/video/info")
    @FormUrlEncoded
    Flowable<BaseResponse<KdVideoItemWrapper>> getVideoInfo(@FieldMap Map<String, Object> params);

    //V1：获取红包配置
    @POST("v1/redpack/config")
    Flowable<BaseResponse<RewardConfigurationWrapper>> getRedpackConfig();

    @POST("v1/video/reduce")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> reduceVideoById(@Field("videoId") String videoId);

    /**
     * Despite the oldPhone and oldCode parameter names, the values go out as phone and code, the
     * same field names removePhone uses.
     */
    @POST("v1/user/bind/phone")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> bindPhone(@Field("phone") String oldPhone,
                                              @Field("code") String oldCode);

    /**
     * Batch form of getVideoInfo: it takes a String-valued map and decodes BundleVideoInfoWrapper
     * instead of a single KdVideoItemWrapper.
     */
    @POST("v1/video/infos")
    @FormUrlEncoded
    Flowable<BaseResponse<BundleVideoInfoWrapper>> getVideoInfos(@FieldMap Map<String, String> map);

    @POST("v1/recommend/nav")
    Flowable<BaseResponse<List<HomeNavDataWrap>>> getHomeNav();

    /**
     * The video id goes in field vId. getUserShareInfo sends a user id in uId, and both decode
     * into ShareBeanReponseWrapper.
     */
    @POST("v1/share/video")
    @FormUrlEncoded
    Flowable<BaseResponse<ShareBeanReponseWrapper>> getVideoShareInfo(@Field("vId") String vId);

    @POST("v1/user/remove/phone")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> removePhone(@Field("phone") String phone,
                                                @Field("code") String code);

    @POST("v1/video/play")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> reportVideoPlay(@FieldMap Map<String, Object> params);

    @POST("v1/search/tab")
    Flowable<BaseResponse<List<SearchNavDataWrap>>> getSearchTabs();

    @POST("/v1/share/user")
    @FormUrlEncoded
    Flowable<BaseResponse<ShareBeanReponseWrapper>> getUserShareInfo(@Field("uId") String uId);


    @POST("v1/follow/user/video/list")
    @FormUrlEncoded
    Flowable<ResponseBody> getFollowVideoList(@FieldMap Map<String, Object> params);


    @POST("v1/cfg/address")
    Flowable<BaseResponse<List<DevEnv>>> getAddressConfig();


    @POST("v1/video/delete")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> deleteVideo(@Field("videoId") String videoId);


    @POST("v1/user/friend")
    @FormUrlEncoded
    Flowable<BaseResponse<UserFriendDataWrapper>> getUserFriends(@FieldMap Map<String, Object> params);

    /**
     * Returns the same UserFriendDataWrapper type as getUserFriends rather than a SimpleResult.
     */
    @POST("v1/user/friend/add")
    @FormUrlEncoded
    Flowable<BaseResponse<UserFriendDataWrapper>> addUserFriend(@FieldMap Map<String, Object> params);


    @POST("v1/sticker/list")
    @FormUrlEncoded
    Flowable<BaseResponse<StickerPkgBeanWrapper>> getStickerList(@Field("cate") String cate);

    @POST("v1/follow/user/list")
    @FormUrlEncoded
    Flowable<BaseResponse<UserListDataWrapper>> getFollowList(@FieldMap Map<String, Object> params);

    /**
     * Sends only phone. The endpoints that consume the resulting code (registerUser, bindPhone,
     * removePhone) pair phone with a code field.
     */
    @POST("v1/captcha/send")
    @FormUrlEncoded
    Flowable<BaseResponse<VerifyCodeResult>> sendCaptcha(@Field("phone") String phone);

    @POST("v1/follow/fans/list")
    @FormUrlEncoded
    Flowable<BaseResponse<UserListDataWrapper>> getFansList(@FieldMap Map<String, Object> params);

    @POST("v1/user/remove/third")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> removeThirdParty(@Field("source") String source);

    @POST("v1/follow/user/recommend")
    @FormUrlEncoded
    Flowable<BaseResponse<UserDataWrapper>> getRecommendUsers(@FieldMap Map<String, Object> params);

    @POST("/v1/search/user")
    @FormUrlEncoded
    Flowable<BaseResponse<List<SearchUser>>> searchUsers(@FieldMap Map<String, Object> params);

    @POST("v1/user/login/third")
    @FormUrlEncoded
    Flowable<BaseResponse<MineDataWrapper>> loginThirdParty(@FieldMap Map<String, String> body);

    @POST("v1/upload/img/config")
    @FormUrlEncoded
    Flowable<BaseResponse<UploadFileConfigDataWrapper>> getImageUploadConfig(@FieldMap Map<String, String> paramsMap);

    @POST("v1/favorite/video/list")
    @FormUrlEncoded
    Flowable<BaseResponse<UserFavVideoDataWrapper>> getFavoriteVideos(@FieldMap Map<String, Object> params);

    @POST("v1/user/videos")
    @FormUrlEncoded
    Flowable<BaseResponse<UserVideoDataWrapper>> getUserVideos(@FieldMap Map<String, Object> params);

    @POST("v1/user/info")
    @FormUrlEncoded
    Flowable<BaseResponse<MineDataWrapper>> getUserInfo(@FieldMap Map<String, Object> params);
    
    /**
     * The v2 and v1 comment lists share CommentDataWrapper with getBarrageComments,
     * getCommentReplies and getHotComments, so a change to that model reaches all five.
     */
    @POST("v2/comment/list")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentDataWrapper>> getCommentListV2(@FieldMap Map<String, Object> params);

    @POST("v1/comment/list")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentDataWrapper>> getCommentList(@FieldMap Map<String, Object> params);

    @POST("v1/comment/barrage")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentDataWrapper>> getBarrageComments(@FieldMap Map<String, Object> params);

    @POST("v1/comment/reply/list")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentDataWrapper>> getCommentReplies(@FieldMap Map<String, Object> params);

    @POST("v1/comment/hot/list")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentDataWrapper>> getHotComments(@FieldMap Map<String, Object> params);

    @POST("v1/comment/up")
    @FormUrlEncoded
    Flowable<BaseResponse<SimpleResult>> likeComment(@FieldMap Map<String, Object> params);

    @POST("v1/comment/add")
    @FormUrlEncoded
    Flowable<BaseResponse<CommentAddDataWrapper>> addComment(@FieldMap Map<String, Object> params);
}
