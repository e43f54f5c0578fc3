/*
 * Defines the string names used for analytics: names for screens and user actions across playback,
 * comments, login, profile, settings, publishing, search, messages and ads, along with plain words
 * such as url, from and user_id. Every one is a String constant on this interface, with
 * ShareEvents as a nested group, and no code here reads or sends them. Values are mostly lower
 * snake_case. A few keep capitals or camel case, and several constants share one value.
 */
package video.perfection.com.commonbusiness.statistics;

/**
 * Every field of an interface is implicitly public, static and final, and each one here is set
 * from a string literal. That makes each a compile-time constant, which javac copies into every
 * class that reads it. A class compiled against an old value keeps the old string until it is
 * recompiled, so rebuild every user after changing a value.
 */
public interface EventNames {

    /**
     * Java compares strings with case sensitivity, so adId's value AdID has to be matched with
     * that exact capitalisation. The other values in this first run are all lowercase.
     */
    String mediaType = "media_type";
    String mediaUrl = "media_url";
    String success = "success";
    String navldKey = "navld";
    String reward = "reward";
    String from = "from";
    String url = "url";
    String btnFrom = "btn_from";
    String adId = "AdID";
    String title = "title";

    //---------Error Event---------------
    String clientApiErrorEvent = "event_client_api_error";
    String apiGetPlayUrlEvent = "event_api_get_play_url";


    String event = "event";
    //----------APP-------------------
    public static final String appCrash = "app_crash";//App错误
    public static final String appStart = "app_start";//App启动
    public static final String appExit = "app_exit";//App退出

    String play = "play";//播放
    String playError = "play_error";//播放错误
    /**
     * Unlike its neighbours, this value is camel case, mp4PreCache, with no underscore, and it
     * must be used exactly as written.
     */
    String mp4PreCache = "mp4PreCache";//预加载
    /**
     * Every player-named constant in this interface has a value that starts with bf_, for example
     * playerBack is bf_back and playerPv is bf_pv. When tracing a recorded string back to this
     * file, search for the value, not the Java name.
     */
    String playerBack = "bf_back";//返回
    String videoMoreWindowShow = "video_more_window_show";
    String playerTx = "bf_tx";//头像
    String playerTxgz = "bf_txgz";//头像关注
    String playerSrk = "bf_srk";//输入框
    String playerPlIcon = "bf_plicon";//评论
    String playerLikeIcon = "bf_likeicon";//点赞
    String time = "time";//时间
    String commentRaise = "comment_raise";//打开评论面板
    String commentView = "comment_view";//底部评论过渡态入口
    String commentClick = "comment_click";//底部评论过渡态单击
    String commentCancel = "comment_cancel";//取消评论编辑面板
    String commentSuccess = "comment_success";//发表评论
    String commentReply = "comment_reply";//点击回复
    String commentReplySuccess = "comment_reply_success";//评论回复成功
    String commentDelete = "comment_delete";//点击删除
    String commentCopy = "comment_copy";//点击复制
    String commentComplaint = "comment_complaint";//点击投诉
    String commentInputClick = "comment_input_click";//点击评论输入框
    /**
     * This run uses the value prefixes bfpl_, plsry_ and plxq_. These differ from the comment_
     * prefix above and from the plts_ prefix further down, so check every prefix before adding a
     * name, or one value may end up declared twice.
     */
    String bfplPv = "bfpl_pv";//评论fragment
    String bfplBack = "bfpl_back";//评论返回
    String bfplSend = "bfpl_send";//评论发送
    String bfplTs = "bfpl_ts";//评论投诉
    String plsryPv = "plsry_pv";//评论输入页面
    String plxqPv = "plxq_pv";//评论详情页
    String plxqGb = "plxq_gb";//评论详情关闭
    String plxqSrk = "plxq_srk";//评论详情输入
    String plxqLike = "plxq_like";//评论详情点赞
    String plxqDislike = "plxq_dislike";//评论详情踩
    String plxqFyloading = "plxq_fyloading";//评论详情翻页加载
    String plxqSendts = "plxq_sendts";//评论详情发送
    String plxqHuifuts = "plxq_huifuts";//评论详情回复成功
    String plxqChangan = "plxq_changan";//评论详情长按
    String plxqShanchu = "plxq_shanchu";//评论详情删除
    String playerDislike = "bf_dislike";//踩
    String playerMore = "bf_more";//更多
    String playerShare = "bf_share";//分享
    String plxqClickpl = "plxq_clickpl";//评论详情fragment
    String videoShareWindowShow = "video_share_window_show";//分享界面显示次数
    String videoShareClickWay = "video_share_click_way";//分享界面点击那个按钮
    String videoMoreClickRecommendLess = "video_more_click_recommend_less";//点击少看此类
    String videoMoreClickReport = "video_more_click_report";//点击举报
    String reportVideoPageView="report_video_page_view";//举报视频
    String reportVideoSendClick="report_video_send_click";//发送举报视频
    String reportVideoBackClick="report_video_back_click";//返回举报视频

