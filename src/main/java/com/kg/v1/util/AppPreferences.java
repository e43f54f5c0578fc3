/*
 * Defines the string keys under which the app stores its settings, cached page data, user session
 * values, download order lists and debug switches, and hands out one shared store for them. The
 * store is a subclass of Source, created once against the application context under a single fixed
 * name, so every key below lives in that same store. Callers get the store through getInstance and
 * pass one of these constants as the key. Because each key is just its string value, two constants
 * with the same value read and write the same entry, and changing a value points the code at a
 * different entry than the one already saved.
 */
package com.kg.v1.util;

import video.yixia.tv.lab.storage.Source;

/**
 * Shared settings store; getInstance is the only way to obtain it because the constructor is
 * private.
 */
public class AppPreferences extends Source {

	/**
	 * Returns the one shared instance, building it on first use.
	 */
	public static AppPreferences getInstance() {
		// Reading InstanceHolder.instance first runs the holder's static initializer, which
		// already assigns a new instance, so this branch finds null only if the field is null
		// after that initializer has run.
		if (InstanceHolder.instance == null) {
			// Locking on the class object means two threads that both see null cannot each assign
			// their own instance.
			synchronized (AppPreferences.class) {
				// Checked again inside the lock because another thread may have assigned the field
				// while this one waited.
				if (InstanceHolder.instance == null) {
					InstanceHolder.instance = new AppPreferences();
				}
			}
		}
		return InstanceHolder.instance;
	}

	/**
	 * The JVM initializes this nested class only on first access to its field, and class
	 * initialization runs once and is thread-safe, so the first getInstance call builds the store.
	 */
	private static class InstanceHolder {
		static AppPreferences instance = new AppPreferences();
	}

	/**
	 * Reads AppContext.getContext() only when the single instance is built, so whatever context it
	 * returns at that moment is the one passed to Source.
	 */
	private AppPreferences() {
		super(AppContext.getContext(), PREFS_NAME);
	}

	/**
	 * Declared after the constructor that uses it, which is fine because a static final String set
	 * to a literal is a compile-time constant and is inlined wherever it is used.
	 */
	private final static String PREFS_NAME = "ps_reyakg";

	/**
	 * 是否使用本地so库
	 */
	public final static String USE_LOCAL_SO_SWITCH = "use_local_so_switch";
	/**
	 * 本地so库地址
	 */
	public final static String USE_LOCAL_SO_ADDRESS = "use_local_so_adress";
	/**
	 * 登录接口是否显示output报文开关
	 */
	public final static String LOGIN_DEBUG_MODE = "login_debug_mode";

	/**
	 * MP4格式视频是否开启边下载边缓存
	 */
	public final static String PLAY_MP4_PRE_CACHE_SWITCH = "play_mp4_pre_cache_switch";

	/**
	 * 调试信息
	 */
	public final static String DEBUG_INFO = "debug_info";
	/**
	 * 是否忽略服务器下发控制调试模式开关
	 */
	public final static String IGNORE_SERVER_CONFIG_DEBUG_MODE = "ignore_server_config_debug_mode";

	/**
	 * Keys from here on are plain strings; rename the constant freely, but changing the quoted
	 * value makes the code read a different entry than the one saved earlier.
	 */
	public static final String INIT_TIME = "initTime";

	public static final String PRE_TIME = "PreTime";

	public static final String LAST_RES_PUSH_TIME = "lastResPushT";
    /**
     * 视频中心页 上滑手势提示次数
     */
    public static final String VIDEO_PLAY_GESTURE_SLIDE_UP_GUIDE_TIMES = "video_play_gesture_slide_up_guide_times";
    /**
     * 以下4个字段存储后台返回网络超时设置的参数
     */
    public static final String TIME_OUT_3G_CONNECT = "time_out_3g_connect";
    /**
     * Together with TIME_OUT_3G_CONNECT, these keys hold four separate timeout values, with
     * connect and read timeouts for the cellular and WiFi cases each kept under its own key.
     */
    public static final String TIME_OUT_WIFI_CONNECT = "time_out_wifi_connect";
    public static final String TIME_OUT_3G_READ = "time_out_3g_read";
    public static final String TIME_OUT_WIFI_READ = "time_out_wifi_read";
    /**
     * 视频超时时间 3G
     */
    public static final String VIDEO_VIEW_TIME_OUT_3G = "video_view_time_out_3g";
    /**
     * 视频超时时间 WIFI
     */
    public static final String VIDEO_VIEW_OUT_WIFI = "video_view_out_wifi";

