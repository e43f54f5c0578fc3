/*
 * Shows one article in a WebView that sits as the header of a list of comments and
 * recommendations, and runs a reward counter while the user reads. onCreate takes the item from
 * the arguments; if its article data is not valid, the item is fetched again and onVideoInfo swaps
 * it in. Otherwise loadContent goes straight to bindPageContent, which builds a pre-cache URL,
 * installs a cache handler that serves a stored copy of the page, and loads it. When the page
 * finishes, the font size is sent over the JS bridge, and the page's reply resizes the WebView.
 * Only then are comments and recommendations loaded and the saved scroll offset restored.
 * savePosition stores the offset in a PageViewInfo row on pause, and bridge actions arrive as
 * messages in handleMessageImpl.
 */
package video.perfection.com.playermodule.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kg.v1.statistics.NewsStatisticsCollector;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.smart.video.webview.NativeJsHandler;
import com.smart.video.webview.PvWebView;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.bobo.base.web.jsbridge.JsCallback;
import tv.yixia.lib.net.http.json.JsonParser;

import com.lanvevio.core.ComponentRegistry;
import com.lanvevio.core.precache.PreCacheManager;
import com.lanvevio.core.precache.PreCacheModel;

import video.perfection.com.commonbusiness.eventindex.FollowEvent;
import video.perfection.com.commonbusiness.eventindex.SourceInfo;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.model.CommentBean;
import video.perfection.com.commonbusiness.model.H5RspInfo;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.db.PageViewInfo;
import video.perfection.com.commonbusiness.model.db.PageViewInfo_Table;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaRelation;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.ui.CommonRouter;
import video.perfection.com.commonbusiness.ui.DialogUtils;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.f.PreCacheController;
import video.perfection.com.playermodule.friends.RecommendAndCommentFragment;
import video.perfection.com.playermodule.friends.view.ClickTypeListener;
import video.perfection.com.playermodule.friends.view.SubscribeFriendCombinationView;
import video.perfection.com.playermodule.photo.PhotoDetailActivity;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.perfection.com.playermodule.view.DigMineralLayout;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util.DeviceInfo;
import video.yixia.tv.lab.util2.ClipboardUtils;
import lab.com.commonview.tip.Tip;

public class BbNewsDetailsFragment extends RecommendAndCommentFragment implements View.OnClickListener, XWebView.OnWebLayoutListener, ClickTypeListener, MoreSettingsDialog.OnFontSizeListener {

    /**
     * Argument key for the boolean read into mFromNewsDetail in onCreate; the lifecycle log calls
     * also use the same string as their tag.
     */
    public static final String NEWS_DETAIL_FROM_KEY = "newsDetailFrom";
    /**
     * Milliseconds the progress bar stays visible after Chrome progress first reaches 100, before
     * it is set to GONE.
     */
    public static final int PROGRESS_HIDE_DELAY_MS = 300;
    public static final int DEFAULT_REWARD_LIMIT = 30;
    /**
     * 图文模式的上下文
     */
    private Context mContext;

    /**
     * 是否使用离线缓存
     */
    private boolean mUsingOfflineCache;
    /**
     * 标记是否是第一次进入后加载完的Page
     */
    private boolean mPageFinishedOnce = false;
    /**
     * Adapter position of the first visible row, recorded each time scrolling goes idle.
     */
    private int mFirstVisiblePosition;
    private float mScrollFraction;
    /**
     * Top of the header row in pixels, taken while only the header is on screen, so it is zero or
     * negative. For example, a header scrolled up 240 px gives -240, which savePosition stores as
     * 240 and restorePositionThen replays with setSelectionFromTop(0, -240).
     */
    private int mScrollOffsetY;
    private ProgressBar mProgressBar;

    /**
     * 字体大小
     */
    private int mFontSize = 1;
    /**
     * Client that blocks network images while a page loads and drives the font, resize and comment
     * chain in onPageFinished.
     */
    private BbNewsDetailsFragment.NewsWebViewClient mWebClient;

    /**
     * mLoadState = 1 正在获取视频信息，已联网且加载中状态
     * mLoadState = 3 数据加载完毕
     * mLoadState = 4 加载失败
     */
    private int mLoadState = 1;
    /**
     * 更多操作
     */
    private ImageView mMoreButton;

    /**
     * 作者信息
     */
    private SubscribeFriendCombinationView mUserInfoView;

    /**
     * True while a title fade is running; onScroll skips updateTitleAlpha then, so it does not
     * start a new animation on every scroll callback.
     */
    private boolean mAlphaAnimating;

    /**
     * 是否缓存Web页面
     */
    private boolean mWebCacheEnabled = false;
    /**
     * 同步显示的Dot
     */
    private View mVideoSyncDot;
    /**
     * Pixel distance the header must scroll up before the author bar fades in; message 24 replaces
     * the default with a page-supplied dp value converted to pixels.
     */
    private int mTitleBarHeight = 385;
    /**
     * Reward counter view; bound in showRewardOnLoad, paused and resumed with the lifecycle and
     * selection, and stopped in onDestroyView.
     */
    private DigMineralLayout mDigMineralLayout;
    /**
     * Notice shown when the daily reading reward is not available, hidden when it is.
     */
    private LinearLayout mRewardLimitLayout;
    /**
     * Makes the progress-100 handling (reward and progress-bar hide) run once per load; onSelect
     * clears it so it can run again.
     */
    private boolean mChromeProgressDone;

    private PvWebView mWebView;
    /**
     * Last body height reported by the page, in page units rather than pixels; adjustWebViewHeight
     * compares against it.
     */
    private int mWebViewHeight = 0;

    /**
     * 从新闻详情页面进入时的特殊处理标记
     */
    private boolean mFromNewsDetail;
    /**
     * Bridge actions the page may call; registerJsHandlers adds one NativeJsHandler per name when
     * the header is built, and onDestroyView removes them all again.
     */
    private List<String> mJsBridgeNames = Arrays.asList(
            "setNativeActionStatus",
            "setH5ActionStatus",
            "getNativePublicParams",
            "callLoginModule",
            "bindPhone",
            "setJumpUrl",
            "getNativeLogCollect"
    );