    String playerSlideback = "bf_slideback";//滑回
    String playerLeftslide = "bf_leftslide";//左滑
    String playerChangan = "bf_changan";//长按
    String playerRefresh = "bf_refresh";//刷新
    String playerDownslide = "bf_downslide";//下拉
    String playerUpslide = "bf_upslide";//上划



    String favoriteClick = "favorite_click";//收藏
    String dislikeClick = "dislike_click";//踩
    /**
     * From bfkd through zdcfbf, each Java name and its value are the same letters, so a search for
     * either one finds the constant.
     */
    String bfkd = "bfkd";//播放开动态
    String bfztsb = "bfztsb";//播放暂停上报
    String bfjzsb = "bfjzsb";//播放加载上报
    String bfqq = "bfqq";//播放请求
    String zdcfbf = "zdcfbf";//重点触发播放两次
    String playerPv = "bf_pv";//播放pv


    String likeVideoPlay = "like_video_play";//收藏视频播放
    /**
     * The leading underscore and the camel case are both part of the value, _uniqueId, and no
     * other value here begins with an underscore. Keep both when matching it.
     */
    String uniqueId = "_uniqueId";

    /**
     * Login names are spread across the file. Besides these three, loginTelNext,
     * loginTelCaptchaSuccess, login, logout, the user_login_ values and the login_from_ group are
     * all declared further down, so search the whole interface before adding a login name.
     */
    String loginTelCaptchaAgain = "login_tel_captcha_again";
    String loginTelSuccess = "login_tel_success";
    String telBindingAccount = "tel_binding_account";//绑定成功回到我的主界面
    String telBindingWithdraw = "tel_binding_withdraw";//绑定成功回到提现界面
    String telBindingAddfriend = "tel_binding_addfriend";//绑定成功回到添加朋友界面

    /**
     * Every value in this group contains upman, and the constant upman holds that bare word. A
     * text search for upman therefore also matches meUpman's value, me_upman, further down.
     */
    String upmanBack = "upman_back";//upman_back 作者界面返回
    String upmanClicktx = "upman_clicktx"; //作者界面点击头像数
    String upmanFans = "upman_fans"; //作者界面进入粉丝界面
    String upmanFollows = "upman_follows";//作者界面进入关注界面
    String upmanViedo = "upman_viedo";//点击视频数进入视频列表界面
    String upmanFllow = "upman_fllow";//作者界面点击关注
    String upmanDisfllow = "upman_disfllow";//作者界面点击取消关注
    String upmanPv = "upman_pv";//进入作者界面
    String upman = "upman";//从上个页面进入作者界面
    String upmanDuration = "upman_duration";//从进入到退出作者界面的时间长短
    String upmanFyloaging = "upman_fyloaging";//在作者界面翻页加载
    String upmanCard =  "upman_card";//用户界面点击视频卡片
    String upmanCardclick= "upman_cardclick";//个人卡片点击

