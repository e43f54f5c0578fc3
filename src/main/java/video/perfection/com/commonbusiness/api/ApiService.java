package video.perfection.com.commonbusiness.api;

import c.af;

import e.c.c_2;
import e.c.d_2;
import e.c.e_2;
import e.c.o;

import io.reactivex.l_2;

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
     * Paths here mix a leading slash with none. Keep each one exactly as written rather than
     * making them uniform.
     */
    @o(a = "/v1/comment/delete")
    @e_2
    l_2<BaseResponse<SimpleResult>> deleteComment(@d_2() Map<String, Object> params);

    /**
     * Map-based methods pass on whatever the caller puts in the map. The declaration names no
     * keys, so each caller must supply the keys its endpoint needs.
     */
    @o(a = "v1/comment/user/delete")
    @e_2
    l_2<BaseResponse<SimpleResult>> deleteUserComment(@d_2() Map<String, Object> params);

    @o(a = "/v1/message/del")
    @e_2
    l_2<BaseResponse<SimpleResult>> deleteMessage(@d_2() Map<String, Object> params);

    @o(a = "v1/comment/report")
    @e_2
    l_2<BaseResponse<SimpleResult>> reportComment(@d_2() Map<String, Object> params);

    @o(a = "v1/favorite/video/add")
    @e_2
    l_2<BaseResponse<SimpleResult>> addFavoriteVideo(@d_2 Map<String, Object> params);

    @o(a = "v1/favorite/video/del")
    @e_2
    l_2<BaseResponse<SimpleResult>> removeFavoriteVideo(@d_2 Map<String, Object> params);

    @o(a = "v1/user/account/update")
    @e_2
    l_2<BaseResponse<SimpleResult>> updateAccount(@d_2() Map<String, Object> params);

    /**
     * Same path as bindPush, which sends pushId and pushType as named values instead of a
     * caller-built map. A path change must go to both.
     */
    @o(a = "v1/message/push/bind")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> bindPushMessage(@d_2() Map<String, Object> params);

    @o(a = "v1/video/add")
    @e_2
    l_2<BaseResponse<UploadVideoId>> addVideo(@d_2() Map<String, Object> params);

    @o(a = "v1/message/new")
    @e_2
    l_2<BaseResponse<MessageDataWrapper>> getNewMessages(@d_2() Map<String, Object> params);

    @o(a = "/v1/message/list")
    @e_2
    l_2<BaseResponse<MessageDetailDataWrapper>> getMessageList(@d_2() Map<String, Object> params);

    @o(a = "/v1/bagua/list")
    @e_2
    l_2<BaseResponse<GossipDetailDataWrapper>> getGossipList(@d_2() Map<String, Object> params);

    @o(a = "/v1/message/juhe/user/list")
    @e_2
    l_2<BaseResponse<UserListDataWrapper>> getMessageUserList(@d_2() Map<String, Object> params);

    @o(a = "v1/basic/plugin/upgrade")
    @e_2
    l_2<BaseResponse<PluginDataWrapper>> upgradePlugin(@d_2() Map<String, Object> params);

    /**
     * This returns af rather than BaseResponse, so forFlowableResult cannot be applied and callers
     * decode the result themselves. The same holds for searchMedia, getFollowFeedBody,
     * getRecommendIndex and getFollowVideoList.
     */
    @o(a = "v1/video/heel/list")
    @e_2
    l_2<af> getHeelVideoList(@d_2() Map<String, Object> params);

    @o(a = "v1/search/media")
    @e_2
    l_2<af> searchMedia(@d_2() Map<String, Object> params);

    @o(a = "v1/search/hot")
    @e_2
    l_2<BaseResponse<List<SearchHotKeyWrap>>> getHotSearchKeys(@d_2() Map<String, Object> params);

    /**
     * Same path as getFollowFeedVideos. Only the declared return type differs: af here, a decoded
     * VideoDataWrapper there. Change the path in both together.
     */
    @o(a = "v2/follow/feed")
    @e_2
    l_2<af> getFollowFeedBody(@d_2() Map<String, Object> params);

    /**
     * Shares its path with getFollowFeedBody.
     */
    @o(a = "v2/follow/feed")
    @e_2
    l_2<BaseResponse<VideoDataWrapper>> getFollowFeedVideos(@d_2() Map<String, Object> params);

    @o(a = "v1/activity/read/diamond")
    @e_2
    l_2<BaseResponse<ReadDiamondBean>> readDiamond(@d_2() Map<String, Object> params);

    @o(a = "v1/treasure/shopList")
    @e_2
    l_2<BaseResponse<TreasureListBean>> getTreasureShopList(@d_2() Map<String, Object> params);

    @o(a = "v1/coupon/banner")
    @e_2
    l_2<BaseResponse<List<TreasureBannerBean>>> getTreasureBanners(@d_2() Map<String, Object> params);

    @o(a = "v1/treasure/awardRecord")
    @e_2
    l_2<BaseResponse<TreasureListBean>> getTreasureAwardRecords(@d_2() Map<String, Object> params);

    @o(a = "v1/treasure/userTransactionRecord")
    @e_2
    l_2<BaseResponse<TreasureListBean>> getTreasureTransactionRecords(@d_2() Map<String, Object> params);

    @o(a = "v1/treasure/purchaseHistory")
    @e_2
    l_2<BaseResponse<TreasureListBean>> getTreasurePurchaseHistory(@d_2() Map<String, Object> params);

    @o(a = "v1/treasure/submitReward")
    @e_2
    l_2<BaseResponse<SimpleResult>> submitTreasureReward(@d_2() Map<String, Object> params);


    @o(a = "v1/user/account/info")
    l_2<BaseResponse<MineDataWrapper>> getAccountInfo();

    /**
     * Takes a single id, sent as desUserId. addFollowUsers sends to a different path under
     * desUserIds.
     */
    @o(a = "/v1/follow/user/add")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> addFollowUser(@c_2(a = "desUserId") String desUserId);

    /**
     * Same path as reduceVideoById, which omits reasonId.
     */
    @o(a = "v1/video/reduce")
    @e_2
    l_2<BaseResponse<SimpleResult>> reduceVideo(@c_2(a = "videoId") String videoId,
                                                @c_2(a = "reasonId") String reasonId);

    /**
     * The new number and code go out under the plain names phone and code. Only the old pair
     * carries the old prefix.
     */
    @o(a = "v1/user/change/phone")
    @e_2
    l_2<BaseResponse<SimpleResult>> changePhone(@c_2(a = "oldPhone") String oldPhone,
                                                @c_2(a = "oldCode") String oldCode,
                                                @c_2(a = "phone") String newPhone,
                                                @c_2(a = "code") String newCode);

    /**
     * The parameter is named thirdTag but goes out as source, next to the map's own entries.
     */
    @o(a = "v1/user/bind/third")
    @e_2
    l_2<BaseResponse<SimpleResult>> bindThirdParty(@c_2(a = "source") String thirdTag,
                                                   @d_2 Map<String, String> map);

    /**
     * The parameter is named empty, but any entries a caller adds are still passed along.
     */
    @o(a = "v1/config/startUp")
    @e_2
    l_2<BaseResponse<RegionWrap>> getStartUpConfig(@d_2 Map<String, Object> empty);

    /**
     * The whole NotificationConfigListPost goes as one value named jsonObject, not as separate
     * fields.
     */
    @o(a = "v1/message/push/onoff/do")
    @e_2
    l_2<BaseResponse<SimpleResult>> updatePushOnOff(@c_2(a = "jsonObject") NotificationConfigListPost jsonObject);

    @o(a = "v1/treasure/rewardNotice")
    @e_2
    l_2<BaseResponse<TreasureListBean>> getRewardNotice(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/scoresList")
    @e_2
    l_2<BaseResponse<NBAScoresListBean>> getNbaScoresList(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/standings")
    @e_2
    l_2<BaseResponse<NBAStandingBaseBean>> getNbaStandings(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/gameDetail")
    @e_2
    l_2<BaseResponse<NBAMatchDetailBaseBean>> getNbaGameDetail(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/nbaUserGameBetList")
    @e_2
    l_2<BaseResponse<NBABetHistoryBean>> getNbaUserBetHistory(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/nbaGameSupportState")
    @e_2
    l_2<BaseResponse<NBAGameSupportBean>> getNbaGameSupportState(@d_2() Map<String, Object> params);

    @o(a = "v1/nba/nbaBetList")
    @e_2
    l_2<BaseResponse<NBABetListBean>> getNbaBetList(@d_2() Map<String, Object> params);

    @o(a = "v1/pay/payOrderList")
    @e_2
    l_2<BaseResponse<ChargeHistoryListBean>> getPayOrderList(@d_2() Map<String, Object> params);

    @o(a = "/v1/g/upgrade")
    l_2<BaseResponse<UpdateInfo>> getUpgradeInfo();

    /**
     * One String carries every id. How several ids are joined into it is left to the caller.
     */
    @o(a = "/v1/follow/user/adds")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> addFollowUsers(@c_2(a = "desUserIds") String desUserId);

    @o(a = "v1/basic/feedback")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> submitFeedback(@c_2(a = "contents") String contents,
                                                        @c_2(a = "contact") String contact);

    @o(a = "v1/user/check/used")
    @e_2
    l_2<BaseResponse<SimpleResult>> checkUsed(@c_2(a = "type") String type,
                                              @d_2 Map<String, String> body);

    @o(a = "v1/config/playertype")
    @e_2
    l_2<BaseResponse<PlayDecodeTypeWrapper>> getPlayerType(@d_2 Map<String, String> body);

    @o(a = "v1/user/login/out")
    l_2<BaseResponse<SimpleResult>> logout();

    @o(a = "/v1/follow/user/del")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> removeFollowUser(@c_2(a = "desUserId") String desUserId);

    @o(a = "v1/video/report")
    @e_2
    l_2<BaseResponse<SimpleResult>> reportVideo(@c_2(a = "videoId") String videoId,
                                                @c_2(a = "reasonId") String reasonId);

    @o(a = "v1/recommend/index")
    @e_2
    l_2<af> getRecommendIndex(@d_2() Map<String, Object> params);

    @o(a = "v1/message/push/onoff/list")
    l_2<BaseResponse<NotificationsConfigDataWrapper>> getPushOnOffList();

    /**
     * Like addFollowUsers, all ids travel in one String named desUserIds.
     */
    @o(a = "/v1/follow/user/dels")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> removeFollowUsers(@c_2(a = "desUserIds") String desUserId);

    /**
     * Shares its path with bindPushMessage.
     */
    @o(a = "v1/message/push/bind")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> bindPush(@c_2(a = "pushId") String pushId,
                                                  @c_2(a = "pushType") String pushType);

    @o(a = "v1/recommend/aboutMedia")
    @e_2
    l_2<BaseResponse<RelativeVideoDataWrapper>> getAboutMediaVideos(@d_2() Map<String, String> params);

    @o(a = "v1/message/push/off/list")
    l_2<BaseResponse<NotificationsConfigStatusWrapper>> getPushOffList();

    /**
     * The token is passed explicitly as a value named _token.
     */
    @o(a = "v1/follow/user/video/new")
    @e_2
    l_2<BaseResponse<ResultDataWrapper>> getFollowVideoNew(@c_2(a = "_token") String token);

    @o(a = "v1/user/register")
    @e_2
    l_2<BaseResponse<MineDataWrapper>> registerUser(@c_2(a = "phone") String phone,
                                                    @c_2(a = "code") String vrfCode);

    @o(a = "v1/video/info")
    @e_2
    l_2<BaseResponse<KdVideoItemWrapper>> getVideoInfo(@d_2() Map<String, Object> params);

    //V1：获取红包配置
    @o(a = "v1/redpack/config")
    l_2<BaseResponse<RewardConfigurationWrapper>> getRedpackConfig();

    /**
     * Same path as reduceVideo, but it sends no reasonId.
     */
    @o(a = "v1/video/reduce")
    @e_2
    l_2<BaseResponse<SimpleResult>> reduceVideoById(@c_2(a = "videoId") String videoId);

    /**
     * The parameters are named oldPhone and oldCode, but the values go out as phone and code.
     */
    @o(a = "v1/user/bind/phone")
    @e_2
    l_2<BaseResponse<SimpleResult>> bindPhone(@c_2(a = "phone") String oldPhone,
                                              @c_2(a = "code") String oldCode);

    @o(a = "v1/video/infos")
    @e_2
    l_2<BaseResponse<BundleVideoInfoWrapper>> getVideoInfos(@d_2 Map<String, String> map);

    @o(a = "v1/recommend/nav")
    l_2<BaseResponse<List<HomeNavDataWrap>>> getHomeNav();

    @o(a = "v1/share/video")
    @e_2
    l_2<BaseResponse<ShareBeanReponseWrapper>> getVideoShareInfo(@c_2(a = "vId") String vId);

    @o(a = "v1/user/remove/phone")
    @e_2
    l_2<BaseResponse<SimpleResult>> removePhone(@c_2(a = "phone") String phone,
                                                @c_2(a = "code") String code);

    @o(a = "v1/video/play")
    @e_2
    l_2<BaseResponse<SimpleResult>> reportVideoPlay(@d_2 Map<String, Object> params);

    @o(a = "v1/search/tab")
    l_2<BaseResponse<List<SearchNavDataWrap>>> getSearchTabs();

    @o(a = "/v1/share/user")
    @e_2
    l_2<BaseResponse<ShareBeanReponseWrapper>> getUserShareInfo(@c_2(a = "uId") String uId);


    @o(a = "v1/follow/user/video/list")
    @e_2
    l_2<af> getFollowVideoList(@d_2() Map<String, Object> params);


    @o(a = "v1/cfg/address")
    l_2<BaseResponse<List<DevEnv>>> getAddressConfig();


    @o(a = "v1/video/delete")
    @e_2
    l_2<BaseResponse<SimpleResult>> deleteVideo(@c_2(a = "videoId") String videoId);


    @o(a = "v1/user/friend")
    @e_2
    l_2<BaseResponse<UserFriendDataWrapper>> getUserFriends(@d_2() Map<String, Object> params);

    @o(a = "v1/user/friend/add")
    @e_2
    l_2<BaseResponse<UserFriendDataWrapper>> addUserFriend(@d_2() Map<String, Object> params);


    @o(a = "v1/sticker/list")
    @e_2
    l_2<BaseResponse<StickerPkgBeanWrapper>> getStickerList(@c_2(a = "cate") String cate);

    @o(a = "v1/follow/user/list")
    @e_2
    l_2<BaseResponse<UserListDataWrapper>> getFollowList(@d_2 Map<String, Object> params);

    @o(a = "v1/captcha/send")
    @e_2
    l_2<BaseResponse<VerifyCodeResult>> sendCaptcha(@c_2(a = "phone") String phone);

    @o(a = "v1/follow/fans/list")
    @e_2
    l_2<BaseResponse<UserListDataWrapper>> getFansList(@d_2 Map<String, Object> params);

    @o(a = "v1/user/remove/third")
    @e_2
    l_2<BaseResponse<SimpleResult>> removeThirdParty(@c_2(a = "source") String source);

    @o(a = "v1/follow/user/recommend")
    @e_2
    l_2<BaseResponse<UserDataWrapper>> getRecommendUsers(@d_2 Map<String, Object> params);

    @o(a = "/v1/search/user")
    @e_2
    l_2<BaseResponse<List<SearchUser>>> searchUsers(@d_2 Map<String, Object> params);

    @o(a = "v1/user/login/third")
    @e_2
    l_2<BaseResponse<MineDataWrapper>> loginThirdParty(@d_2 Map<String, String> body);

    @o(a = "v1/upload/img/config")
    @e_2
    l_2<BaseResponse<UploadFileConfigDataWrapper>> getImageUploadConfig(@d_2 Map<String, String> paramsMap);

    @o(a = "v1/favorite/video/list")
    @e_2
    l_2<BaseResponse<UserFavVideoDataWrapper>> getFavoriteVideos(@d_2 Map<String, Object> params);

    @o(a = "v1/user/videos")
    @e_2
    l_2<BaseResponse<UserVideoDataWrapper>> getUserVideos(@d_2 Map<String, Object> params);

    @o(a = "v1/user/info")
    @e_2
    l_2<BaseResponse<MineDataWrapper>> getUserInfo(@d_2 Map<String, Object> params);
    
    /**
     * The v2 and v1 comment lists decode into the same CommentDataWrapper.
     */
    @o(a = "v2/comment/list")
    @e_2
    l_2<BaseResponse<CommentDataWrapper>> getCommentListV2(@d_2() Map<String, Object> params);

    @o(a = "v1/comment/list")
    @e_2
    l_2<BaseResponse<CommentDataWrapper>> getCommentList(@d_2 Map<String, Object> params);

    @o(a = "v1/comment/barrage")
    @e_2
    l_2<BaseResponse<CommentDataWrapper>> getBarrageComments(@d_2 Map<String, Object> params);

    @o(a = "v1/comment/reply/list")
    @e_2
    l_2<BaseResponse<CommentDataWrapper>> getCommentReplies(@d_2 Map<String, Object> params);

    @o(a = "v1/comment/hot/list")
    @e_2
    l_2<BaseResponse<CommentDataWrapper>> getHotComments(@d_2 Map<String, Object> params);

    @o(a = "v1/comment/up")
    @e_2
    l_2<BaseResponse<SimpleResult>> likeComment(@d_2 Map<String, Object> params);

    @o(a = "v1/comment/add")
    @e_2
    l_2<BaseResponse<CommentAddDataWrapper>> addComment(@d_2 Map<String, Object> params);
}