    /**
     * H5缓存策略
     */
    public static final String WEB_CACHE_CTL = "web_Cache_ctl";
    /**
     * 下载中的视频排序列表
     */
    public static final String DOWNLOAD_SORT_LIST = "download_sort_list";
    /**
     * 已下载完成的视频排序列表
     */
    public static final String DOWNFINISH_SORT_LIST = "downfinish_sort_list";
    /**
     * 是否wifi下载开关
     */
    public static final String SETTING_ONLY_DOWNLOAD_IN_WIFI = "setting_only_download_in_wifi";

    /************ 首次初始化相关,可用于判断是否时升级 **************/

    public static final String F_INIT_TIME = "f_init_time";

    /**
     * 存储上次客户的版本号
     */
    public static final String LAST_CLIENT_VERSION = "last_client_v";

    /**
     * 存储mp4视频首次启动播放的解码方式
     */
    public static final String MEDIA_DECODE_TYPE_FOR_MP4 = "mediaDecodeTypeForMp4";
    /**
     * 数据库版本版本字段
     */
    public static final String APP_DATABASE_VERSION = "kg_app_database_version";
    /**
     * ts视频预缓存(如预加载、预缓存)配置，控制ts视频预加载、预缓存开关
     */
    public static final String TS_CACHE_ON = "kg_ts_cache_on";
    /**
     * ts视频预下载时，开启的最大任务数
     */
    public static final String TS_DL_TASK = "kg_ts_dl_task";

    /**
     * 是否允许在移动网络播放
     */
    public static final String AUTO_PLAY_ON_CELLULAR_NETWORK = "autoPlayOnCellularNetwork";

    /**
     * ts视频预下载时，单个任务的最大下载数
     */
    public static final String TS_PER_TASK = "kg_ts_per_task";
    /**
     * ts视频预下载时，当前的存在的任务数
     */
    public static final String TS_CUR_TASK_DL = "kg_ts_cur_task_dl";
    /**
     * ts视频预下载时，最大并发数
     */
    public static final String TS_CONCURRENT_TASKS = "kg_ts_concurrent_tasks";
    /**
     * ts视频预下载时，蜂窝网络环境开启的最大任务数
     */
    public static final String TS_CELLULAR_DL_TASK = "kg_ts_cellular_dl_task";
    /**
     * ts视频预下载时，蜂窝网络环境单个任务的最大下载数
     */
    public static final String TS_CELLULAR_PER_TASK = "kg_ts_cellular_per_task";
    /**
     * ts视频预下载时，蜂窝网络环境当前的存在的任务数
     */
    public static final String TS_CELLULAR_CUR_TASK_DL = "kg_ts_cellular_cur_task_dl";
    /**
     * 提示数量字段
     */
    public final static String NOTIFICATION_COUNT = "kg_notification_count";
    /**
     * 首页tab标识,最新缓存数据
     */
    public final static String PV_INDEX_TAB_SELECT = "pv_index_tab_select";
    /**
     * 首页底部导航标识,最新缓存数据
     */
    public final static String PV_BOTTOM_TAB_SELECT = "pv_bottom_tab_select";
    /**
     * 首页推荐页缓存数据
     */
    public final static String PV_INDEX_RECOMMEND_PAGE_DATA = "pv_index_recommend_page_data";
    /**
     * 首页关注页面数据缓存
     */
    public final static String PV_INDEX_FOLLOW_PAGE_DATA = "pv_index_follow_page_data";
    /**
     * 首页底部导航标识
     */
    public static final String PV_BOTTOM_TAB_SELECT_ALT = "pv_bottom_tab_select";
    /**
     * 录制相关操作记录
     */
    // 首次录制提示语的保存key
    public static final String UGC_RECORD_TIP = "ugc_record_tip";
    /*录制时间提示语*/
    public static final String UGC_RECORD_TIME_TIP = "ugc_record_time_tip";
    // 第一次选择滤镜
    public static final String UGC_RECORD_FILTER_SELECT = "ugc_record_filter_select";
    // 美颜是否选择过
    public static final String UGC_RECORD_BEAUTY_SELECT = "ugc_record_beauty_select";
    // 前后置摄像头是否选择过
    public static final String UGC_RECORD_CAMERA_SELECT = "ugc_record_camera_select";
    // 提供给新消息模块缓存开关使用
    /**
     * 消息推送通知设置的开关key，用于辨别各情况下是否保存成功
     */
    public final static String  NOTIFICATIONS_SETTING_PREFIX        = "notifications_setting_";
    /**
     * Built by concatenating the prefix at compile time, so the stored key is
     * "notifications_setting_cache_status", and other keys that start with
     * NOTIFICATIONS_SETTING_PREFIX share the same leading text.
     */
    public final static String  NOTIFICATIONS_SETTING_CACHE_STATUS  = NOTIFICATIONS_SETTING_PREFIX
                                                                            + "cache_status";
    /**
     * 上次崩溃时间和次数
     */
    public static final String  CRASH_COUNT                         = "kg_crash_count";
    /**
     * Separate from CRASH_COUNT, so the two values are stored and cleared independently.
     */
    public static final String  API_ERROR_DELIVER                   = "kg_api_error_deliver";
    /**
     * 上一次显示push的时间
     */
    public static final String  LAST_SHOW_PUSH_TIME                 = "lastShowPushTime";
	