    /**
     * Values starting with me_ are split between this run and a later one, from meFllows to
     * meUpvbtn. This run also mixes in plxq_ and plts_ values.
     */
    String mePv = "me_pv";
    String meBack = "me_back";
    String meMore = "me_more";
    String ugcHomeShare = "ugc_home_share";
    String meTxclick = "me_txclick";
    String meJjclick = "me_jjclick";
    String meGrzlclick = "me_grzlclick";
    String meLike = "me_like";
    String plxqTousu = "plxq_tousu";
    String plxqScclick = "plxq_scclick";
    String plxqFzclick = "plxq_fzclick";
    String plxqTsclick = "plxq_tsclick";
    String pltsPv = "plts_pv";
    String pltsTjclick = "plts_tjclick";
    String pltsFhclick = "plts_fhclick";
    String commentInputBox = "comment_inputBox";//评论输入框输入数字
    String commentDuration = "comment_duration";//底部评论面板使用时长
    String commentFail = "comment_fail";//评论发送失败
    String commentDetail = "comment_detail";//评论详情页显示次数,点击底部评论面板评论数量统计
    String commentDetailClose = "comment_detail_close";//评论详情页关闭次数统计
    String commentAvatar = "comment_avatar";//点击评论详情页用户头像
    String commentName = "comment_name";//点击评论详情页用户昵称
    String hotCommentClick = "hot_comment_click";//点击底部评论面板头像、评论框
    String commentTextClick = "comment_text_click";//点击评论面板评论框文本区域
    String commentReportClick = "comment_report_click";//评论纠错点击量（评论input旁边，评论详情页最下面）
    String commentDeleteClick = "comment_delete_click";//删除评论按钮点击次数
    String logout = "logout";//登出
    String login = "login";//成功登陆
    String shareClickBtn = "share_click_btn";//分享按钮点击
    String shareClickWay = "share_click_way";//分享按钮点击方式  qq等
    String saveResult = "save_result";//保存状态
    String shareSuccess = "share_success";//分享成功

    String loginTelNext = "login_tel_next";  //输入手机号点击下一步
    String loginTelCaptchaSuccess = "login_tel_captcha_success";//登录验证码验证成功
    String type = "type";//通过哪种方式登录
    /**
     * Push names are scattered in the same way: pushArrive, pushGuideOpenClick, pushGuideOpenShow
     * and pushPageJump are declared further down, away from this group.
     */
    String pushShow = "push_show";  //推送展示
    String pushClick = "push_click";    //推送点击
    String sendHtml = "send_html";  //H5投递  页面和类型  参数
    String sendUpamn = "send_upamn";    //UPMAN投递  UPMAN页面UID
    String sendBofang = "send_bofang";  //播放投递
    String pushLoadImgErr = "push_load_img_err";  //推送加载图片出错  遇到的什么错误
    String pushLoadImgSucc = "push_load_img_succ";//推送成功加载图片
    String pushDelBySys = "push_del_by_sys";//推送被系统删除

    /**
     * Settings values mix the set_ prefix with setting_, which is used by the two play-mode
     * constants below and by settingAdmin and settingKdidSuccess further down.
     */
    String setPv = "set_pv";//设置页面
    String setBack = "set_back"; //返回
    String setHcql = "set_hcql";//清除缓存
    String setYjfk = "set_yjfk"; //意见反馈
    String setYhxy = "set_yhxy";//用户协议
    String setJcxb = "set_jcxb";//检查新版本
    String setDafen = "set_dafen";//打分
    String userLogoutClick = "user_logout_click";//切换帐号
    String setUpdate = "set_update";//设置更新事件
    String setUplater = "set_uplater";//更新稍后提醒
    String settingPlayModeHardcodec = "setting_play_mode_hardcodec";
    String settingPlayModePreload="setting_play_mode_preload";
    String feedbackBack = "feedback_back";//意见反馈返回
    String feedbackSend = "feedback_send";//意见反馈发送
    String reportSendClick = "report_send_click";//提交按钮点击
    String reportPageView = "report_page_view";
    String listplyClick = "listply_click";//普通播放
    String fullplyClick = "fullply_click";//全屏播放

    String  meFllows="me_fllows";//粉丝

    String  meXhloading="me_xhloading";//我的喜欢加载
    String  meGzloading="me_gzloading";//我的关注加载
    String  meXhcardclick="me_xhcardclick";//我的喜欢点击卡片
    String  meFliowbtn="me_fliowbtn";//关注
    String  meDisfllow="me_disfllow";//取消关注
    String   meUpman="me_upman";//点击作者进入作者页面
    String   meJieshao="me_jieshao";//点击签名介绍进入用户详情页面
    String   meUpvbtn="me_upvbtn";//点击升级、
    String profilepageAvatar = "profilepage_avatar";
    String profilepageKdid = "profilepage_kdid";
    String profilepageSignature = "profilepage_signature";
    String settingAdmin = "setting_admin";
    String settingKdidSuccess = "setting_kdid_success";
    String gender = "gender";
    String age = "age";
    String wallet = "wallet";
    String dailyTask = "dailyTask";
    String userEditClickPortrait = "user_edit_click_portrait";
    String isme_save = "isme_save";
    String userEditClickTakePhoto = "user_edit_click_take_photo";
    String userEditClickPickFromGallery = "user_edit_click_pick_from_gallery";
    String userEditClickNickname = "user_edit_click_nickname";
    String userEditClickSummary = "user_edit_click_summary";
    String userEditPageView = "user_edit_page_view";

