/*
 * Plays video cards inline inside a list page through one shared player, and opens a separate
 * player screen when the card that is already playing is tapped again. squarePlay stops any
 * earlier playback, records the card's data item and view, places one reusable PolyView in the
 * card's container and passes the converted VideoInfo to the player facade. stopPlay undoes this
 * and clears the per-card state. Player events arrive through onPlayerEventSimpleChannel, go first
 * to the current card view and then drive the replay guide counter, a name event and
 * PlayerViewState callbacks. Fragment lifecycle methods map onto facade calls, and simpleCmd lets
 * outside code toggle full screen, send commands and read state.
 */
package video.perfection.com.playermodule.player;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.util.Unobfuscatable;
import com.daldevik.module.primaryplayer.PlayerEventChannel;
import com.daldevik.module.primaryplayer.PlayerModuleFacade;
import com.daldevik.module.primaryplayer.PolyView;
import com.daldevik.module.primaryplayer.ShareChannel;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.player.model.VideoInfo;
import com.kg.v1.statistics.PlayerStatisticsCollector;
import com.kg.v1.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.eventindex.NameEvent;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.PlayerLauncher;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.cardview.AbsFullSquarePlayCardViewItem;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.UiUtils;

/**
 * Serves as the facade's event sink and as the PlayerController that card lists call; it tracks at
 * most one playing card at a time.
 */
public class OuterSquarePlayFragment extends Fragment implements Unobfuscatable, PlayerEventChannel, PlayerController {
    private final String TAG = "OuterSquarePlayFragment";

    private static final String SAVE_KEY_FOR_WHICH_PAGE = "savedKeyForWhichPage";
    /**
     * Page code. onSaveInstanceState saves it and onCreateView restores it, so it survives
     * fragment recreation. showGestureSlideupGuideAnimForReplay and stopPlay compare it with 18
     * and 6.
     */
    private int mUsedInWhichPage;//default = 0

    //视频播放控制器
    private com.daldevik.module.primaryplayer.PlayerController mPlayerModuleFacade;

    public static final int UI_EVENT_HIDE_PROGRESS = 1;
    public static final int UI_EVENT_SHOW_PROGRESS = 2;

    @Override
    public void updateSyncView(CardDataItemForPlayer info, CardItemView cardItemView) {
        //Do nothing
    }

    @Override
    public float getViewPagerTabStripHeight()
    {
        return 0F;
    }

    public PlayerController.FullViewListener fullViewListener;
    @Override
    public void syncLocation() {
        //Do nothing
    }

    @Override
    public boolean shouldAbortInterceptVolumeChange(KeyEvent event) {
        return false;
    }

    /**
     * Card view that hosts the player, cast from the ICardItemViewForPlayer given to squarePlay;
     * it is null whenever stopPlay has run and no new card has started.
     */
    private AbsPlayerCardItemView mPlayerUiSquareImpl;

    /**
     * Data item of the playing card. squarePlay and onRepeatClickSquareArea compare it by
     * reference (==) to detect a second tap on the same card.
     */
    private CardDataItemForPlayer mCardDataItemForPlayer;

    /**
     * Callback from the latest new-card squarePlay: resolveState(1) after prepare, resolveState(2)
     * on the pre-cache event, and resolveState(3) read as a page code.
     */
    private PlayerViewState mOuterSquarePlayCallback;

    /**
     * Inflated once and reused: each squarePlay adds it to the new card's container, and each
     * stopPlay detaches it.
     */
    private PolyView mPolyView;

    private String mCurrentPlayVideoId;

    /**
     * Counts prepares on qualifying pages since the last stopPlay, which resets it to 0.
     */
    private int mVideoPlayTimesInRecommendPlayerPage;

    /**
     * -1 means the value has not been read from preferences yet.
     */
    private int mPlayGestureSlideUpGuideTimes = -1;