    /**
     * Static, so the count of large-image messages on a mobile network is kept across every
     * instance of this fragment in the process.
     */
    private static int sNewsImagePromptCount;

    @Override
    protected int provideLayoutId() {
        // Layout inflated by the base fragment for this page.
        return R.layout.bb_v3_news_details_ly;
    }

    /**
     * mContext is passed to every NativeJsHandler in registerJsHandlers and used for a dp
     * conversion in the guide, so it has to be set before the header web view is created.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Turns on page-view statistics before the base onCreate runs; it also decides whether
        // openDetail and startReading are reported.
        enablePageViewRecord = true;
        mPageFinishedOnce = false;
        super.onCreate(savedInstanceState);
        // Web caching is on only when the stored preference is exactly 1; a missing key reads as
        // -1, which leaves it off.
        mWebCacheEnabled = AppPreferences.getInstance().getInt("web_Cache_ctl", -1) == 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The item comes from a serializable argument; the lines below dereference
            // mBbMediaItem without a null check, so this argument is required.
            mBbMediaItem = (KdVideoItem) bundle.getSerializable("params_mediaitem");
            mFromNewsDetail = bundle.getBoolean(NEWS_DETAIL_FROM_KEY);
        }

        if (enablePageViewRecord) {
            NewsStatisticsCollector.getInstance().openDetail(5, mBbMediaItem, TAG);
        }

        //缓存未命中的时候
        if (!mBbMediaItem.isArticleValid() && !ClipboardUtils.isEmpty(mBbMediaItem.getMediaId())) {
            // Article content missing but a media id present: fetch the item again and keep state
            // 1. In every other case the cached item is treated as loaded (state 3).
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            mLoadState = 3;
        }
    }

    /**
     * Swaps in a new item. An item with an invalid article but a media id is fetched again;
     * otherwise comments and related data are cleared and reloaded, the page is rebound, and the
     * list is reset.
     */
    public void bindMediaItem(KdVideoItem mediaItem) {
        mBbMediaItem = mediaItem;
        if (!mBbMediaItem.isArticleValid() && !ClipboardUtils.isEmpty(mBbMediaItem.getMediaId())) {
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else {
            cleanCommentAndReletiveDatas();
            reloadComments();
            bindPageContent();
            resetListView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The loading tip stays up until checkTip sees content in the WebView, or updateTipState
        // swaps it for the retry tip.
        mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.pb);
        mDigMineralLayout = mView.findViewById(R.id.ll_dig_mineral);
        mRewardLimitLayout = mView.findViewById(R.id.notify_reward_reach_limit);
        // The header web view exists by now, so loadContent can bind it. An item with an invalid
        // article is requested again, this time by video id.
        loadContent(!mBbMediaItem.isArticleValid());
    }

    /**
     * Clears the comment and related sections first, then either requests the item or binds the
     * cached one to the page. A null item returns before anything changes.
     */
    private void loadContent(boolean isArticleContentInvalid) {
        if (mBbMediaItem == null) {
            if (Logger.isDebug()) {
                Logger.warn(TAG, "videoMode is null !!!");
            }
            return;
        }
        //刷新模块的两部分数据
        cleanCommentAndReletiveDatas();

        //若文章缓存未命中，则需要再次请求videoMode重新加载界面信息
        if (isArticleContentInvalid) {
            requestMediaInfo(mBbMediaItem.getVideoId());
        } else {
            //直接取缓存数据加载页面
            mLoadState = 3;
            if (mBbMediaItem != null) {
                // Cached path: the state is already 3, so the page is bound at once and the base
                // class decides whether the web title replaces the author bar.
                command2Page(2);
                bindPageContent();
                judgeIfWebTitleNeeded(getView());
            }
        }
    }

    /**
     * Marks the page as loading; onVideoInfo later sets the state to 3 for a usable item or 4 for
     * a null one.
     */
    private void requestMediaInfo(String videoId) {
        if (Logger.isDebug()) {
            Logger.info(TAG, "requestMediaInfo videoId = " + videoId);
        }
        mLoadState = 1;
        mSquareOptModel.fetchVideoInfo(videoId);
    }

    @Override
    public void onStop() {
        Logger.debug(NEWS_DETAIL_FROM_KEY, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(NEWS_DETAIL_FROM_KEY, "onDestroyView");
        super.onDestroyView();
        KdVideoItem videoMode = mBbMediaItem;
        if (mWebView != null) {
            // The WebView is destroyed before the bridge handlers are unregistered, and the reward
            // counter is stopped so it does not run after the view is gone.
            mWebView.destroy();
        }
        unregisterJsHandlers();
        mDigMineralLayout.stopDigging();
    }

    @Override
    protected void cardEventPlay(CardDataItemForPlayer cardDataItem, CardEvent cardEvent) {
        // Cards whose effective video has media type 5 are not passed to the base player; all
        // other types are.
        if (cardDataItem.getEffectiveVideo().getMediaType() != 5) {
            super.cardEventPlay(cardDataItem, cardEvent);
        }
    }

    /**
     * Opens a card's video by feeding it to onVideoInfo, which replaces the current item and
     * reloads the whole page with it.
     */
    protected void handleCardPlay(CardDataItemForPlayer cardDataItem, CardEvent cardEvent) {
        if (cardDataItem.getEffectiveVideo() != null) {
            onVideoInfo(cardDataItem.getTitle(), cardDataItem.getEffectiveVideo());
        }
    }

    @Override
    public void onVideoInfo(String idfv, KdVideoItem videoMode) {
        // A null result shows the retry tip and sets the failed state 4, leaving the previous item
        // in place.
        if (videoMode == null) {
            updateTipState(true);
            mLoadState = 4;
            return;
        }
        mLoadState = 3;
        // The statistics source of the item being replaced is copied onto the new one before it
        // takes over, then the page is bound without another fetch.
        videoMode.setStatisticFromSource(mBbMediaItem.getStatisticFromSource());
        mBbMediaItem = videoMode;
        loadContent(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll offset is saved first so it survives even if the fragment is not resumed.
        savePosition();

        if (mWebView != null) {
            // 防止视频播放等导致资源无法停止
            mWebView.pauseTimers();
            mWebView.onPause();
        }

        mDigMineralLayout.pauseDigging();
    }

    /**
     * Saves how far the header has scrolled. Without a cached row, it queries by video id off the
     * main thread, creates a row if none exists, and saves it; otherwise it updates the cached row
     * directly. mPageViewInfo is shared with restorePositionThen.
     */
    private void savePosition() {
        if (mBbMediaItem != null) {
            Logger.debug(TAG, "savePos -> current offsetY : " + mScrollOffsetY);

            if (mPageViewInfo == null) {
                SQLite.select().from(PageViewInfo.class)
                        .where(PageViewInfo_Table.pid.eq(mBbMediaItem.getVideoId()))
                        .async()
                        .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<PageViewInfo>() {
                            @Override
                            public void onSingleQueryResult(QueryTransaction transaction,
                                                            @Nullable PageViewInfo result) {
                                mPageViewInfo = result;
                                if (mPageViewInfo == null) {
                                    mPageViewInfo = new PageViewInfo();
                                    mPageViewInfo.pageId = mBbMediaItem.getVideoId();
                                }
                                // The absolute value turns the header's negative top into a
                                // positive distance, such as -240 into 240.
                                mPageViewInfo.lookProgress = Math.abs(mScrollOffsetY);
                                mPageViewInfo.async().save();
                            }
                        }).execute();
            } else {
                mPageViewInfo.lookProgress = Math.abs(mScrollOffsetY);
                mPageViewInfo.async().save();
            }
        }
    }

    public void restorePosition(KdVideoItem videoMode, boolean firstPosition) {
        // Restores the saved offset and runs nothing afterwards.
        restorePositionThen(videoMode, firstPosition, null);
    }

    /**
     * Looks up the saved row by video id. The list is scrolled only when firstPosition is true and
     * the saved progress is above 0; otherwise finishRunnable runs right away. If mListView is
     * null at that point, the method returns and finishRunnable does not run.
     */
    public void restorePositionThen(KdVideoItem mediaModel, boolean firstPosition, Runnable finishRunnable) {
        if (mediaModel == null || TextUtils.isEmpty(mediaModel.getVideoId())) {
            return;
        }

        SQLite.select().from(PageViewInfo.class)
                .where(PageViewInfo_Table.pid.eq(mediaModel.getVideoId()))
                .async()
                .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<PageViewInfo>() {
                    @Override
                    public void onSingleQueryResult(QueryTransaction transaction,
                                                    @Nullable final PageViewInfo info) {
                        mPageViewInfo = info;
                        // The row is kept in mPageViewInfo even when no scroll is applied, so a
                        // later savePosition updates it instead of querying again.
                        if (mPageViewInfo != null && info.lookProgress > 0 && firstPosition) {
                            if (mListView == null) {
                                return;
                            }
                            // The scroll runs as a posted task on the list, and the offset and
                            // title alpha are updated together inside it.
                            mListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mScrollOffsetY = info.lookProgress;
                                    if (mListView != null && mListView.getRefreshableView() != null) {
                                        mListView.getRefreshableView()
                                                .setSelectionFromTop(0, -mScrollOffsetY);
                                    }
                                    Logger.debug(TAG,
                                            "queryPos -> current offsetY : "
                                                    + mScrollOffsetY);
                                    // Recomputes the author bar's alpha for the restored position,
                                    // since no scroll callback may report the jump.
                                    updateTitleAlpha();
                                    if (finishRunnable != null) {
                                        finishRunnable.run();
                                    }
                                }
                            });
                        } else {
                            if (finishRunnable != null) {
                                finishRunnable.run();
                            }
                        }
                    }
                }).execute();
    }

    @Override
    protected View createHeaderView() {
        // The list header is the article WebView, so the article scrolls as the list's first row.
        return createHeaderWebView();
    }

    @Override
    public boolean judgeIfWebTitleNeeded(View mScrollView) {
        // Whenever the base class shows the web title, the author bar is hidden, and the other way
        // round.
        if (super.judgeIfWebTitleNeeded(mScrollView)) {
            mUserInfoView.setVisibility(View.GONE);
            return true;
        } else {
            mUserInfoView.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Posts to the view's queue with no delay, so the requests run after the current UI work.
     * Comments are requested only while commentDataRequestStatus is below 2, and recommendations
     * only while recommendDataRequestStatus is below 2.
     */
    private void loadCommentAndRecommend() {
        if (!isAdded() || getView() == null) {
            return;
        }
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (commentDataRequestStatus < 2) {
                    setParamsForComment(mBbMediaItem);
                }
                if (recommendDataRequestStatus < 2) {
                    requestRecommend(mBbMediaItem.getVideoId());
                }
            }
        }, 0);
    }

    @Override
    protected void checkTip() {
        // The loading tip is hidden, and the base check runs, only once the WebView reports
        // content height above 0; with no content yet the tip stays as it is.
        if (mWebView.getContentHeight() > 0) {
            Logger.error(TAG, ">>>>>>>> mWebView.getContentHeight() = " + mWebView.getContentHeight());
            if (mTips != null) {
                mTips.showTip(CommonPlayerModuleTip.TipType.HideTip);
            }
            super.checkTip();
        }
    }

    @Override
    protected boolean isContentNotEmpty() {
        // Content counts as present only when the card adapter has at least one item.
        if (mCardAdapter.getCount() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Sends the current follow state to the page as a type 1 action; a missing item or relation
     * sends false.
     */
    private void sendFollowStatusToH5() {
        Map<String, Object> data = new HashMap<>();
        data.put("status", mBbMediaItem != null && mBbMediaItem.getRelation() != null && mBbMediaItem.getRelation().isFollow());
        data.put("type", 1);
        callJsFunction("setH5ActionStatus", data, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mWebView != null) {
            mWebView.resumeTimers();
            mWebView.onResume();
        }
        // Digging resumes only for a bound, paused counter whose relation allows both the daily
        // read and the daily diamond reward; if either is unavailable, the method returns before
        // its final log line.
        if (mDigMineralLayout != null && mDigMineralLayout.isBound() && !mDigMineralLayout.isDigging()) {
            BbMediaRelation relation = mBbMediaItem.getRelation();
            if (!relation.isDailyReadMediaAvailable() || !relation.isDailyDiamondAvailable()) {
                return;
            }
            mDigMineralLayout.resumeDigging();
        }
        Logger.debug(NEWS_DETAIL_FROM_KEY, "onResume");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The generic title bar is replaced by the news title bar, and the author bar starts fully
        // transparent until updateTitleAlpha fades it in.
        view.findViewById(R.id.title_area).setVisibility(View.GONE);
        view.findViewById(R.id.news_details_title_ly).setVisibility(View.VISIBLE);
        mUserInfoView = view.findViewById(R.id.news_details_user_info_ly);
        View friendView = view.findViewById(R.id.friend_subscribe_right_tx);
        friendView.setBackgroundResource(R.drawable.pv_round_100_red_gradient_follow_bg_selector);
        mUserInfoView.setAlpha(0);
        view.findViewById(R.id.movie_operation_layout).setVisibility(View.VISIBLE);

        mMoreButton = view.findViewById(R.id.news_details_page_more);
        mMoreButton.setOnClickListener(this);
        view.findViewById(R.id.news_details_title_back_img).setOnClickListener(this);
        // This fragment receives the tip's retry callback, handled in tipCallbackRetry.
        mTips.setTipCallback(this);
    }

    private View createHeaderWebView() {
        // Inflated with the application context and no parent; mWebView must be assigned before
        // registerJsHandlers, because that method does nothing while mWebView is null.
        View headerView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.bb_v3_news_details_header_view, null);
        mWebView = headerView.findViewById(R.id.news_details_header_webview);

        registerJsHandlers();

        mVideoSyncDot = headerView.findViewById(R.id.news_details_webview_video_sync_dot);
        mWebClient = new NewsWebViewClient();
        // 监听布局变化
        mWebView.setOnWebLayoutListener(this);
        mWebView.setWebViewClient(mWebClient);
        WebSettings settings = mWebView.getSettings();
        // A fixed 100 percent text zoom keeps the system font scale from resizing the page; text
        // size is changed only through the fontSize action.
        settings.setTextZoom(100);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows every progress update, but reward display and hiding happen
                // once, the first time progress reaches 100.
                mProgressBar.setProgress(newProgress);
                if (!mChromeProgressDone && newProgress >= 100) {
                    mChromeProgressDone = true;
                    showRewardOnLoad(newProgress);
                    mProgressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }, PROGRESS_HIDE_DELAY_MS);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 配置UA环境
        String ua = mWebView.getUserAgentOriginal() + " " + DeviceInfo.getVersionInfo(AppContext.getContext()) + " "
                + DeviceInfo.getClientInfo(AppContext.getContext()) + " vendor.browser" + DeviceInfo.getVersionInfo(AppContext.getContext());
        // The user agent is the WebView default plus version and client info from DeviceInfo, so
        // the page can recognise the app.
        mWebView.getSettings().setUserAgentString(ua);

        return headerView;
    }

    /**
     * 视频数据准备完成后的界面绑定
     */
    public void bindPageContent() {
        //初始化数据
        mFontSize = AppConfig.getInstance().getInt("bb_news_details_font_size", 1);
        // The font size is read from the same key that onFontSizeSelected writes, so a size chosen
        // on one article applies to the next one opened.
        mUserInfoView.setUiFromSource(getPageDef());
        mUserInfoView.setData(mBbMediaItem, this);

        final boolean isUserFollow = mBbMediaItem != null
                && mBbMediaItem.getRelation() != null
                && mBbMediaItem.getRelation().isFollow();

        int followState = isUserFollow ? 1 : 0;
        // The URL depends on the display URL, the font size and the follow state (1 or 0).
        // getCachedETag builds the same URL from the same inputs, so the two must be changed
        // together or the eTag will belong to a different URL.
        final String preCacheUrl = PreCacheController.buildPreCacheUrl(getContext(),
                mBbMediaItem.getBasic().getDisplayUrl(), mFontSize, followState);
        final PreCacheManager preCacheManager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
        final Map<String, String> headers = new HashMap<>();
        // The cache handler serves a stored copy only for the exact pre-cache URL. With a cached
        // file, it records an If-None-Match header from the eTag (when there is one), marks the
        // offline cache as used, and returns the file's text. Without one, it clears that mark and
        // returns null.
        mWebView.setCacheHandler(new XWebView.CacheHandler(null) {
            @Override
            public String getCacheData2(String url) {
                if (TextUtils.equals(url, preCacheUrl)) {
                    File cacheFile = preCacheManager.getCachedFile(mBbMediaItem.getMediaId());
                    String eTag = getCachedETag();
                    // A missing or deleted file counts as expired, so the page is loaded normally.
                    final boolean expired = cacheFile == null || !cacheFile.exists();
                    if (expired) {
                        mUsingOfflineCache = false;
                    } else {
                        if (!TextUtils.isEmpty(eTag)) {
                            headers.put("If-None-Match", eTag);
                        }
                        mUsingOfflineCache = true;
                        return DirectoryUtils.readFileText(cacheFile);
                    }
                }
                return null;
            }

            @Override
            public void onCacheUpdate2(String url) {
                // After a cache update the key is rebuilt with true, whereas getCachedETag passes
                // false and only reads the returned value.
                PreCacheModel cacheModel = new PreCacheModel(1);
                cacheModel.setVideoId(mBbMediaItem.getMediaId());
                cacheModel.setVideoUri(preCacheUrl);
                preCacheManager.buildCacheKey(cacheModel, true);
            }
        });
        mWebView.enableCache(true);
        final Map<String, String> basicHeader = new HashMap<>();
        basicHeader.put("cache-offline", "true");
        // Only with the cache preference on is the page preloaded with the conditional headers and
        // the cache-offline header, and offline mode turned on.
        if (mWebCacheEnabled) {
            mWebView.preload(AppContext.getContext(), preCacheUrl, true, false, headers, basicHeader);
            mWebView.setOfflineMode(true);
        } else {
            mWebView.setOfflineMode(false);
        }
        // The WebView loads the pre-cache URL in both branches; the cache handler decides whether
        // stored text is served.
        mWebView.loadPage(preCacheUrl);
    }

    @Override
    public void onLayoutChanged(boolean isSizeChange) {
    }

    @Override
    public void onClick(View v) {
        // Back closes through the activity's back handling; More opens the share dialog with
        // fromPos 3 in web page mode and 1 otherwise.
        if (v.getId() == R.id.news_details_title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.news_details_page_more) {
            ShareBean shareBean = ShareBean.translateFromPerfectVideo(mBbMediaItem, getPageDef());
            shareBean.fromPos = isWebPageMode ? 3 : 1;
            UserServiceProxy.getInstance().showShareDialog(getActivity(), shareBean);
        }
    }

    /**
     * 根据网络地址和ID 从缓存中获取，如果不存在则不带
     */
    private String getCachedETag() {
        // Returns null unless the pre-cache service, the item's basic data, its display URL and
        // its media id are all present.
        PreCacheManager preCacheManager = (PreCacheManager) ComponentRegistry.getInstance().getService("component.bobo.preCache");
        BbMediaBasic basic = null;
        if (mBbMediaItem != null) {
            basic = mBbMediaItem.getBasic();
        }

        if (preCacheManager != null && basic != null
                && !TextUtils.isEmpty(basic.getDisplayUrl())
                && !TextUtils.isEmpty(mBbMediaItem.getMediaId())) {
            //正式的文章id
            PreCacheModel cacheModel = new PreCacheModel(1);
            cacheModel.setVideoId(mBbMediaItem.getMediaId());

            final boolean isUserFollow = mBbMediaItem != null
                    && mBbMediaItem.getRelation() != null
                    && mBbMediaItem.getRelation().isFollow();

            //仅用于获取缓存的ETAG值的准备
            int followState = isUserFollow ? 1 : 0;
            cacheModel.setVideoUri(PreCacheController.buildPreCacheUrl(getContext(),
                    basic.getDisplayUrl(), mFontSize, followState));
            // With false, buildCacheKey is used here only to read the eTag stored for this URL.
            final String eTag = preCacheManager.buildCacheKey(cacheModel, false);
            if (Logger.isDebug()) {
                Logger.info(TAG, "eTag = " + eTag);
            }
            return eTag;
        }
        return null;
    }

    @Subscribe
    public void onChooseFontEvent(SourceInfo sourceInfo) {
        // Only font events whose count equals this page's id (41) and whose name is the current
        // video id open the dialog; events meant for other pages are ignored.
        if (sourceInfo.count == getPageDef() && TextUtils.equals(sourceInfo.name, mBbMediaItem.getVideoId())) {
            // 调字号
            FontSizeDialog dialog = new FontSizeDialog(getActivity(), mBbMediaItem, this, mFontSize);
            dialog.show();
        }
    }

    private void reloadComments() {
        // Reloads the comment section through the base class loader.
        loadCommentData();
    }

    private void updateTipState(boolean showErrorTips) {
        if (mTips != null) {
            // The error flag is recorded only when the item had loaded (state 3), so a failed page
            // load is counted but a failed item fetch is not.
            if (showErrorTips && mLoadState == 3) {
                NewsStatisticsCollector.getInstance().setError(true);
            }
            mTips.showTip(showErrorTips ? CommonPlayerModuleTip.TipType.Retry : CommonPlayerModuleTip.TipType.HideTip);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // The title alpha is rechecked on every state change, including the move to idle.
        updateTitleAlpha();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Records the first visible position once scrolling settles.
            mFirstVisiblePosition = baseListView.getFirstVisiblePosition();

            View child = null;
            int firstVisible = mFirstVisiblePosition;
            if (mFirstVisiblePosition >= 0 && mFirstVisiblePosition < baseListView.getChildCount()) {
                child = baseListView.getChildAt(mFirstVisiblePosition);
            }

            if (child != null) {
                int childHeight = child.getHeight();
                int index = mFirstVisiblePosition;
                int childTop = child.getTop();
                //header + mScrollFraction = 当前显示高度
                if (mFirstVisiblePosition == 0) {
                    float header = mScrollFraction;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // While a fade is running, the alpha is not recomputed, so overlapping animations do not
        // start.
        if (!mAlphaAnimating) {
            updateTitleAlpha();
        }
        // The offset is taken only while the header is the last visible row, meaning nothing below
        // it is on screen; after that, mScrollOffsetY keeps the last value seen.
        if (baseListView.getLastVisiblePosition() == 0) {
            // 获得顶部偏移量
            View child = baseListView.getChildAt(0);
            mScrollOffsetY = (child != null) ? child.getTop() : 0;
        }
        Logger.debug(TAG, "onScroll -> current offsetY : " + mScrollOffsetY);
    }

    /**
     * Past the header (first visible above 0), the author bar is set fully opaque at once. At the
     * header, alphaRange is 0 × height = 0, so the bar fades in when -top exceeds mTitleBarHeight.
     * With the default 385, a top of -400 fades it in and -300 fades it out.
     */
    private void updateTitleAlpha() {
        int visible = baseListView.getFirstVisiblePosition();

        if (visible > 0) {
            if (mUserInfoView.getAlpha() != 1) {
                mUserInfoView.setAlpha(1);
            }
        } else {
            if (visible >= 0 && visible < baseListView.getChildCount()) {
                View child = baseListView.getChildAt(visible);
                if (child != null) {
                    int alphaRange = visible * child.getHeight();
                    boolean show = alphaRange - child.getTop() > mTitleBarHeight;
                    animateAlpha(mUserInfoView, show ? 1 : 0);
                }
            }
        }

    }

    /**
     * Fades the view to 0 or 1 over 100 ms at linear speed; the flag is cleared on both end and
     * cancel, so a cancelled fade does not block later updates.
     */
    private void animateAlpha(View v, int targetAlpha) {
        mAlphaAnimating = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", targetAlpha);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAlphaAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mAlphaAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setDuration(100);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    private void sendFontSize(BridgeWebView webView, int textSize) {
        // Sends the font size and runs nothing once the page replies.
        sendFontSizeWithCallback(webView, textSize, null);
    }

    /**
     * Sends a type 2 action carrying fontSize; run is handed to callJsFunction, so it fires only
     * after any resize the page's reply causes.
     */
    private void sendFontSizeWithCallback(BridgeWebView webView, final int textSize, final Runnable run) {
        Map<String, Object> data = new HashMap<>();
        data.put("fontSize", textSize);
        data.put("type", 2);
        callJsFunction("setH5ActionStatus", data, run);
    }

    /**
     * Posts to the WebView, then sends the action with a 200-coded payload, but only if the view
     * exists and the fragment is still added. A reply with code 200 and a positive bodyHeight
     * resizes the WebView before the callback runs. Any other non-empty reply runs the callback
     * directly, and an empty reply runs nothing.
     */
    protected void callJsFunction(final String action, final Map<String, Object> data, final Runnable callback) {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && BbNewsDetailsFragment.this.isAdded()) {
                    String res = BridgeWebView.JsonBuilder.buildResponse(200, data);
                    mWebView.sendMessage(action, res, new JsCallback() {
                        @Override
                        public void onResponse(String json) {
                            Logger.error(TAG, "callJsFunctionHanlder : " + json);
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    H5RspInfo info = JsonParser.getInstance().fromJson(json, H5RspInfo.class);
                                    // A reply that fails to parse is ignored, and the callback
                                    // still runs below.
                                    if (info.code == 200 && info.data != null && info.data.bodyHeight > 0) {
                                        adjustWebViewHeight(info.data.bodyHeight, callback);
                                        return;
                                    }
                                } catch (Exception ignore) {
                                }
                                if (callback != null) {
                                    callback.run();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Heights are compared in whole steps of 5 by integer division. For example, 1002 and 1004
     * both give 200, so no relayout happens and the runnable runs at once. But 1004 and 1005 give
     * 200 and 201, which forces a relayout.
     */
    private void adjustWebViewHeight(int height, final Runnable runnable) {
        if (mWebView != null) {
            if (mWebViewHeight / 5 != height / 5) {
                //高度改变超过5，强制刷新
                setWebViewHeight(height);
                if (runnable != null) {
                    // The runnable waits for the next layout of the WebView; the listener removes
                    // itself first, so the runnable runs only once.
                    mWebView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            mWebView.removeOnLayoutChangeListener(this);
                            runnable.run();
                        }
                    });
                }
                // requestLayout makes the new layout height take effect and triggers the listener
                // above.
                mWebView.requestLayout();
            } else if (runnable != null) {
                runnable.run();
            }
        }
    }

    /**
     * The page reports CSS-like units, which are scaled by screen density; at density 3, a body
     * height of 1000 becomes 3000 px.
     */
    private void setWebViewHeight(int height) {
        mWebViewHeight = height;
        mWebView.getLayoutParams().height = (int) (height * (getContext().getResources().getDisplayMetrics().density));
    }

    /**
     * Retry either fetches the item again (invalid article with a media id) or reloads the current
     * WebView page; with neither, only the loading tip is shown and the footer hidden.
     */
    @Override
    public void tipCallbackRetry() {
        if (mBbMediaItem == null) {
            return;
        }
        mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
        mFooterRefreshView.setVisibility(View.GONE);
        //若文章缓存未命中，则需要再次请求videoMode重新加载界面信息
        if (!mBbMediaItem.isArticleValid() && !ClipboardUtils.isEmpty(mBbMediaItem.getMediaId())) {
            mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
            requestMediaInfo(mBbMediaItem.getMediaId());
        } else if (mWebView != null) {//直接取缓存数据加载页面
            mTips.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
            //此处无需再发起业务请求
            mWebView.reload();
        }
    }

    @Subscribe
    public void onFollowEvent(FollowEvent followEvent) {
        // Only follow changes for the current item's author update this page.
        if (mBbMediaItem == null || !TextUtils.equals(followEvent.getUserId(), mBbMediaItem.getUserId())) {
            return;
        }
        updateFollowUiPreview(followEvent.isFollowed());
    }

    @Subscribe
    public void onDigMineralEvent(UserStateEvent event) {
        // Applies only when the event's user id field equals the current media id. The event's
        // isLogin value sets daily-read availability and isVip sets daily-diamond availability,
        // and these later gate resumeDigging.
        if (TextUtils.isEmpty(event.getUserId()) || mBbMediaItem == null || !mBbMediaItem.getMediaId().equals(event.getUserId())) {
            return;
        }
        mBbMediaItem.getRelation().setDailyReadMediaAvailable(event.isLogin());
        mBbMediaItem.getRelation().setDailyDiamondAvailable(event.isVip());

        // The limit notice appears whenever isLogin is false.
        mRewardLimitLayout.setVisibility(event.isLogin() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateFollowUiPreview(boolean followed) {
        // Keeps three copies in step: the author bar, the item's relation, and the page, which
        // gets a type 1 status action.
        super.updateFollowUiPreview(followed);
        if (mUserInfoView != null) {
            mUserInfoView.setFollowState(followed);
        }
        BbMediaRelation relation = mBbMediaItem.getRelation();
        if (relation != null) {
            relation.setFollow(followed);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("status", followed);
        data.put("type", 1);
        callJsFunction("setH5ActionStatus", data, null);
    }

    @Override
    public int getPageDef() {
        // Page id 41, also used to filter font events and passed to sharing and the reward
        // counter.
        return 41;
    }

    @Override
    public boolean isNeedClientShow() {
        return true;
    }

    @Override
    protected boolean canRequestData() {
        // This page never lets the base class request data itself; comments and recommendations
        // are started from loadCommentAndRecommend instead.
        return false;
    }

    @Override
    public void onGetHotComment(String videoId, List<CommentBean> commentBeans) {
    }

    @Override
    protected int getLastScrollY() {
        // Returns the raw offset, which is zero or negative while it comes from onScroll.
        return mScrollOffsetY;
    }

    @Override
    public void onReduceVideoComment(String videoId, boolean reduced) {
    }

    @Override
    public void onFontSizeSelected(int fontSize) {
        // Persisted before being applied, so bindPageContent uses it for later pages; the current
        // page gets it at once, and its reply may resize the WebView.
        AppConfig.getInstance().putInt("bb_news_details_font_size", fontSize);
        mFontSize = fontSize;
        sendFontSize(mWebView, mFontSize);
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        // The jump action is matched by the hash code of its bridge name and checked before the
        // numeric cases; its obj text is opened as a scheme with source 17.
        if (msg.what == "setJumpUrl".hashCode()) {
            Bundle bundle = new Bundle();
            bundle.putInt("source", 17);
            CommonRouter.getInstance().openScheme(getActivity(), msg.obj.toString(), bundle);
        } else {
            switch (msg.what) {
                case 22:
                    executeSubscribe();
                    break;
                case 21:
                    // 21 opens the player for a user id; anything other than a String in obj is
                    // ignored.
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        return;
                    }
                    UserBasic userBasic = new UserBasic();
                    userBasic.setUserId((String) msg.obj);
                    ModuleProxy.getInstance().startPlayer(getActivity(), userBasic.getUserId(), "", "");
                    break;
                case 23:
                    // 23 opens the photo viewer at index arg1 over the image list in obj; anything
                    // other than an ArrayList is ignored.
                    if (msg.obj == null || !(msg.obj instanceof ArrayList)) {
                        return;
                    }
                    ArrayList images = (ArrayList) msg.obj;
                    int index = msg.arg1;
                    PhotoDetailActivity.startWithImageList(getActivity(), index, images, mBbMediaItem, false);
                    break;
                case 24:
                    // 24 accepts a title height only from 1 to 199 dp; other values keep the
                    // previous pixel threshold but are still logged.
                    if (msg.arg1 < 200 && msg.arg1 > 0)
                        mTitleBarHeight = DensityUtils.dpToPx(getContext(), msg.arg1);
                    Logger.warn(TAG,"handleMessageImpl setTitleHeight :" + msg.arg1 + " mTitleBarHeight : " + mTitleBarHeight);
                    break;
                case 25:
                    // 设置同步显示的坐标
                    Bundle bundle = msg.getData();
                    int left = bundle.getInt("left");
                    int top = bundle.getInt("top");
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                    mVideoSyncDot.setTranslationX(DensityUtils.dpToPx(getContext(), left));
                    mVideoSyncDot.setTranslationY(DensityUtils.dpToPx(getContext(), top));
                    Logger.warn(TAG,
                            "handleMessageImpl left :" + left + " top : " + top + " width : " + width + " height : " + height);
                    Logger.warn(TAG, "handleMessageImpl left :" + DensityUtils.dpToPx(getContext(), left)
                            + " top : " + DensityUtils.dpToPx(getContext(), top));
                    break;

                case 26:
                    // 26 counts only on non-Wi-Fi networks, and the dialog appears exactly when
                    // the shared count reaches 2, so later messages in the same process show
                    // nothing.
                    if (!NetworkUtils.isWifi(AppContext.getContext())) {
                        sNewsImagePromptCount++;
                        //这里进行提醒
                        if (sNewsImagePromptCount == 2) {
                            showLargeImageDialog();
                        }
                    }
                    break;

                case 300:
                    if (baseListView != null) {
                        // 300 jumps the header to the saved offset; the absolute value makes a
                        // positive or negative stored offset scroll the same way.
                        baseListView.setSelectionFromTop(0, -Math.abs(mScrollOffsetY));
                    }
                    break;
                default:
                    super.handleMessageImpl(msg);
                    break;
            }
        }
    }

    /**
     * Choosing yes stores 1 under news_image_ctrl; choosing no changes nothing.
     */
    private void showLargeImageDialog() {
        DialogUtils.showTipDialog(getActivity(), getString(R.string.kg_news_show_large_open),
                getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppPreferences.getInstance().putInt("news_image_ctrl", 1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    @Override
    public void onClickType(int type) {
        // Type 1 from the author bar subscribes and type 2 opens the user's info; other types are
        // ignored.
        switch (type) {
            case 1:
                executeSubscribe();
                break;
            case 2:
                showUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Registers one handler per bridge name on the worker handler, doing nothing when the WebView
     * or the name list is missing or empty.
     */
    protected void registerJsHandlers() {
        if (mWebView != null && mJsBridgeNames != null && mJsBridgeNames.size() > 0) {
            for (String name : mJsBridgeNames) {
                mWebView.registerHandler(name, new NativeJsHandler(mWorkerHandler, name, mContext));
            }
        }
    }

    /**
     * Removes the same set of names registered above.
     */
    protected void unregisterJsHandlers() {
        if (mWebView != null && mJsBridgeNames != null && mJsBridgeNames.size() > 0) {
            for (String name : mJsBridgeNames) {
                mWebView.unregisterHandler(name);
            }
        }
    }

    /**
     * One client per header WebView. mRunOnce makes the first successful finish report reading,
     * load comments and restore the scroll position; later finishes only check the tip and reload
     * comments. mPageLoadError is reset at each page start.
     */
    private class NewsWebViewClient extends WebViewClient {
        private boolean mRunOnce = false;
        private boolean mPageLoadError;
        private String mErrorMessage;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (Logger.isDebug()) {
                Logger.warn(TAG, mUsingOfflineCache + "  onPageStarted url:" + url);
            }

            // Clears the error left by any previous load, so only errors from this load count in
            // onPageFinished.
            mPageLoadError = false;
            //加载web过程中，强制不加载图片
            mWebView.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            super.onPageFinished(view, url);
            Logger.warn(TAG, "  onPageFinished url : " + mWebView.getHeight());

            //web加载完成，恢复网络图片
            mWebView.getSettings().setBlockNetworkImage(false);

            // The first finish after onCreate reports a web_height event when the content height
            // is 1 or less, with the URL and the card UI type (0 without an item).
            if (!mPageFinishedOnce) {
                mPageFinishedOnce = true;
                if (mWebView.getContentHeight() <= 1) {
                    StatisticBuilder builder = new StatisticBuilder();
                    builder.addParam("url", url).
                            addParam("coverType", mBbMediaItem != null ? mBbMediaItem.getCardUiType() : 0)
                            .setEventName("web_height").sendCache();
                }
            }

            if (!mPageLoadError) {
                // On success the font size is sent first; everything else runs in its callback,
                // after the page has answered and any resize has been laid out.
                sendFontSizeWithCallback(mWebView, mFontSize, new Runnable() {
                    @Override
                    public void run() {
                        if (!mRunOnce) {
                            mRunOnce = true;
                            if (enablePageViewRecord) {
                                NewsStatisticsCollector.getInstance().startReading(mBbMediaItem, TAG);
                            }

                            loadCommentAndRecommend();

                            // The tip is checked only after the saved position is restored, so the
                            // loading tip hides at the final scroll position.
                            restorePositionThen(mBbMediaItem, true, new Runnable() {
                                @Override
                                public void run() {
                                    checkTip();
                                }
                            });

                        } else {
                            checkTip();
                            loadCommentAndRecommend();
                        }
                    }
                });
            } else {
                // After an error the retry tip appears unless the page came from the offline
                // cache, in which case the tip is hidden.
                updateTipState(!mUsingOfflineCache);
            }

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.warn(TAG, "onReceivedError error:" + error.toString());
            // Both error callbacks set the same flag, which onPageFinished reads for the current
            // load.
            mErrorMessage = error.toString();
            mPageLoadError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.warn(TAG, "onReceivedError error:" + errorCode + " description:" + description + " failingUrl:" + failingUrl);
            mErrorMessage = "errorCode : " + errorCode + " description : " + description;
            mPageLoadError = true;
        }
    }

    /**
     * 页面加载完成后显示挖矿奖励
     */
    private void showRewardOnLoad(int process) {
        // The first time, a showReward config of 0 hides the counter; any other value binds it,
        // shows or hides the limit notice from daily-read availability, and shows the guide. Once
        // bound, later loads only resume digging.
        if (process >= 100) {
            if (!mDigMineralLayout.isBound()) {
                if (AppConfig.getInstance().getInt("showReward", 0) == 0) {
                    mDigMineralLayout.setVisibility(View.GONE);
                } else {
                    mDigMineralLayout.setVisibility(View.VISIBLE);
                    mDigMineralLayout.bindVideo(getPageDef(), mBbMediaItem, true);
                    BbMediaRelation mediaRelation = mBbMediaItem.getRelation();
                    if (mediaRelation.isDailyReadMediaAvailable()) {
                        mRewardLimitLayout.setVisibility(View.GONE);
                    } else {
                        mRewardLimitLayout.setVisibility(View.VISIBLE);
                    }

                    //延时处理
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 200 ms later, a toast reports the daily limit when the diamond
                            // reward is unavailable, provided the fragment still has a context;
                            // the context is cast to Activity.
                            if (mBbMediaItem.getRelation().isDailyDiamondAvailable()) {
                            } else {
                                if (getContext() != null) {
                                    Tip.makeText((Activity) getContext(), R.string.reach_today_reward_limit)
                                            .show();
                                }
                            }
                        }
                    }, 200);
                    showDigMineralGuide();
                }
            } else {
                mDigMineralLayout.resumeDigging();
            }
        }
    }

    public void resetDigMineralLayout() {
        // Asks the counter to request its diamond data again.
        mDigMineralLayout.requestDiamond();
    }

    private void showDigMineralGuide() {
        // Shown once: the flag is stored before the guide is built, so even a guide that fails to
        // show will not be offered again.
        if (AppConfig.getInstance().getBoolean("has_show_dig_mineral_guide", false)) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        AppConfig.getInstance().putBoolean("has_show_dig_mineral_guide", true);
        com.app.hubert.guide.core.Builder guideBuilder = com.app.hubert.guide.NewbieGuide.with(getActivity())
                .setLabel("digmineral")
                .setOnGuideChangedListener(new com.app.hubert.guide.listener.OnGuideChangedListener() {
                    @Override
                    public void onShowed(com.app.hubert.guide.core.Controller controller) {
                    }

                    @Override
                    public void onRemoved(com.app.hubert.guide.core.Controller controller) {
                    }
                })
                .alwaysShow(true)
                .setOnPageChangedListener(new com.app.hubert.guide.listener.OnPageChangedListener() {
                    @Override
                    public void onPageChanged(int index) {
                    }
                });
        // Circles the reward counter with no way to dismiss by tapping elsewhere; tv_know closes
        // it, and the tip text is filled with newsRewardCountDuration, 15 by default.
        guideBuilder.addGuidePage(com.app.hubert.guide.model.GuidePage.newInstance()
                .addHighLight((View) mDigMineralLayout, com.app.hubert.guide.model.HighLight.Shape.CIRCLE, 100,
                        DensityUtils.convertDp(mContext, -5), (com.app.hubert.guide.model.RelativeGuide) null)
                .setEverywhereCancelable(false)
                .setBackgroundColor(getResources().getColor(R.color.player__color_guide))
                .setLayoutRes(R.layout.view_guide_dig_mineral, new int[]{R.id.tv_know})
                .setOnLayoutInflatedListener(new com.app.hubert.guide.listener.OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, com.app.hubert.guide.core.Controller controller) {
                        TextView tvClick = view.findViewById(R.id.tv_click);
                        tvClick.setText(String.format(getResources().getString(R.string.guide_dig_mineral_tip),
                                AppConfig.getInstance().getInt("newsRewardCountDuration", 15)));
                    }
                }));
        guideBuilder.show();
    }

    @Override
    public void onSelect(boolean isSelected) {
        super.onSelect(isSelected);
        // Cleared on every selection change, so the next time progress reaches 100 the reward and
        // progress-bar handling run again.
        mChromeProgressDone = false;
        if (isSelected) {
            // Selection pauses the counter; deselection resumes it only when both daily rewards
            // are still available.
            mDigMineralLayout.pauseDigging();
        } else {
            BbMediaRelation relation = mBbMediaItem.getRelation();
            if (!relation.isDailyReadMediaAvailable() || !relation.isDailyDiamondAvailable()) {
                return;
            }
            mDigMineralLayout.resumeDigging();
        }
    }
}
