/*
 * Base fragment for card lists in an LRecyclerView that also prefetches video covers and video
 * files around the visible position. onCreateView inflates the subclass layout and builds the
 * adapter chain in initViews. It creates a ClientShowHelper only when a subclass makes usesPlayer
 * return true, and lifecycle, hidden and visibility changes are passed to that helper. A
 * ScrollListener, once a subclass attaches it, posts MSG_PRELOAD on scroll state changes. Handling
 * that message calls loadByType, which preloads covers and picks a pre-cache strategy from
 * PlaybackHelper's mode.
 */
package video.perfection.com.playermodule.player;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.download.util.DownloadUtils;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;

import lab.com.commonview.recyclerview.listener.LoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnListRefreshHeaderCallBack;
import lab.com.commonview.recyclerview.listener.OnNetWorkErrorListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.WrapperAdapter;
import lab.com.commonview.view.WrapperRecyclerViewLayoutManager;

import video.perfection.com.commonbusiness.base.AbsHandlerRxFragment;
import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.card.CardRefreshListener;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.PlayerCardListAdapter;
import video.perfection.com.playermodule.f.PreCacheController;
import video.perfection.com.playermodule.clientshow.ClientShowHelper;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

public abstract class AbsDataFragment extends AbsHandlerRxFragment
        implements LoadMoreListener, OnListRefreshHeaderCallBack, OnNetWorkErrorListener {

    /**
     * Request kinds passed to loadByType; only TYPE_REFRESH and TYPE_LOAD_MORE trigger cover
     * preloading and visible-video pre-caching.
     */
    public static int TYPE_REFRESH = 1;

    public static int TYPE_LOAD_MORE = 2;

    public static int TYPE_NETWORK_CHANGE = 3;

    /**
     * Handled in handleMessageImpl and sent on each idle or dragging scroll state.
     */
    private static final int MSG_PRELOAD = 0x601;

    protected View rootView;
    protected Unbinder unbinder;

    protected WrapperAdapter recyclerAdapter;

    protected PlayerCardListAdapter cardAdapter;

    protected WrapperRecyclerViewLayoutManager layoutManager;

    @BindView(R.id.player_module_square_recycler_view)
    protected LRecyclerView mSquareRecyclerView;

    /**
     * First visible position at the previous MP4 pre-cache pass, or -1 before any pass. It is
     * compared with the current position to tell addTasksAsync whether the list moved forward.
     */
    private int lastFirstPosition = -1;

    /**
     * Longest duration, in seconds, a video may have to be pre-downloaded. onCreate reads it from
     * the video_cache_time_limit key, defaulting to 120.
     */
    private int cacheTimeLimit;

    /**
     * Created once in initPlayerController when usesPlayer returns true and null otherwise, so
     * every forwarding call checks it.
     */
    private ClientShowHelper playerController;


    /**
     * Combined by isVisibleToUser with the two flags below; it starts true and stays so until the
     * first onResume.
     */
    protected boolean isPaused = true;

    protected boolean isHidden = false;

    protected boolean isUserVisible = false;

    protected boolean isCreated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        cacheTimeLimit = AppConfig.getInstance().getInt(
                "video_cache_time_limit", (int) TimeUnit.MINUTES.toSeconds(2));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // Runs after rootView is assigned, because ButterKnife binds against it.
        initViews(savedInstanceState);
        initPlayerController();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        if (playerController != null){
            playerController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (playerController != null) {
            playerController.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCleanup runs before children are refreshed and the adapter is cleared, so
        // subclasses still see bound views.
        onViewCleanup();
        // Children that implement CardRefreshListener get onRefresh, and the adapter is emptied,
        // only while the context is still valid for image loading.
        if (ImageLoader.isContextValid(getContext())) {
            if (mSquareRecyclerView != null) {
                int count = mSquareRecyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mSquareRecyclerView.getChildAt(i);
                    if (view instanceof CardRefreshListener) {
                        ((CardRefreshListener) view).onRefresh();
                    }
                }
            }
            cardAdapter.clear();
        }
        // A null unbinder marks the view as destroyed; ScrollListener checks it to drop late
        // scroll events.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (playerController != null){
            playerController.setHidden(hidden);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isUserVisible = isVisibleToUser;
        if (playerController != null){
            // The visibility hint enables or disables the player helper, while hidden and pause
            // states reach it by separate calls.
            playerController.setEnabled(isVisibleToUser);
        }
    }

    /**
     * 获取从首个可见位置起的视频，用于预加载
     */
    private List<KdVideoItem> getVisibleVideos() {
        List<KdVideoItem> videoList;
        WrapperRecyclerViewLayoutManager layoutManager1 = layoutManager;
        // Returns null without a layout manager or when nothing is visible yet.
        if (layoutManager1 == null) {
            return null;
        }
        int preCacheNumber = PreCacheController.getPreCacheNumber();
        int firstPosition = layoutManager1.findFirstVisibleItemPosition();
        if (firstPosition < 0) {
            return null;
        }
        videoList = new ArrayList<>(preCacheNumber);
        List<CardDataItemForPlayer> data = cardAdapter.getItems();
        KdVideoItem video;
        int itemCount = data.size();
        // Scans at most preCacheNumber cards from firstPosition and stops at the list end. It
        // keeps videos only from cards whose getPosition is 1 or a live type. With first 4 and
        // number 3 it examines cards 4, 5 and 6, so fewer videos than the number can come back.
        for (int i = firstPosition; i < itemCount && i - firstPosition < preCacheNumber; i++) {
            CardDataItemForPlayer dataItem = data.get(i);
            if (1 == dataItem.getPosition() || PlayerCardTypes.isLiveType(dataItem.getPosition())) {
                video = dataItem.getVideo();
                videoList.add(video);
            }
        }
        return videoList;
    }

    /**
     * Searches only the card views currently attached to the list, not all adapter data, and
     * returns every match. A null userId matches only videos whose user ID is also null.
     */
    protected List<CardItemView> findCardsByUserId(String userId) {
        List<CardItemView> videoCards = new ArrayList<>();
        for (int i = 0; i < mSquareRecyclerView.getChildCount(); i++) {
            View view = mSquareRecyclerView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardDataItemForPlayer videoCardDataItem = (CardDataItemForPlayer) ((CardItemView) view).getCardDataItem();
                if (videoCardDataItem.getEffectiveVideo() != null
                        && videoCardDataItem.getEffectiveVideo().getUserBasic() != null
                        && TextUtils.equals(userId, videoCardDataItem.getEffectiveVideo().getUserBasic().getUserId())) {
                    videoCards.add((CardItemView) view);
                }
            }
        }
        return videoCards;
    }

    /**
     * Returns the first attached child of recyclerView whose effective video has videoId, or null
     * when none is laid out.
     */
    public CardItemView findCardByVideoId(String videoId, RecyclerView recyclerView) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (view instanceof CardItemView) {
                CardDataItemForPlayer videoCardDataItem = (CardDataItemForPlayer) ((CardItemView) view).getCardDataItem();
                if (videoCardDataItem.getEffectiveVideo() != null && TextUtils.equals(videoId, videoCardDataItem.getEffectiveVideo().getVideoId())) {
                    return (CardItemView) view;
                }
            }
        }
        return null;
    }

    protected void preloadVisibleCovers() {
        int first = mSquareRecyclerView.getFirstVisibleItemPosition();
        // -1 means nothing is laid out, so nothing is preloaded.
        if (first == -1) {
            return;
        }
        List<CardDataItemForPlayer> items = cardAdapter.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        int preloadCount = 3; // 预加载首个屏幕内视频数目
        List<CardDataItemForPlayer> preloadItems = new ArrayList<>();
        // Takes up to three items from the first visible position, clamped to the list size; with
        // first 8 and 9 items only item 8 is taken.
        for (int i = first; i < first + preloadCount; i++) {
            if (i < items.size()) {
                preloadItems.add(items.get(i));
            }
        }
        preloadCovers(preloadItems);
    }

    private void preloadCovers(List<CardDataItemForPlayer> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Skipped entirely when offline; only videos that have a pre-cache cover are passed to
        // ImageLoader.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        for (CardDataItemForPlayer item : items) {
            if (item.getVideo() != null) {
                if (item.getVideo().getShouldPreCacheCover() != null) {
                    ImageLoader.preload(item.getVideo().getShouldPreCacheCover());
                }
            }
        }
    }


    protected void preCacheByNetwork(int requestType) {
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "download enter PreCacheVideo");
        }

        int cacheMode = PlaybackHelper.getPreCacheMode();

        // Modes 1 and 3 pre-cache visible videos only for refresh and load-more requests. Mode 2
        // downloads MP4s for any request type, and other modes do nothing.
        if (cacheMode == 1 || cacheMode == 3) {
            if (requestType == TYPE_REFRESH || requestType == TYPE_LOAD_MORE) {
                preCacheVisibleVideos();
            }
        } else if (cacheMode == 2) {
            preCacheVideos();
        }

    }

    /**
     * 根据屏幕内可视视频数目做预加载
     */
    private void preCacheVisibleVideos() {
        List<KdVideoItem> videoList = getVisibleVideos();
        PreCacheController.getInstance().preCache(videoList);
    }


    /**
     * 预加载MP4视频
     */
    private void preCacheVideos() {
        AppConfig appConfig = AppConfig.getInstance();
        // The play_setting_pre_cache_mp4 config flag defaults to enabled.
        boolean preCacheEnable = appConfig.getBoolean("play_setting_pre_cache_mp4", true);
        if (!preCacheEnable) {
            //预下载关闭
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            //无网络
            return;
        }

        if (DownloadUtils.isStorageWithinLimit()) {
            //存储容量不足
            if (Logger.isEnabled()) {
                Logger.debug(TAG, "download isSDFull");
            }
            return;
        }

        DownloadManager2 downloadManager = DownloadManager2.getInstance();
        // All short download tasks are paused here. This happens even when the method then returns
        // because nothing is visible or the list is empty.
        downloadManager.getShortTaskDao().pauseAll();

        int first = mSquareRecyclerView.getFirstVisibleItemPosition();

        if (first == -1) {
            return;
        }

        List<CardDataItemForPlayer> items = cardAdapter.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        int preloadCount = 10; // 以首个可见位置为中心向两侧预加载的步数

        List<DownloadRequest> downloadConfigs = new ArrayList<>();
        DownloadRequest downloadConfig = null;
        int count = 0;
        // Each step checks one card below first and one above, moving outward. With first 5, step
        // 0 checks 5 only, step 1 checks 6 and 4, and step 9 checks 14 and -4; indices past either
        // end are skipped. downloadConfigs therefore lists the nearest cards first.
        for (int i = 0; i < preloadCount; i++) {
            int index = first + count;
            int index2 = first - count;
            count++;

            if (index < items.size()) {
                CardDataItemForPlayer item = items.get(index);
                KdVideoItem videoItem = null;
                if (item != null) {
                    videoItem = item.getVideo();
                }

                try {
                    if (videoItem != null) {
                        // A missing basic or a non-numeric duration throws, and the catch skips
                        // only that card. Videos whose duration is at or above cacheTimeLimit are
                        // not queued.
                        int duration = Integer.valueOf(videoItem.getBasic().getDuration());
                        if (duration < cacheTimeLimit) {
                            downloadConfig = buildDownloadTask(videoItem, null);
                        }
                    }
                } catch (Exception e) {
                }

                if (downloadConfig != null) {
                    downloadConfigs.add(downloadConfig);
                    // Resetting after each use keeps a skipped card from re-adding the previous
                    // request.
                    downloadConfig = null;
                }
            }


            // At step 0 both indices equal first, so that card is added once.
            if (index != index2) {
                if (index2 >= 0) {
                    CardDataItemForPlayer item = items.get(index2);
                    KdVideoItem videoItem = null;
                    if (item != null) {
                        videoItem = item.getVideo();
                    }


                    try {
                        if (videoItem != null) {
                            int duration = Integer.valueOf(videoItem.getBasic().getDuration());
                            if (duration < cacheTimeLimit) {
                                downloadConfig = buildDownloadTask(videoItem, null);
                            }
                        }
                    } catch (Exception e) {
                    }

                    if (downloadConfig != null) {
                        downloadConfigs.add(downloadConfig);
                        downloadConfig = null;
                    }
                }
            }


        }

        // The boolean tells addTasksAsync whether first moved down since the last pass; on the
        // first pass -1 < first makes it true.
        downloadManager.getShortTaskDao().addTasksAsync(AppContext.getContext(), downloadConfigs, lastFirstPosition < first, null);

        lastFirstPosition = first;
    }

    private static DownloadRequest buildDownloadTask(KdVideoItem video, String taskTag) {
        // Returns null for videos already downloaded as short tasks, videos without a play URL,
        // and videos with statistic source 23. Otherwise the video ID serves as both task ID and
        // request ID, alongside the primary and backup play URLs.
        if (video == null || DownloadManager2.isShortDownloaded(video.getVideoId())) {
            return null;
        }

        if (video.getPlayurl() == null) {
            return null;
        }

        if (video.getStatisticFromSource() == 23) {
            return null;
        }
        DownloadRequest downloadRequest = new DownloadRequest();

        downloadRequest.taskId = video.getVideoId();

        downloadRequest.id = video.getVideoId();

        downloadRequest.url = video.getPlayurl().getUrl();

        downloadRequest.backupUrl = video.getPlayurl().getUrl2();
        downloadRequest.tag = taskTag;
        return downloadRequest;
    }

    protected boolean isVisibleToUser() {
        // True only when the fragment is not hidden, is marked visible to the user, and is
        // resumed.
        return !isHidden && isUserVisible && !isPaused;
    }

    private void initPlayerController() {
        if (usesPlayer() && playerController == null) {
            playerController = new ClientShowHelper(getPlayerPageType(), createPlayerListener());
        }
    }

    protected void stopPlayback() {
        if (playerController != null) {
            playerController.onVisibleChanged();
        }
    }

    @Override
    protected void handleMessageImpl(Message message) {
        switch (message.what) {
            case MSG_PRELOAD:
                if (playerController != null) {
                    // The player helper hears of the layout change before the load-more preload
                    // pass runs.
                    playerController.onLayoutChanged();
                }

                loadByType(TYPE_LOAD_MORE); // 预加载
                break;
        }
    }

    protected void initViews(@Nullable Bundle savedInstanceState) {

        // The Unbinder kept here is what onDestroyView releases and what ScrollListener checks.
        unbinder = ButterKnife.bind(this, rootView);

        // cardAdapter is wrapped in WrapperAdapter, which is the adapter actually set on the list;
        // prepare is called after setAdapter.
        cardAdapter =
                new PlayerCardListAdapter(getActivity(), createCardFactory(), PlayerCardFactory.getInstance());

        layoutManager =
                new WrapperRecyclerViewLayoutManager(getContext());

        mSquareRecyclerView.setLayoutManager(layoutManager);

        mSquareRecyclerView.setHasFixedSize(false);

        // The list's own preloading is turned on only when getPageDef returns 18.
        mSquareRecyclerView.setEnablePreLoad(getPageDef() == 18);

        recyclerAdapter = new WrapperAdapter(cardAdapter);

        mSquareRecyclerView.setAdapter(recyclerAdapter);

        recyclerAdapter.prepare();

        mSquareRecyclerView.setLoadMoreEnabled(true);

        mSquareRecyclerView.setOnLoadMoreListener(this);

        mSquareRecyclerView.setOnRefreshListener(this);

        mSquareRecyclerView.setLoadMoreItemCount(4);

        mSquareRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * 设置网络错误重试的回调
     */
    protected void bindNetworkErrorListener() {
        mSquareRecyclerView.setOnNetWorkErrorListener(this);
    }


    protected void markNoMore() {
        mSquareRecyclerView.setNoMore(true);
    }

    protected void loadByType(int type) {
        if (type == TYPE_LOAD_MORE || type == TYPE_REFRESH) {
            preloadVisibleCovers(); // 预加载可视视频封面
        }
        preCacheByNetwork(type);
    }

    public WrapperAdapter getRecyclerAdapter() {
        return recyclerAdapter;
    }

    public LRecyclerView getRecyclerView() {
        return mSquareRecyclerView;
    }

    /**
     * No-op hooks for subclasses; ScrollListener calls the two scroll hooks.
     */
    protected void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    protected void onListScrollEnded(RecyclerView recyclerView, int newState, int lastScrollState) {
    }

    protected void onViewCleanup() {
    }

    /**
     * Defaults to false, so no ClientShowHelper exists unless a subclass opts in;
     * createPlayerListener is consulted only in that case.
     */
    protected boolean usesPlayer() {
        return false;
    }

    protected ClientShowHelper.ShowHost createPlayerListener() {
        return null;
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract CardEventListener<CardDataItemForPlayer, CardEvent> createCardFactory();

    protected abstract int getPlayerPageType();

    protected class ScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The scroll state before the current change; it is passed to onListScrollEnded and then
         * updated.
         */
        int lastScrollState = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onListScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (Logger.isEnabled()) Logger.debug(TAG, "onScrollStateChanged = " + newState + " last");

            // A null unbinder means onDestroyView already ran, so the event is dropped before it
            // touches views.
            if (unbinder == null) {
                if (Logger.isEnabled()) Logger.debug(TAG, "has destroy,so ignore it");
                return;
            }

            switch (newState) {
                // Settling posts nothing; idle and dragging each post MSG_PRELOAD.
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mWorkerHandler.sendEmptyMessage(MSG_PRELOAD);
                    break;
            }

            // onListScrollEnded runs on every state change, settling included, and receives the
            // previous state.
            onListScrollEnded(recyclerView, newState, lastScrollState);
            lastScrollState = newState;
        }
    }
}