    /**
     * simpleCmd 2 sets this true; simpleCmd 3 and each new-card squarePlay set it false. While it
     * is true, onPrepare calls enterFullScreen again, so a newly prepared video keeps the outer
     * request.
     */
    private boolean outerWantPausePlay = false;

    /**
     * Reads the preference only once, with a default of 0, and returns the cached value after
     * that.
     */
    private int getPlayGestureSlideUpGuideTimes() {
        if (mPlayGestureSlideUpGuideTimes == -1) {
            mPlayGestureSlideUpGuideTimes = AppPreferences.getInstance().getInt("video_play_gesture_slide_up_guide_times", 0);
        }
        return mPlayGestureSlideUpGuideTimes;
    }

    /**
     * Updates the cache and the stored preference together, so the count outlives the process.
     */
    private void setPlayGestureSlideUpGuideTimes(int playGestureSlideUpGuideTimes) {
        mPlayGestureSlideUpGuideTimes = playGestureSlideUpGuideTimes;
        AppPreferences.getInstance().putInt("video_play_gesture_slide_up_guide_times", playGestureSlideUpGuideTimes);
    }

    private void showGestureSlideupGuideAnimForReplay() {
        //是否显示上滑引导的动画
        int times = getPlayGestureSlideUpGuideTimes();

        // && binds tighter than ||, so the check passes for page 18, or for page 6 when the
        // callback reports 18.
        if (mUsedInWhichPage == 18||mUsedInWhichPage == 6&&mOuterSquarePlayCallback.resolveState(3) == 18) {
            mVideoPlayTimesInRecommendPlayerPage++;
            String previousVideoId = PlayerStatisticsCollector.getInstance().getLastVideoId();
            // Passes only when the prepared video has the same id as the last one the statistics
            // collector saw, i.e. a replay. Example: first prepare gives a count of 1; the replay
            // prepare gives 2, which pauses the player and adds one to the stored times.
            if (mCurrentPlayVideoId != null && mCurrentPlayVideoId.equals(previousVideoId)) {
                if (mPlayerUiSquareImpl instanceof AbsFullSquarePlayCardViewItem) {
                    //short-video play page
                    if (mVideoPlayTimesInRecommendPlayerPage == 2) {
                        ((AbsFullSquarePlayCardViewItem) mPlayerUiSquareImpl).pausePlayer();
                        times++;
                        setPlayGestureSlideUpGuideTimes(times);
                    }
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored value replaces anything set through setUsedInWhichPage before recreation.
        if (savedInstanceState != null) {
            mUsedInWhichPage = savedInstanceState.getInt(SAVE_KEY_FOR_WHICH_PAGE);
        }

        // Created once per view lifetime, because onDestroyView nulls it. The page code is passed
        // here, so later setUsedInWhichPage calls do not reach this facade.
        if (mPlayerModuleFacade == null) {
            mPlayerModuleFacade = new PlayerModuleFacade(getActivity(), ShareChannel.BbFriendsFeed, mUsedInWhichPage);
            mPlayerModuleFacade.setEventSink(this);
            mPlayerModuleFacade.startPlayback();
        }

        // The base implementation supplies the fragment's view; playback appears inside card
        // containers through the PolyView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        bundle.putInt(SAVE_KEY_FOR_WHICH_PAGE, mUsedInWhichPage);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The facade is null before onCreateView and after onDestroyView, so every lifecycle call
        // checks for it.
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.exitFullScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.pausePlayback();
        }
        if (mPlayerUiSquareImpl != null) {
            // Sends card event 4, the same event that simpleCmd 3 sends.
            mPlayerUiSquareImpl.handleEvent(4, new Object[0]);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.stopPlayback();
        }
        if (mPlayerUiSquareImpl != null) {
            // Sends card event 3, the same event that simpleCmd 2 sends.
            mPlayerUiSquareImpl.handleEvent(3, new Object[0]);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.resetPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs while the facade still exists, so stopPlay can reach it. It also clears
        // keep-screen-on.
        safeStopPlay(6);
        if (mPlayerModuleFacade != null) {
            mPlayerModuleFacade.destroy();
            // Clears the sink so the destroyed facade keeps no reference back to this fragment.
            mPlayerModuleFacade.setEventSink(null);
            mPlayerModuleFacade = null;
        }
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String channel, int event, int mode, @Nullable Message msg) {
        // The card view sees every event before this fragment handles it; unknown channels are
        // only forwarded.
        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.onPlayerEventSimpleChannel(channel, event, mode, msg);
        }

        switch (channel) {
            case "onCanAutoPreCacheNextVideo": {
                if (mOuterSquarePlayCallback != null) {
                    mOuterSquarePlayCallback.resolveState(2);
                }
            }
            break;
            case "onPrepare": {
                onPrepare();
            }
            break;
        }
        // Always returns null, whatever the channel.
        return null;
    }

    private void onPrepare() {
        if (mPlayerUiSquareImpl != null) {
            //是否显示上滑手势的动画引导
            showGestureSlideupGuideAnimForReplay();
            // Each level is null-checked. The name event is posted only when the uploader's user
            // id equals the logged-in user's id.
            if (mPlayerUiSquareImpl.getCardDataItem() != null && mPlayerUiSquareImpl.getCardDataItem().getVideo() != null && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic() != null && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic().getUserId() != null && mPlayerUiSquareImpl.getCardDataItem().getVideo().getUserBasic().getUserId().equals(UserManager.getInstance().getUserId())) {
                EventBus.getDefault().post(new NameEvent(mPlayerUiSquareImpl.getCardDataItem().getVideo().getVideoId()));
            }
            if (Logger.isDebug()) {
                // Debug builds only: passes the facade's current video id to the card view as
                // event 10.
                mPlayerUiSquareImpl.handleEvent(10, mPlayerModuleFacade.getVideoId());
            }
        }
        if (outerWantPausePlay) {
            if (mPlayerModuleFacade!=null) {
                mPlayerModuleFacade.enterFullScreen();
            }
        }
        if (mOuterSquarePlayCallback != null) {
            mOuterSquarePlayCallback.resolveState(1);
        }
    }

    @Override
    public void play(CardDataItemForPlayer item, CardEvent cardEvent, PlayerViewState playerViewState, Bundle playerExtras) {

        //直接播放所在卡片，并全屏（收藏用）
        onRepeatClickSquareArea(item, cardEvent);
    }

    @Override
    public void squarePlay(CardDataItemForPlayer dataItem, CardEvent cardEvent, PlayerViewState playerViewState, Bundle extras) {
        ICardItemViewForPlayer availableItemView = cardEvent.getCardItemView();
        // Both the target view and the facade are needed; without them nothing is stopped or
        // started.
        if (availableItemView == null || mPlayerModuleFacade == null) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "card item view is empty, is impossible !!!");
            }
            return;
        }
        //if current play card is already played, don't start it again
        if (mCardDataItemForPlayer != null && mCardDataItemForPlayer == dataItem) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "this video is playing, so we ignore it");
            }
            mPlayerUiSquareImpl = (AbsPlayerCardItemView) availableItemView;
            int event = cardEvent.getArg1();
            // Same card again: arg1 201 while data is playing dispatches command 8, arg1 200 is
            // ignored, and any other value opens the player screen.
            if (event == 201 && isDataInPlayStatus()) {
                mPlayerModuleFacade.dispatchCommand(8, new Object[0]);
            } else if (200 == cardEvent.getArg1()) {
                //nothing to do.
                if (Logger.isDebug()) {
                    Logger.d(TAG, "from auto play, so we ignore it to full screen");
                }
                return;
            } else {
                onRepeatClickSquareArea(dataItem, cardEvent);
            }
            return;
        }
        // A different card: the old playback stops before the playability check, so an unplayable
        // card still ends the previous video.
        outerWantPausePlay = false;
        mOuterSquarePlayCallback = playerViewState;
        stopPlay(2);
        if (!availableItemView.isPlayable()) {
            return;
        }
        VideoInfo videoInfo = PlaybackHelper.convertVideoItem(true, dataItem.getVideo());
        // If conversion fails, the method returns after stopPlay, leaving nothing playing and no
        // card recorded.
        if (videoInfo == null) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "this video is null");
            }
            return;
        }
        mCurrentPlayVideoId = videoInfo.getVideoId();
        //new video! new card item to play!!!
        mPlayerUiSquareImpl = (AbsPlayerCardItemView) availableItemView;
        mCardDataItemForPlayer = dataItem;

        // Command 1 returns the container for the player. Adding the shared PolyView works only
        // because stopPlay has already detached it; Android throws if a child that still has a
        // parent is added.
        ViewGroup container = mPlayerUiSquareImpl.handleSquareCommand(1);

        PolyView polyView = createPolyView();
        container.addView(polyView);

        mPlayerModuleFacade.attachPolyView(polyView);
        mPlayerModuleFacade.updateVideoList(videoInfo, 0, null);

        // Example: a tap with 201 starts at position 0; auto-play with 200 or any other arg1 uses
        // 4.
        int posi = cardEvent.getArg1() == 201 ? 0 : 4;

        mPlayerModuleFacade.updateVideoInfo(null, posi, null);
    }

    protected void onRepeatClickSquareArea(CardDataItemForPlayer dataItem, CardEvent cardEvent) {
        ICardItemViewForPlayer availableItemView = cardEvent.getCardItemView();

        // Read before stopPlay, because stopPlay nulls mCardDataItemForPlayer.
        boolean currentPlayVideo = dataItem == mCardDataItemForPlayer;
        // This check runs only for the current card, so mPlayerModuleFacade and
        // mPlayerUiSquareImpl are set when used below.
        if (currentPlayVideo && isVideoViewInPlayStatus()) {
            //hide control bars
            mPlayerModuleFacade.pauseWithWaitingTip();
        }
        //for animation to hide menu
        if (currentPlayVideo) {
            mPlayerUiSquareImpl.handleEvent(501, new Object[0]);
        }

        // Frees the inline player and clears card state before the player screen opens.
        stopPlay(5);

        Bundle bundle=new Bundle();
        // Tells the launched player whether this card was the one playing inline.
        bundle.putBoolean("FriendsCanShareVideoPlay",currentPlayVideo);

        PlayerLauncher.launchPlayerWithAnimation(getActivity(), dataItem.getVideo(), ((AbsPlayerCardItemView) availableItemView).getFloatPlayerAnchorView(), bundle);
    }

    @Override
    public void setUsedInWhichPage(int usedInWhichPage) {
        mUsedInWhichPage = usedInWhichPage;
    }

    @Override
    public void setFullViewListener(PlayerController.FullViewListener fullViewListener) {
        this.fullViewListener=fullViewListener;
    }

    /**
     * stopPlay plus clearing keep-screen-on on the activity; used when the view is destroyed.
     */
    private void safeStopPlay(int stopCmdSource) {
        stopPlay(stopCmdSource);
        UiUtils.setKeepScreenOn(getActivity(), false);
    }

    @Override
    public boolean isVideoViewInPlayStatus() {
        // Short-circuits: the facade is queried with command 5 only when data is in play, and a
        // result of 1 counts as playing.
        return isDataInPlayStatus() && 1 == mPlayerModuleFacade.dispatchCommand(5, new Object[0]);
    }

    @Override
    public boolean isDataInPlayStatus() {
        // Checks only that a facade and a card are recorded, not the actual player state.
        return mPlayerModuleFacade != null && mCardDataItemForPlayer != null;
    }

    @Override
    public String getCurrentPlayVideoId() {
        return mCurrentPlayVideoId;
    }

    @Override
    public void stopPlay(int stopCmdSource) {
        if (mPlayerModuleFacade != null) {
            // Stops the stream first; the card view then gets command 2.
            mPlayerModuleFacade.stopPlay(stopCmdSource);
        }
        if (mPlayerUiSquareImpl != null) {
            mPlayerUiSquareImpl.handleSquareCommand(2);

            // The full-square card on page 18 also releases its own player.
            if (mPlayerUiSquareImpl instanceof AbsFullSquarePlayCardViewItem && mUsedInWhichPage == 18) {
                ((AbsFullSquarePlayCardViewItem) mPlayerUiSquareImpl).releasePlayer();
            }
        }

        // Detaches the shared PolyView so the next squarePlay can add it to another container.
        if (mPolyView != null && mPolyView.getParent() != null) {
            ((ViewGroup) mPolyView.getParent()).removeView(mPolyView);
        }
        // Clearing these means a later squarePlay with the same item is treated as new, not as a
        // repeat, and the replay counter starts again.
        mPlayerUiSquareImpl = null;
        mCurrentPlayVideoId = null;
        mCardDataItemForPlayer = null;
        mVideoPlayTimesInRecommendPlayerPage = 0;
    }

    private PolyView createPolyView() {
        // Inflated with a null parent, so it stays detached until squarePlay adds it.
        if (mPolyView == null) {
            mPolyView = (PolyView) LayoutInflater.from(getActivity()).inflate(R.layout.poly_player_view, null);
        }
        return mPolyView;
    }

    @Override
    public Object simpleCmd(int cmd, Object... params) {
        // Returns null for every command while there is no facade; commands that set no value also
        // return null.
        if (mPlayerModuleFacade == null) {
            return null;
        }
        Object value = null;
        switch (cmd) {
            case 2: {
                // Enter full screen, with card event 3.
                outerWantPausePlay = true;
                mPlayerModuleFacade.enterFullScreen();
                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handleEvent(3, new Object[0]);
                }
            }
            break;
            case 3: {
                // Leave full screen, with card event 4.
                outerWantPausePlay = false;
                mPlayerModuleFacade.exitFullScreen();
                if (mPlayerUiSquareImpl != null) {
                    mPlayerUiSquareImpl.handleEvent(4, new Object[0]);
                }
            }
            break;
            case 4:
            {
                // Commands 4 and 5 both dispatch facade command 7, with argument 2 and 1.
                mPlayerModuleFacade.dispatchCommand(7, new Object[]{2});
            }
            break;
            case 5:
                mPlayerModuleFacade.dispatchCommand(7, new Object[]{1});
            break;
            case 6:
                // Commands 6 and 7 always return 0.
                value = 0;
            break;
            case 7:
                value = 0;
            break;
            // The default label sits mid-switch but does not affect matching, so case 9 and later
            // cases are still reached.
            default:
            break;
            case 9://获取播放视图
                // Returns the current card view, or null when nothing plays.
                value = mPlayerUiSquareImpl;
            break;
            case 10:
                // Passes the caller's params straight through as facade command 7.
                mPlayerModuleFacade.dispatchCommand(7, params);
            break;
            case 11: {
                //update the basic info of the playing video
                if (params != null) {
                    if (params[0] instanceof KdVideoItem) {
                        KdVideoItem videoItem = (KdVideoItem) params[0];
                        String videoId = videoItem.getVideoId();
                        // Replaces the media item only for the video that is currently playing;
                        // items for other ids are ignored.
                        if (TextUtils.equals(videoId, getCurrentPlayVideoId()) && mPlayerModuleFacade != null && mPlayerModuleFacade.getPlayDataCenter() != null) {
                            VideoInfo currentInfo = mPlayerModuleFacade.getPlayDataCenter().getCurrentVideo();
                            if (currentInfo != null) {
                                currentInfo.setKdMediaItem(videoItem);
                            }
                        }
                    }
                }
            }
            break;
        }
        return value;
    }
}