	/**
	 * 是否显示今日弹窗任务
	 */
	public static final String REWARD_TASK_DIALOG_HAS_SHOWN = "reward_task_dialog_has_shown";
	
	/**
	 * 是否显示新人引导
	 */
	public static final String IS_SHOW_RED_ENVELOPE = "is_show_red_envelope";

	/**
	 * 是否显示悬浮窗任务
	 */
	public static final String REWARD_TASK_FLOAT_WINDOW_HAS_SHOWN = "reward_task_float_window_has_shown";
	
	/**
	 * 今日任务弹窗配置信息
	 */
	public static final String RED_PACK_SHOW_TIME_CONFIG = "red_pack_show_time_config";
	
	//检测手机ts是否支持
	public static final String CHECK_PHONE_IS_SUPPORT_TS = "checkPhoneIsSupportTs";
	/**
	 * Paired with CHECK_PHONE_IS_SUPPORT_TS as a separate entry, so the result of the check and
	 * the value kept with it can be updated on their own.
	 */
	public static final String CHECK_PHONE_IS_SUPPORT_TS_TRY_TIME = "checkPhoneIsSupportTsTryTime";
	//----------start (各种安装状态)----------
	/**
	 * 新安装
	 */
	public static final String KG_NEW_INSTALL = "kgNewInstall";
	/**
	 * A different string from KG_NEW_INSTALL, so the two constants name two independent entries,
	 * not aliases.
	 */
	public static final String NEW_INSTALL = "NewInstall";
	/**
	 * 新安装tab
	 */
	public static final String TAB_INSTALL = "TabInstall";
	/**
	 * 推荐页
	 */
	public static final String RECOMMEND_INSTALL = "RecommendInstall";
	/**
	 * 邀请页
	 */
	public static final String INVITATION_INSTALL = "InvitationInstall";
	/**
	 * 我的邀请
	 */
	public static final String MINE_INVITATION_INSTALL = "MineInvitationInstall";

	/**
	 * 栏目tab
	 */
	public static final String CLASSIFICATION_INSTALL = "classificatioInstall";
	//----------end (各种安装状态)----------
	
    //----------start用户信息----------
	/**
	 * 用户登录 缓存信息
	 */
	public static final String USER_TOKEN = "kgUserToken";
	/**
	 * Stored apart from USER_TOKEN, so the token and the id are written and read as two entries.
	 */
	public static final String USER_ID = "kgUserId";
	/**
	 * 本地用户信息
	 */
	public static final String USER_LOCAL_PROFILE = "kg_user_local_profile";
	/**
	 * Holds a different entry from USER_LOCAL_PROFILE; the two keys do not overlap.
	 */
	public static final String USER_INFO = "kgUserInfo";
    //----------end 用户信息----------

