/*
 * Collects the string keys for the app's settings and exposes one AppConfig object through
 * getInstance. That object is a Source built with the application context from
 * AppContext.getContext() and the private name in KEY_PS_NBZD_WEN. AppConfig adds no reading or
 * writing methods of its own. At run time only the constants' string values matter: renaming a
 * constant changes nothing, but editing a value makes every caller use a different key.
 */
package com.kg.v1.util;

import video.yixia.tv.lab.storage.Source;

public class AppConfig extends Source {

    /**
     * Key values follow no single style (snake_case, camelCase, dotted names, even spaces), so
     * copy each one exactly. A new key only needs a value that no other constant here already
     * uses.
     */
    public static final String KEY_MP4_SWITCH_CELLULAR = "kg_mp4_switch_cellular";
    public static final String KEY_MP4_OUTER_ADD_TASK_NUMBER = "kg_mp4_outer_add_task_number";
    public static final String KEY_MP4_PRE_FILE_SIZE = "kg_mp4_pre_file_size";
    public static final String KEY_MP4_PRE_FILE_MAX_SIZE = "kg_mp4_pre_file_max_size";


    public static final String KEY_GUIDE_CLICK_LIKE = "guide_click_like";
    public static final String KEY_UGC_INPUT_TITLE_TIP = "ugc_input_title_tip";

    public static final String KEY_UGC_VIDEO_MASTER_OPEN = "ugc_video_master_open";

    //小咖秀开关
    public static final String KEY_UGC_XIAOKAXIU_OPEN = "ugc_xiaokaxiu_open";


    public static final String KEY_USER_BIND_PHONE_TIP = "user_account_bind_phone_tip";
    public static final String KEY_USER_LOGIN_PHONE_TIP = "user_account_login_phone_tip";

    public static final String KEY_KK_FEED_UI_AB = "kk_feed_ui_ab";

    public static final String KEY_KK_FEED_UI_AB_LOCAL = "kk_feed_ui_ab_local";

    public static final String KEY_ADD_FRIEND_PHONE_FIND_TIP = "user_add_friend_phone_find_tip";
    public static final String KEY_ADD_FRIEND_SHARE_TIP = "user_add_friend_share_tip";
    public static final String KEY_ADD_FRIEND_SHARE_IMG = "user_add_friend_share_img";
    public static final String KEY_AGREEMENT_URL = "agreement_url";
    public static final String KEY_PRIVACY_URL = "privacy_url";
    public static final String KEY_CONTACT_URL = "contact_url";


    public static final String KEY_RECOMMEND = "recommend";

    public static final String KEY_HOT_KEYWORDS_TIME = "hotKeywordsTime";

    //每次展示热点新闻条数
    public static final String KEY_HOT_NUM = "hotNum";

    public static final String KEY_HIDE_POPULAR = "hidePopular";


    public static final String KEY_UMENG_ID = "kg_umeng_id";
    public static final String KEY_HARDWARE_INFO = "kg_hardware_info";

    public static final String KEY_REGION_INFO = "region_info";

    //钱包开关
    public static final String KEY_WALLET_OPEN_CONFIG = "wallet_open_config";

    public static final String KEY_PLAY_DECODE_TYPE = "play_setting_decode_type";

    //nba新闻详情标题显示icon开关
    public static final String KEY_NBA_SHOW_ICON = "nbaShowIcon";

    //仅供保存值使用
    public static final String KEY_SAVE_VALUE_FOR_KEY = "saveValueForKey";

    //nba动态应用
    public static final String KEY_CHANGE_APP_ICON = "changeAppIcon";

    //竞猜详情开关
    public static final String KEY_SHOW_DETAIL_BET = "showDetailBet";

    public static final String KEY_COIN_MULTIPLE = "coinMultiple";

    //是否同意隐私政策和用户权限
    public static final String KEY_HAS_AGREE_POLICY = "has_agree_policy";

    /**
     * Private because its only use here is as the name passed to the Source constructor, not as a
     * setting key. Changing it builds the singleton with a different name.
     */
    private static final String KEY_PS_NBZD_WEN = "ps_nbzd_wen";

    //钱包相关配置
    public static final String KEY_WALLET_URL_CONFIG = "wallet_url_config";
    //总广告开关
    public static final String KEY_AD_OPEN = "kdhw.ad.open";
    //上帝评论水印图开关
    public static final String KEY_GODCOMMENT_WATERMARK_URL = "godcomment.image.watermark.url";
    //新闻详情字体大小调整
    public static final String KEY_NEWS_DETAILS_FONT_SIZE = "bb_news_details_font_size";
    public static final String KEY_NEWS_IMAGE_CTRL = "news_image_ctrl";
    //小视频，长视频，直播间的盒子（竞猜），红包雨，上分下分等
    public static final String KEY_SHOW_REWARD = "showReward";
    //新闻阅读奖励加入和阅读时长
    public static final String KEY_NEWS_REWARD_COUNT_DURATION = "newsRewardCountDuration";
    //小视频视频详情播放奖励观看+加入和阅读时长
    public static final String KEY_VIDEO_REWARD_COUNT_DURATION = "videoRewardCountDuration";
    //邀请得现金弹层每日邀请红包开关
    public static final String KEY_INVITE_REWARD = "inviteReward";