    String pushArrive = "push_arrive";
    String useTime = "use_time";
    String messageClick = "message_click";
    String gossipClick = "gossip_click";
    String messageGossipName = "message_gossip_name";
    String messageGossipAvatar = "message_gossip_avatar";
    String messageGossipVideo = "message_gossip_video";
    String messageInviteHongbao = "message_invite_hongbao";

    /**
     * Nine of these follow_ values, from page_view through load_data_empty, have recommend_
     * counterparts with the same suffix in the home group below. For example,
     * follow_load_data_fail matches recommend_load_data_fail.
     */
    String followPageView="follow_page_view";
    String followClickLogin="follow_click_login";
    String followClickDiscoverUser="follow_click_discover_user";
    String followAutoPullDownRefresh="follow_auto_pull_down_refresh";
    String followHandPullDownRefresh="follow_hand_pull_down_refresh";
    String followPullUpLoadData="follow_pull_up_load_data";
    String followNetworkClickRefresh="follow_network_click_refresh";
    String followServerErrorClickRefresh="follow_server_error_click_refresh";
    String followLoadDataSuccess="follow_load_data_success";
    String followLoadDataFail="follow_load_data_fail";
    String followLoadDataEmpty="follow_load_data_empty";
    String followDiscoverClickBack="follow_discover_click_back";
    String followDiscoverPageView="follow_discover_page_view";
    String followDiscoverAddFollowUser="follow_discover_add_follow_user";
    String followDiscoverCancelFollowUser="follow_discover_cancel_follow_user";
    String followDiscoverAccessUserHomepage="follow_discover_access_user_homepage";
    String followFromSearchresults ="follow_from_searchresults";
    String unfollowFromSearchresults ="unfollow_from_searchresults";

    String userLoginClickCancel="user_login_click_cancel";
    String userLoginEnterView="user_login_enter_view";//单击按钮弹窗显示

    //TYPE_HOME
    String tabMineClick="tab_mine_click";//我的
    String tabCameraClick="tab_camera_click";//相机
    String tabRecommendClick="tab_recommend_click";//推荐
    String recommendTabClickFastTop="recommend_tab_click_fast_top";//推荐双击顶部 恢复默认列表
    String tabRecommendExit="tab_recommend_exit";//离开推荐
    String recommendClientShow="recommend_client_show";//点击视频
    String recommendFeed ="recommend_feed";//滑动视频
    String recommendPageView="recommend_page_view";//页面展示
    String recommendAutoPullDownRefresh="recommend_auto_pull_down_refresh";//自动下拉刷新
    String recommendHandPullDownRefresh="recommend_hand_pull_down_refresh";//手动下拉刷新
    String recommendPullUpLoadData="recommend_pull_up_load_data";//上拉加载数据
    String recommendDislikeViewShow="recommend_dislike_view_show";
    String recommendDislikeViewClick="recommend_dislike_view_click";
    String recommendNetworkClickRefresh="recommend_network_click_refresh";//无网络点击刷新
    String recommendServerErrorClickRefresh="recommend_server_error_click_refresh";//服务器报错点击刷新
    String recommendLoadDataSuccess="recommend_load_data_success";//推荐页面视频拉取成功
    String recommendLoadDataFail="recommend_load_data_fail";//推荐页面视频拉取失败
    String recommendLoadDataEmpty="recommend_load_data_empty";//无视频加载
    String subscribed="subscribed";
    //TYPE_SUBHOME
    String tabFollowClick="tab_follow_click";//关注
    String followTabClickFastTop="follow_tab_click_fast_top";//关注双击顶部
    String tabFollowExit="tab_follow_exit";//离开关注
    String tabMessageExit="tab_message_exit";//离开消息
    String tabMineExit="tab_mine_exit";//离开我的
    String messageExit="message_exit";//离开消息二级页
    String gossipExit="gossip_exit";//离开八卦
    String page="page";