	//下拉刷新提示
	public static final String INDEX_PULL_DOWN_TIP = "kgIndexPullDownTip";
	/**
	 * These guide and tip keys are independent entries, so each tip's state is read and written
	 * separately from the others.
	 */
	public static final String INDEX_REFRESH_TIP = "kgIndexRefreshTip";
	public static final String LOOK_NEXT_GUIDE = "kgLookNextGuide";
	public static final String REFRESH_RED_POINT_TIP = "kg_refresh_red_point_tip";

	/**
	 *
	 * ab测试编码
	 */
	public static final String AB_TEST_KEY = "KuaiGengAbTestkey";
	/**
	 * Stored separately from AB_TEST_KEY, under its own string.
	 */
	public static final String DELIVER_POSITION_ARRAY = "KgDeliverPostionArray";

	//推送开关
	public static final String PUSH_TOGGLE = "pushToggle";

	//调试相关
	public static final String ENGINEER_MODE_SWITCH = "engineer_mode_switch";
	/**
	 * Debug keys: each switch and value below is its own entry, so turning one on does not change
	 * the others.
	 */
	public static final String DEBUG_MODE = "debug_mode";
	public static final String ENGINEER_MODE_BACK_UP_UUID = "engineer_mode_back_up_uuid";
	public static final String EVENT_POST_SWITCH = "event_post_switch";
	public static final String EVENT_ENV_INDEX = "event_env_index";

	/**
	 * A different key from RED_PACK_SHOW_TIME_CONFIG, so the two configs are saved separately.
	 */
	public static final String RED_PACK_SHOW_CONFIG = "red_pack_show_config";

	/********** red pack 相关 ************/
	public static final String RED_PACK_CONFIG = "red_pack_config";
	/**
	 * Sits next to RED_PACK_CONFIG but uses a different string, so the controller value and the
	 * config value are separate entries.
	 */
	public static final String RED_PACK_CONTROLLER = "red_pack_controller";
	/***************红包相关结束*************/

    /***************好友相关开始************/
    /**
     * 用户是否能授权登录
     */
    public static final String FRIEND_SYNC_SINA_IS_AUTH = "friend_sync_sina_is_auth";
    /**
     * 用户联系人授权标记
     */
    public static final String FRIEND_SYNC_CONTACT_FLAG = "friend_sync_contact_flag";

    /**
     * 用户新浪好友同步缓存更新时间
     */
    public static final String FRIEND_SYNC_SINA_TIME = "friend_sync_sina_time";
    /**
     * 用户本地好友同步缓存更新时间
     */
    public static final String FRIEND_SYNC_CONTACT_TIME = "friend_sync_contact_time";
    /**
     * 新浪好友关注列表当前分页的pageToken
     */
    public static final String SINA_FRIEND_LIST_PAGE_TOKEN = "sina_friend_list_page_token";
    /**
     * 授权过的新浪用户
     */
    public static final String FRIEND_SYNC_SINA_USER = "friend_sync_sina_user";


    /***************好友相关结束************/

    /**
     * 精彩评论标签图标
     * 记录当前显示的exs标志及exs标志对应的url
     */
    public static final String FEATURED_COMMENT_TAG_IMAGE_URL = "kg_featured_comment_tag_image_url";
    /**
     * 主页黑色主题模式改变控制
     */
    public static final String BLACK_THEME_MODEL = "kg_black_theme_model";

    /**
     * 是否要显示资讯页的大图开关
     */
    public static final String NEWS_IMAGE_CTRL = "news_image_ctrl";
    /**
     * token
     */
    public static final String TOKEN = "token";
    /**
     * 首页导航栏区域，是否打开
     */
    public static final String L_BTIME = "l_btime";

    /**
     * 绑定用户服务端token状态标志
     */
    public static final String BIND_CACHE = "bindCache";
}
