/*
 * Shows one music track's panel: a header with cover, blurred background, name and a count, a
 * three-column grid of cards loaded page by page, an audio preview toggle and a button that hands
 * the track to PlayerCallbackManager. The MediaHeel from the arguments is turned into a
 * VideoDetail that fills the header at once, while MusicPresenter loads pages and calls back into
 * showItems, showHeader, showPageIndex, showError and showEmpty. Those callbacks share the
 * musicInfo, hasLoaded and hasMusicInfo flags with the click handlers. The audio preview is driven
 * by the checkbox, whose checked state and the isPrepared flag together decide whether the
 * MediaPlayer starts, pauses or rejects the request.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import lab.com.commonview.recyclerview.listener.OnLoadMoreListener;
import lab.com.commonview.recyclerview.listener.OnRefreshListener;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;
import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;
import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.base.BaseRxFragment;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.MediaHeel;
import video.perfection.com.commonbusiness.ui.Tips;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.contract.PlayerPanelContract;
import video.perfection.com.playermodule.model.VideoDetail;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.playercard.PlayerCardFactory;
import video.perfection.com.playermodule.playercard.PlayerCardListAdapter;
import video.perfection.com.playermodule.comment2.MusicPresenter;
import video.perfection.com.playermodule.utils.PlayerCallbackManager;
import video.perfection.com.playermodule.utils.VideoListUtils;
import video.yixia.tv.playcorelib.util.Logger;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.DeviceIds;
import com.kg.v1.util.ResourceUtils;

/**
 * The fragment is itself the click, checkbox, refresh, load-more and presenter-view listener, so
 * every UI and data callback lands on this one instance and its shared fields.
 */
public class MusicListPanelFragment extends BaseRxFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnRefreshListener, OnLoadMoreListener, PlayerPanelContract.PlayerPanelView {

    /**
     * Callers of newInstance must put a MediaHeel parcelable under this key, because initViews and
     * the refresh handlers call heel.getHeelId() directly.
     */
    public static final String MUSIC_INFO_KEY = "music_info";

    private ImageView headBg;
    private ImageView headIcon;
    private TextView musicName;
    private TextView userNumber;
    private LRecyclerView contentList;
    private Tips tips;

    private PlayerCardListAdapter cardAdapter;
    private MusicCardAdapter musicCardAdapter;
    private LRecyclerViewAdapter recyclerAdapter = null;
    private MusicPresenter presenter;
    private MediaHeel heel;
    private VideoDetail musicInfo;
    /**
     * Becomes true only when showHeader receives a non-null VideoDetail; updateVideoButton reads
     * it to decide visibility.
     */
    private boolean hasMusicInfo = false;
    /**
     * Set by showHeader or showEmpty; until then checkAndPlayVideo refuses outside debug builds.
     */
    private boolean hasLoaded = false;

    private CheckBox playMusicBtn;
    private MediaPlayer mediaPlayer;
    /**
     * True only after the OnPreparedListener fires, and reset to false before each prepareAsync,
     * so the checkbox handler never starts an unprepared player.
     */
    private boolean isPrepared = false;
    private View videoBtn;

    /**
     * Copies the given extras into a fresh Bundle; a null argument gives empty arguments, which
     * leaves heel null.
     */
    public static MusicListPanelFragment newInstance(Bundle bundle) {
        Bundle args = new Bundle();
        if (bundle != null) {
            args.putAll(bundle);
        }
        MusicListPanelFragment fragment = new MusicListPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it already exists when initViews asks it for the first page.
        presenter = new MusicPresenter(this, this);
        addPresenter(presenter);
        loadHeelFromArguments();
    }