    //发布系列
    String ugcFilterCompleteClick="ugc_filter_complete_click";
    String ugcVoiceCancelClick="ugc_voice_cancel_click";
    String ugcVoiceCompleteClick="ugc_voice_complete_click";
    String ugcEditClose="ugc_edit_close";
    String ugcEditPublish="ugc_edit_publish";
    String ugcEditSayClick="ugc_edit_say_click";
    String ugcCloseAlbumClick="ugc_close_album_click";
    String ugcSelectVideo="ugc_select_video";
    String ugcAlbumNextClick="ugc_album_next_click";
    String ugcFailPublish="ugc_fail_publish";
    String ugcSuccessPublish="ugc_success_publish";
    String ugcProduceClose="ugc_produce_close";
    String ugcPublishClose="ugc_publish_close";
    String ugcEditTitle="ugc_edit_title";
    String ugcPopupUntitled="ugc_popup_untitled";

    //登录场景
    String loginFromComment="login_from_comment";//从评论登录
    String loginFromReply="login_from_reply";//从回复登录
    String loginFromTopfollow="login_from_topfollow";//从关注旁登录
    String loginFromFollow="login_from_follow";//从从入口登录
    String loginFromLike="login_from_like";//点赞
    String loginFromHomeFollow="login_from_home_follow";//首页关注
    String loginFromMineTab="login_from_mine_tab";//我的tab
    String loginFromUgcTab="login_from_ugc_tab";//发布tab
    String loginFromMsg="login_from_msg";//消息

    String bindPhoneFromMyWallet="bind_phone_from_my_wallet";
    String nativeManage = "native_manage";

    String userLoginClickWay = "user_login_click_way";
    //发布页面要素
    String ugcTabShootClick="ugc_tab_shoot_click";//发布tab拍摄点击
    String ugcTabAlbumClick="ugc_tab_album_click";//发布tab相册降价
    String ugcCloseShootClick="ugc_close_shoot_click";//关闭拍摄 （拍摄页缩在左上角的叉）
    String ugcBeautySwitch="ugc_beauty_switch";//美颜开关
    String ugcCameraSwitch="ugc_camera_switch";//摄像头切换（前后摄像头）
    String ugcShootButtonClick="ugc_shoot_button_click";//拍取按钮
    String ugcDeleteButtonClick="ugc_delete_button_click";//删除按钮
    String ugcShootNextClick="ugc_shoot_next_click";//拍摄下一步

    String ugcCutTabClick="ugc_cut_tab_click";//tab剪切按钮
    String ugcSubtitleTabClick="ugc_subtitle_tab_click";//tab字幕按钮
    String ugcStickersTabClick="ugc_stickers_tab_click";//tab贴纸按钮
    String ugcFilterTabClick="ugc_filter_tab_click";//tab滤镜按钮
    String ugcVoiceTabClick="ugc_voice_tab_click";//tab录音按钮

    String ugcCutCancelClick="ugc_cut_cancel_click";//剪切取消
    String ugcCutCompleteClick="ugc_cut_complete_click";//剪切完成

    /**
     * Its value ends in an underscore, unlike the complete names around it, so it reads as the
     * start of a name rather than a whole one. ugcStickersSelectPrefix and ugcFilterSelectPrefix
     * below have the same form.
     */
    String ugcSubtitleSelectPrefix="ugc_subtitle_select_";//字幕选择
    String ugcSubtitleDeleteClick="ugc_subtitle_delete_click";//字幕删除
    String ugcSubtitleCancelClick="ugc_subtitle_cancel_click";//字幕取消
    String ugcSubtitleCompleteClick="ugc_subtitle_complete_click";//字幕完成

    String ugcStickersSelectPrefix="ugc_stickers_select_";//贴纸选择
    String ugcStickersDeleteClick="ugc_stickers_delete_click";//贴纸删除
    String ugcStickersCancelClick="ugc_stickers_cancel_click";//贴纸取消
    String ugcStickersCompleteClick="ugc_stickers_complete_click";//贴纸完成

    String ugcFilterSelectPrefix="ugc_filter_select_";//滤镜选择
    String ugcFilterCancelClick="ugc_filter_cancel_click";


    String source="source";
    String messageLikeUserDetail="message_like_user_detail";
    String messageLikeUserJump="message_like_user_jump";
    String messageFollowHomepageFollow="message_follow_homepage_follow";
    String messageSystemDelete="message_system_delete";
    String messageSystemDeleteSuccess="message_system_delete_success";
    String messageHotCommentInfoClick="message_hot_comment_info_click";