    public static final String KEY_HAS_SHOW_DIG_MINERAL_GUIDE="has_show_dig_mineral_guide";
    //主页弹框开关
    public static final String KEY_SHOW_HOME_POP="show_home_pop";
    //主页弹框跳转地址
    public static final String KEY_HOME_POP_JUMP_URL="home_pop_jump_url";
    //主页弹框图片地址
    public static final String KEY_HOME_POP_IMG_URL="home_pop_img_url";
    //主页弹框是否需要登录
    public static final String KEY_HOME_POP_NEED_LOGIN="home_pop_need_login";
    //当天弹层是否展示过
    public static final String KEY_HAS_SHOW_HOME_POP="has_show_home_pop";

    //弹层展示时的时间戳
    public static final String KEY_SHOW_HOME_POP_TIME="SHOW_HOME_POP_TIME";
    //新闻feed页广告开关
    public static final String KEY_FEED_AD_SHOW="feedAdShow";
    //新闻详情页广告开关
    public static final String KEY_DETAIL_AD_SHOW="detailAdShow";

    public static final String KEY_DETAIL_LIKE_AD_SHOW="detailLikeAdShow";

    public static final String KEY_VIDEO_DETAIL_LIKE_AD_SHOW="videoDetailLikeAdShow";

    //p1游戏跳转地址
    public static final String KEY_P_ONE_GAME_JUMP_URL="pOneGameJumpUrl";

    public static final String KEY_P_ONE_GAME_RULE_URL="pOneGameRuleUrl";

    //nba游戏跳转地址
    public static final String KEY_NBA_GAME_JUMP_URL="nbaGameJumpUrl";
    //nba首页游戏入口开关，1打开 0关闭
    public static final String KEY_NBA_GAME_HEAD_OPEN="nbaGameHeadOpen";
    //nba首页入口更新频率
    public static final String KEY_NBA_GAME_HEAD_UPDATE_DURATION="nbaGameHeadUpdateDuration";

    public static final String KEY_NBA_GAME_DETAIL_UPDATE_DURATION="nbaGameDetailUpdateDuration";

    public static final String KEY_PLAY_PRE_CACHE_MP4 = "play_setting_pre_cache_mp4";
    public static final String KEY_MP4_SWITCH_TYPE = "kg_mp4_switch_type";

    // 首页几行一个item导航入口参数名
    public static final String KEY_HOME_NAV = "home_nav";
    public static final String KEY_HOME_NAV_TIME="home_nav_time";
    //热词参数名
    public static final String KEY_HOT_WORD = "hot_word";
    //搜索页面导航入口参数名
    public static final String KEY_SEARCH_NAV = "search_nav";


    //邀请码区域的网络状态参数名
    public static final String KEY_INVITATION_CODE = "kdhw.invitation.code";
    //邀请码区域的标头参数名
    public static final String KEY_INVITATION_CODE_TITLE = "kdhw.invitation.code.title";

    //小视频信息流网络状态参数名
    public static final String KEY_VIDEO_CONFIG = "kdhw.video.config";
    //视频离线缓存逾期参数名
    public static final String KEY_VIDEO_CACHE_TIME_LIMIT= "video_cache_time_limit";
    // 金币动画开关
    public static final String KEY_SHOT_OPEN = "kdhw.shot.open";
    // 动态入口的网络状态参数名
    public static final String KEY_ACTIVITIES = "activities";
    /**
     * These tab keys are title-case words, and two of them contain a space ("My Wallet", "Invite
     * friends"). The spaces are part of the key.
     */
    public static final String KEY_PLAY_TAB = "Play";
    // 领取优惠券网络状态参数名
    public static final String KEY_COUPONS_TAB = "Coupons";
    // 我的钱包网络状态参数名
    public static final String KEY_MY_WALLET_TAB = "My Wallet";
    public static final String KEY_INVITE_FRIENDS_TAB = "Invite friends";

    public static final String KEY_DEFAULT_SHOW_CATE_ID="defaultShowCateId";

    public static final String KEY_HIDE_DATE_CATE_IDS="hideDateCateIds";

    public static final String KEY_NAV_ID="navId";

    //noona 首页浮标开关
    public static final String KEY_NOONA_FLOOR_SHOW="noona.floor.show";

    public static final String KEY_MP4_SWITCH = "kg_mp4_switch";
    public static final String KEY_MP4_WAIT_TASKS_NUMBER = "kg_mp4_wait_tasks_number";
    public static final String KEY_MP4_MAX_FILE_CACHE = "kg_mp4_max_file_cache";
    /**
     * Both values below spell currents_ with an s, unlike their constant names; the value is what
     * counts.
     */
    public static final String KEY_MP4_CURRENT_WIFI_NUMBER = "kg_mp4_currents_wifi_number";
    public static final String KEY_MP4_CURRENT_CELLULAR_NUMBER = "kg_mp4_currents_cellular_number";



    /**
     * Private, so instances come only from InstanceHolder and getInstance. AppContext.getContext()
     * is read once, at construction, and whatever it returns then is what Source receives.
     */
    private AppConfig() {
        super(AppContext.getContext(), KEY_PS_NBZD_WEN);
    }

    /**
     * Holder idiom: the JVM runs this static initializer once, the first time getInstance touches
     * InstanceHolder. It runs under the JVM's own class-initialization lock, so concurrent first
     * callers all see the same instance.
     */
    private static class InstanceHolder {
        static AppConfig instance = new AppConfig();
    }

    /**
     * The field is not final, so the null checks cover the case where it has been set to null. The
     * block synchronized on AppConfig.class then rechecks it, so only one thread builds the
     * replacement. Normally the holder's initializer has already filled the field and the method
     * simply returns it.
     */
    public static AppConfig getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (AppConfig.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppConfig();
                }
            }
        }

        return InstanceHolder.instance;
    }
}