    private void loadHeelFromArguments() {
        heel = getArguments().getParcelable(MUSIC_INFO_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null without a container means onViewCreated is never called, so no views are
        // bound and nothing is loaded.
        if (null == container) {
            return null;
        }
        View view = inflater.inflate(R.layout.player_music_main_layout, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        headBg = (ImageView) view.findViewById(R.id.head_bg);
        headIcon = (ImageView) view.findViewById(R.id.head_icon);
        musicName = (TextView) view.findViewById(R.id.music_name);
        userNumber = (TextView) view.findViewById(R.id.user_number);

        view.findViewById(R.id.back_btn).setOnClickListener(this);
        videoBtn = view.findViewById(R.id.video_btn);
        videoBtn.setOnClickListener(this);

        // Runs before any header is shown, so hasMusicInfo is still false and the button starts
        // hidden; the runnable posted by showHeader re-evaluates it.
        updateVideoButton();

        playMusicBtn = (CheckBox) view.findViewById(R.id.play_music_btn);
        playMusicBtn.setOnCheckedChangeListener(this);

        view.findViewById(R.id.head_icon_container).setOnClickListener(this);

        contentList = (LRecyclerView) view.findViewById(R.id.content);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        musicCardAdapter = new MusicCardAdapter(getActivity());
        // Card events go to musicCardAdapter, cards are built by PlayerCardFactory, and the
        // LRecyclerViewAdapter wrapper is what LRecyclerView is given.
        cardAdapter = new PlayerCardListAdapter(getActivity(), musicCardAdapter, PlayerCardFactory.getInstance());
        recyclerAdapter = new LRecyclerViewAdapter(cardAdapter);
        contentList.setAdapter(recyclerAdapter);
        contentList.setPullRefreshEnabled(true);
        contentList.setLoadMoreEnabled(true);
        contentList.setOnRefreshListener(this);
        contentList.setOnLoadMoreListener(this);

        tips = (Tips) view.findViewById(R.id.tips);
        // The loading tip stays until showItems or showError calls dismissProgress.
        tips.showTip(Tips.TipType.LoadingTip);

        // true requests a fresh first page, as onRefresh does; onLoadMore passes false for the
        // next page.
        presenter.loadPanelPage(heel.getHeelId(), true);
        // Fills the header from the arguments right away instead of waiting for the presenter,
        // with an empty description.
        showHeader(toPlayerInfo(heel), "");
    }

    /**
     * Reuses the existing musicInfo object and overwrites its five track fields; with a null heel
     * it returns musicInfo unchanged, which is null before any header was set.
     */
    private VideoDetail toPlayerInfo(MediaHeel heel) {
        if (null != heel) {
            if (musicInfo == null) {
                musicInfo = new VideoDetail();
            }
            musicInfo.musicId = heel.getHeelId();
            musicInfo.audio = heel.getMusicUrl();
            musicInfo.duration = heel.getMusicDuration();
            musicInfo.cover = heel.getMusicCover();
            musicInfo.title = heel.getMusicName();
        }
        return musicInfo;
    }

    private void loadCover(String coverUrl) {
        ImageLoader.loadImage(getContext(), coverUrl, headIcon, ImageOptions.avatarOptions());
        // The same URL feeds both the avatar-style icon and the blurred header background.
        ImageCacheManager.loadBlur(coverUrl, headBg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back_btn == id) {
            getActivity().onBackPressed();
        } else if (R.id.video_btn == id) {
            PlayerStatisticsCollector.getInstance().setPendingSource(true, musicInfo.musicId);
            checkAndPlayVideo();
        } else if (R.id.head_icon_container == id) {
            playMusicBtn.toggle();
        }
    }

    private void checkAndPlayVideo() {
        // Outside debug builds, playback is refused with a message until a load result has arrived
        // and musicInfo exists.
        if (!hasLoaded && !Logger.isDebug()) {
            showMsg(getString(R.string.player_str_0026));
            return;
        }

        if (null == musicInfo && !Logger.isDebug()) {
            showMsg(getString(R.string.player_str_0027));
            return;
        }

        // A guest is sent to login with request code 21; onActivityResult picks up from there on
        // success.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserServiceProxy.getInstance().loginFromFragment(this, 21, "login_from_ugc_tab", LoginStrategy.UPLOAD_TAG);
        } else {
            PlayerStatisticsCollector.getInstance().setPendingSource(true, musicInfo.musicId);
            PlayerCallbackManager.getInstance().show(getActivity(), musicInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the login page started with request code 21
        if (resultCode == -1 && requestCode == 21) {
            PlayerCallbackManager.getInstance().show(getActivity(), musicInfo);
        }
    }

    /**
     * 音频播放状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isPlaying) {
        if (!isPlaying) {
            if (!isPrepared) {
                return;
            }
            if (null != mediaPlayer) {
                mediaPlayer.pause();
            }
            return;
        }

        initMediaPlayer();

        if (isPrepared) {
            mediaPlayer.start();
        } else {
            showMsg(ResourceUtils.getString(R.string.player_str_0026));
            playMusicBtn.toggle();
        }
    }

    /**
     * Creates the player lazily, once per fragment life, and wires its callbacks to the checkbox.
     */
    private void initMediaPlayer() {
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showMsg(ResourceUtils.getString(R.string.player_str_0027));
                    // Returning false makes MediaPlayer also invoke the OnCompletionListener,
                    // which unchecks the toggle.
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepared = true;
                    // Enables the checkbox once preparation finishes.
                    playMusicBtn.setEnabled(isPrepared);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Unchecking fires onCheckedChanged with false, which pauses the player, so
                    // the toggle and the player stay in step.
                    playMusicBtn.setChecked(false);
                }
            });
        }
    }

    /**
     * Called from the runnable posted by showHeader. A null audio URL leaves the player untouched;
     * an IOException from setDataSource keeps isPrepared false, so a later play request is
     * refused.
     */
    private void prepareAudio() {
        initMediaPlayer();
        try {
            if (null != musicInfo.audio) {
                isPrepared = false;//取消状态

                mediaPlayer.setDataSource(getContext(), Uri.parse(musicInfo.audio));
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            isPrepared = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player, and nulling it means initMediaPlayer would build a
        // new one.
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * showProgress and dismissProgress share one TipsTask, so a posted run shows whichever tip
     * type was set last.
     */
    @Override
    public void showProgress() {
        ensureTipsTask();
        tips.post(this.tipsTask.setTipType(Tips.TipType.LoadingTip));
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void dismissProgress() {
        ensureTipsTask();
        tips.post(this.tipsTask.setTipType(Tips.TipType.HideTip));
    }

    private TipsTask tipsTask;

    private void ensureTipsTask() {
        if (null == tipsTask) {
            tipsTask = new TipsTask(tips);
        }
    }

    /**
     * Holds Tips weakly so a queued post does not keep the view alive; run does nothing once it
     * has been collected.
     */
    private static class TipsTask implements Runnable {

        private WeakReference<Tips> tipsRef;
        private Tips.TipType tipType;

        private TipsTask(Tips tips) {
            this.tipsRef = new WeakReference<>(tips);
        }

        @Override
        public void run() {
            if (null != tipsRef && tipsRef.get() != null) {
                tipsRef.get().showTip(tipType);
            }
        }

        public TipsTask setTipType(Tips.TipType tipType) {
            this.tipType = tipType;
            return this;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Toggling rather than pausing directly goes through onCheckedChanged, so the checkbox
        // also shows the stopped state.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            playMusicBtn.toggle();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The footer is only touched while isActive() reports true.
        if (isActive()) {
            contentList.setFootViewVisibile(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    //刷新
    @Override
    public void onRefresh() {
        if (null != presenter) {
            presenter.loadPanelPage(heel.getHeelId(), true);
        }
    }

    //加载更多
    @Override
    public void onLoadMore() {
        if (null != presenter) {
            presenter.loadPanelPage(heel.getHeelId(), false);
        }
    }

    @Override
    public void showPageIndex(int pageIndex) {
        // The count is copied into a final local so the runnable can capture it, and posting puts
        // the text update on the UI thread.
        final int count = pageIndex;
        userNumber.post(new Runnable() {
            @Override
            public void run() {
                userNumber.setText(CommonTextUtils.padTwoDigits(count) + getString(R.string.player_str_0028));
            }
        });
    }

    @Override
    public void showItems(List<CardDataItemForPlayer> datas, boolean isHasData) {
        dismissProgress();
        // With a page size of 20, 12 items disable load-more. With 20 items and isHasData true,
        // load-more is re-enabled, the adapter is cleared and the new items are added. When
        // isHasData is false, a no-more-data message is shown and the items are appended.
        contentList.refreshComplete(presenter.getPageSize());

        if (datas.size() < presenter.getPageSize()) {
            contentList.setLoadMoreEnabled(false);
        }
        if (isHasData) {
            if (datas.size() >= presenter.getPageSize()) {
                contentList.setLoadMoreEnabled(true);
            }
            if (null == datas || datas.isEmpty()) {
                return;
            } else {
                cardAdapter.clear();
            }
        } else {
            showMsg(getString(R.string.player_no_more_data));
        }
        cardAdapter.addAll(datas);
    }

    @Override
    public void showHeader(final VideoDetail musicInfo, String desc) {
        // Marks the page as loaded even when musicInfo is null, so checkAndPlayVideo then fails on
        // its musicInfo check instead.
        hasLoaded = true;
        if (null != musicInfo) {
            this.musicInfo = musicInfo;
            hasMusicInfo = true;
            // Posting runs the cover load, button update, audio preparation and title on the UI
            // thread, and each new header prepares the audio again.
            userNumber.post(new Runnable() {
                @Override
                public void run() {
                    loadCover(musicInfo.cover);
                    updateVideoButton();
                    prepareAudio();
                    // String.valueOf turns a null title into the text "null" instead of throwing.
                    musicName.setText(String.valueOf(musicInfo.title));
                }
            });
        }
    }

    @Override
    public void showMsg(CharSequence msg) {
        Tip.makeText(getActivity(), msg).show();
    }

    @Override
    public int getPageDef() {
        return 35;
    }

    @Override
    public void showError() {
        showMsg(getString(R.string.player_load_data_error));
        dismissProgress();
        contentList.refreshComplete(presenter.getPageSize());
    }

    @Override
    public void showEmpty() {
        // Only marks the page as loaded; the list and header are not touched.
        hasLoaded = true;
    }

    private void updateVideoButton() {
        // When the device-level video entry is disabled, the button stays hidden; otherwise it
        // shows only once music info has arrived.
        if (!DeviceIds.isVideoEntryEnabled()) {
            videoBtn.setVisibility(View.GONE);
        } else {
            videoBtn.setVisibility(hasMusicInfo ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inner rather than static so it can read cardAdapter's items. When a card raises its action
     * menu, it opens the square player with every current item, the selected index, this
     * fragment's page value and the card's view.
     */
    class MusicCardAdapter extends PlayerCardEventHandler {

        public MusicCardAdapter(Activity context) {
            super(context);
        }

        @Override
        protected void showActionMenu(CardDataItemForPlayer cardData, CardEvent event) {
            super.showActionMenu(cardData, event);
            List cardDatas = cardAdapter.getItems();
            PlayerActivityForSquare.startSquarePlayer(MusicListPanelFragment.this.getActivity(), VideoListUtils.buildItems(cardDatas, 36), cardData.getSelectedIndex(),
                    "", MusicListPanelFragment.this.getPageDef(), event.getCardView().getView());
        }

    }
}