    String netTryAgain="net_try_again";//无网络重试
    String netSet="net_set";//无网络设置

    String dataInvalidDataRequest="data_invalid_data_request";
    /**
     * Both of these values end in _event, and no other value uses that suffix.
     */
    String dnsChangeEvent="dns_change_event";
    String netCheckEvent="net_check_event";

    String pushGuideOpenClick="push_guide_open_click";//开启通知栏---引导---开启按钮点击
    String pushGuideOpenShow="push_guide_open_show";//开启通知栏---引导---显示

    //搜索打点
    String searchClick="search_click";//点击搜索
    String searchNoresult="search_noresult";//搜索无结果
    String searchKeyword="search_keyword";//页面搜索关键词
    String searchResult="search_result";//搜索结果
    String searchResultClick="search_result_click";//搜索结果点击
    String hotwordClick="hotword_click";//搜索热词ItemClick
    String searchBtnClick="search_btn_click";//搜索页面中按钮点击

    //广场列表
    String squareListImageShow="square_list_image_show";//广场列表展示
    String kdmoneyHereShow="kdmoney_here_show";//浮岛展示
    String kdmoneyHereClick="kdmoney_here_click";//浮岛点击
    String kdmoneyGetShow="kdmoney_get_show";//雨浮层展示
    String kdmoneyGetClick="kdmoney_get_click";//雨浮层点击
    String kdmoneyPopupShow="kdmoney_popup_show";//弹窗展示
    String invite="invite";//邀请弹窗 点击邀请
    String topup="topup";//邀请弹窗 点击提现


    String loginFromDetailComment="login_from_detail_comment";//详情页评论登录
    String gestureClickVoice="gesture_click_voice";//单击开声
    String gestureClickDoubleLike="gesture_click_double_like";//双击喜欢
    String gesturePress="gesture_press";//长按
    String gesturePressDislike="gesture_press_dislike";//长按不喜欢
    String gesturePressReport="gesture_press_report";//长按举报

    String pushPageJump="push_page_jump";//推送页面跳转
    String dislikeMenuClick="dislike_menu_click";

    /**
     * The plug values end in _success and _fail, while the plugin_install values below end in
     * _succ and _err, as the push image values above do. Each suffix must be matched as written.
     */
    String ugcPlugSuccess="ugc_plug_success";
    String ugcPlugFail="ugc_plug_fail";
    String playPlugSuccess="play_plug_success";
    String playPlugFail="play_plug_fail";

    String pluginInstallSucc="plugin_install_succ";
    String pluginInstallErr="plugin_install_err";

    //小视频
    String ugcTool="ugc_tool";

    //消息页面
    String tabMessageClick="tab_message_click";
    String tabMessageDuration="tab_message_duration";
    String messageCommentDelete="message_comment_delete";//消息页面点击评论删除
    String messageCommentDeleteSuccess="message_comment_delete_success";//消息页面点击评论删除成功
    String messageCommentTextClick="message_comment_text_click";//消息页面点击评论区域
    String messageCommentAvatar="message_comment_avatar";//消息页面点击评论头像
    String messageCommentName="message_comment_name";//消息页面点击评论名字
    String messageCommentVideo="message_comment_video";//消息页面点击评论视频
    String messageCommentReplySuccess="message_comment_reply_success";//消息页面点击点击评论发送

    String videoId="video_id";
    String navId="navId";

    /*******infolist点击*******/
    String infoClientClick="info_client_click";//广场list点击
    String deleteClick="delete_click";
    String fullscreenClick="fullscreen_click";//全屏播放
    String halfscreenClick="halfscreen_click";//半屏播放
    String detailReturnClick="detail_return_click";

    /*******推荐视频尾页*******/
    String recommendRelativeContent="recommend_relative_content";//推荐视频尾页

    /*******相关搜索文章*******/

    String clickMore="click_more";//相关搜素，点击更多事件
    /**
     * Holds the same string as deleteClick, delete_click. Either name gives the same value, and
     * the recorded string cannot show which constant was used.
     */
    String deleteClickAlt="delete_click";//删除资讯 即视频播放页资讯流文章不喜欢打点
    String contentView="content_view";//即视频第一次拉取文章资讯列表打点

    String browseModeSwitch="browse_mode_switch";//浏览模式切换   全屏半屏

    String walletClickBtn="wallet_click_btn";//钱包详情页
    String inviteClickBtn="invite_click_btn";//邀请详情页
    String accountBinding="account_binding";
    String miningClick="mining_click";// 刷广告、分享领取红包点击
    String popupShow="popup_show";
    String popupClick="popup_click";
    String adsClick="ads_click";
    String adsShow="ads_show";
    String adsDownloadClick="ads_download_click";
    /**
     * This value and the P1_ values below start with a capital letter, unlike most values, so they
     * must be matched with that exact case.
     */
    String mineActivityClick="Mine_Activity_click";

    String p1HomepageShow="P1_homepage_show";//进入云购页面
    String p1HomepageGoodsClick="P1_homepage_goods_click";//商品点击
    String p1TabAllClick="P1_tab_all_click";//「全部」Tab点击
    String p1TabUpcomingClick="P1_tab_upcoming_click";//「即将揭晓」Tab点击
    String p1HistoryShow="P1_history_show";//「过往揭晓」Tab

    String kdmoneyPopupClose="kdmoney_popup_close";//关闭
    String kdmoneyPopupOpen="kdmoney_popup_open";//立即开红包打开红包
    String kdmoneyClick="kdmoney_click";//点击开红包按钮点击
    String shareHb="share_hb";//领取完成页分享按钮（分享得更多大红包）点击次数
    String shareHbPopup="share_hb_popup";//弹窗内分享按钮

    String ugcGuideTabClick="ugc_guide_tab_click";//引导教程--tab--点击


    /**
     * These six values share the addfriend_ prefix and split into weibo and contacts variants.
     * Only weibo has an _exchange value.
     */
    String addfriendEntrance="addfriend_entrance";//通讯录与微博好友邀请码提现入口点击次数
    String addfriendWeiboFind="addfriend_weibo_find";//微博查找按钮点击次数
    String addfriendWeiboInvite="addfriend_weibo_invite";//微博邀请按钮点击次数
    String addfriendContactsFind="addfriend_contacts_find";//通讯录查找按钮点击次数
    String addfriendContactsInvite="addfriend_contacts_invite";//通讯录邀请按钮点击次数
    String addfriendWeiboExchange="addfriend_weibo_exchange";//微博邀请码领取乐豆点击次数
    String langChoice="lang_choice";
    String langClick="lang_click";
    String detailsClose="details_close";
    String drag="drag";
    String follow="follow";
    String pause="pause";
    String netChoice="net_choice";
    String details="details";
    String energyCenterClick="energy_center_click";
    String draftsEnterClick="drafts_enter_click";
    String adsNativeShow="ads_native_show";
    /**
     * adsShowAlt and adsClickAlt repeat the values of adsShow and adsClick. mediaIdAlt holds
     * media_id, the same value as mediaIdOther at the end of the list, so either name in each pair
     * yields the same string.
     */
    String adsShowAlt="ads_show";
    String adsClickAlt="ads_click";
    String mediaIdAlt="media_id";

    String showOnTop="show_on_top";
    String p1CheckWinnersShow="P1_checkWinners_show";

    /**
     * From contentId through mediaIdOther, the values are mostly short nouns and ids such as
     * content_id, user_id, way and result rather than action names. impressionId and relativeCount
     * keep camel case.
     */
    String contentId="content_id";
    String impressionId="impressionId";
    String commentId="comment_id";
    String commentHeaderId="comment_header_id";
    String userId="user_id";
    String op="op";
    String way="way";
    String changeTab="change_tab";
    String reportId="report_id";
    String videoUid="video_uid";
    String result="result";
    String hideText="hide_text";
    String fullText="full_text";
    String clickSave="click_save";
    String browsePicture="browse_picture";
    String clickTab="click_tab";
    String relativeCount="relativeCount";
    String mediaIdOther="media_id";

    /**
     * A nested interface is implicitly static, so these constants are read as
     * EventNames.ShareEvents.show and so on. Its values are bare words with no share prefix, so
     * the string alone does not mark them as belonging to this group.
     */
    interface ShareEvents {
        String show = "show";
        String close = "close";
        String success_wx = "success_wx";
        String success_pyq = "success_pyq";
        String success_qq = "success_qq";
        String click = "click";
    }
}
