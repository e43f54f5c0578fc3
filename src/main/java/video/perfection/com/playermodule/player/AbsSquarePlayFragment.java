/*
 * Drives inline video playback for a square list page on top of AbsDataFragment. Scroll end and
 * resume post MSG_AUTO_PLAY on mWorkerHandler after DEFAULT_PLAY_DELAY, and handleMessageImpl
 * turns it into tryAutoPlay. Card taps go through PlayCardAdapter, which posts one play task to
 * the RecyclerView. playingIndex holds the adapter index of the playing card, -1 when none; it is
 * set when play starts and cleared by setPageIndex. usedInWhichPage chooses page behaviour (6
 * plays automatically, 18 and 19 depend on saved tab preferences) and survives recreation through
 * saved state. A playing card detached during a user scroll stops playback.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.playmode.PlayModeManager;
import com.kg.v1.util.AppPreferences;

import video.perfection.com.commonbusiness.card.CardEventListener;
import video.perfection.com.commonbusiness.card.CardItemView;
import video.perfection.com.commonbusiness.model.v1.BaseTitleNav;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.clientshow.ClientShowHelper;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;
import video.perfection.com.playermodule.playercard.PlayerCardEventHandler;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.yixia.tv.playcorelib.util.Logger;

public abstract class AbsSquarePlayFragment<T extends BaseTitleNav> extends AbsDataFragment
        implements PlayerItemAnimator.ItemAnimationCallback, PlayerPageCallback<T>,
        PlayerViewState {

    /**
     * -1 means nothing is playing; onListScrolled syncs the player position only while this
     * differs from -1.
     */
    private int playingIndex = -1;

    /**
     * Delays in milliseconds, as used by sendEmptyMessageDelayed.
     */
    protected static final int DEFAULT_PLAY_DELAY = 250,
            LONG_PLAY_DELAY = 1000;

    /**
     * Message codes for mWorkerHandler; resolveState also accepts them as commands.
     */
    protected static final int MSG_AUTO_PLAY = 1,
            MSG_STOP_PLAY = 2;
    protected static final int MSG_SCROLL_IDLE = 3;

    protected PlayerController player;

    public void initPlayerController() {

    }

    /**
     * Defaults to 6, the one value isAutoPlayPage accepts.
     */
    protected int usedInWhichPage = 6;

    /**
     * Same string as the container fragment's whichPageKey.
     */
    private static final String whichPageKey = "savedKeyForWhichPage";

    private boolean scrolledByUser = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored before super.onCreateView so view setup sees the saved page type; Bundle.getInt
        // yields 0 if the key is absent.
        if (savedInstanceState != null) {
            usedInWhichPage = savedInstanceState.getInt(whichPageKey);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(whichPageKey, usedInWhichPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending auto-play and stop messages are dropped so nothing starts while paused.
        // MSG_SCROLL_IDLE and other messages stay queued.
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_AUTO_PLAY);
            mWorkerHandler.removeMessages(MSG_STOP_PLAY);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is nulled after removal so a later initViews registers exactly one fresh
        // listener.
        if (scrollListener != null && mSquareRecyclerView != null) {
            mSquareRecyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
        if (recyclerAdapter != null) {
            recyclerAdapter.release();
        }
        // A null token removes every pending message and runnable on the handler, not only the
        // play messages.
        mWorkerHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * MSG_STOP_PLAY reloads with TYPE_NETWORK_CHANGE and returns 0. MSG_SCROLL_IDLE returns the
     * subclass's current page type. Every other command returns 0.
     */
    @Override
    public int resolveState(int cmd) {
        switch (cmd) {
            case MSG_AUTO_PLAY:
                break;
            case MSG_STOP_PLAY:
                loadByType(TYPE_NETWORK_CHANGE);
                break;
            case MSG_SCROLL_IDLE:
                return getCurrentPageType();
            default:
                break;
        }
        return 0;
    }

    protected abstract int getCurrentPageType();

    @Override
    protected int getPlayerPageType() {
        return usedInWhichPage;
    }

    /**
     * Gives ClientShowHelper its view of the list. Visible positions and children come from
     * layoutManager, with 0 or null while it is missing. Item count comes from cardAdapter, and
     * the root is the playing card. isResumed reports true in every case.
     */
    @Override
    protected ClientShowHelper.ShowHost createPlayerListener() {
        return new ClientShowHelper.ShowHost() {

            @Override
            public boolean isShowable(int pageType) {
                return AbsSquarePlayFragment.this.isPageSupported(pageType);
            }

            @Override
            public int getFirstVisiblePosition() {
                if (layoutManager == null) return 0;
                return layoutManager.findFirstVisibleItemPosition();
            }

            @Override
            public int getLastVisiblePosition() {
                if (layoutManager == null) return 0;
                return layoutManager.findLastVisibleItemPosition();
            }

            @Override
            public View getChildAt(int position) {
                if (layoutManager == null) return null;
                return layoutManager.findViewByPosition(position);
            }

            @Override
            public int getItemCount() {
                if (cardAdapter == null) return 0;
                return cardAdapter.getItemCount();
            }

            @Override
            public View getRootView() {
                return getPlayingCardView();
            }

            @Override
            public boolean isResumed() {
                return true;
            }

        };
    }

    private boolean isPageSupported(int pageType) {
        return PlayerCardTypes.isSpecialType(pageType);
    }

    /**
     * Only marks the list as scrolled by the user, so the next detach of the playing card stops
     * playback.
     */
    public void preCacheVideos() {
        scrolledByUser = true;
    }

    /**
     * Asks the player with simpleCmd(9) and keeps the result only when it is an
     * AbsPlayerCardItemView; otherwise null.
     */
    protected AbsPlayerCardItemView getPlayingCardView() {
        final PlayerController player = this.player;
        if (player != null) {
            Object obj = player.simpleCmd(9);
            if (obj instanceof AbsPlayerCardItemView) {
                return (AbsPlayerCardItemView) obj;
            }
        }
        return null;
    }

    private ScrollListener scrollListener;

    private AbsPlayerCardItemView getVisibleVideos() {
        if (mSquareRecyclerView != null && layoutManager != null) {
            return null;
        }
        return null;
    }

    @Override
    protected void onListScrolled(RecyclerView recyclerView, int firstVisiblePosition, int lastVisiblePosition) {
        super.onListScrolled(recyclerView, firstVisiblePosition, lastVisiblePosition);
        // The overlay follows the list only while a card is playing and the play mode is 1.
        if (playingIndex != -1 && PlayModeManager.getInstance().getMode() == 1) {
            syncPlayerLocation();
        }
    }


    @Override
    protected void onListScrollEnded(RecyclerView recyclerView, int scrollState, int lastVisiblePosition) {
        super.onListScrollEnded(recyclerView, scrollState, lastVisiblePosition);
        // Idle and settling states both trigger the check, so a fling already schedules play
        // before it fully stops.
        if ((scrollState == RecyclerView.SCROLL_STATE_IDLE
                || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                && player != null) {
            String currentVideoId = player.getCurrentPlayVideoId();
            Object obj = player.simpleCmd(9);
            AbsPlayerCardItemView view = getVisibleVideos();
            if (view != null
                    && view.getCardDataItem() != null
                    && view.getCardDataItem().getVideo() != null) {
                String visibleVideoId = view.getCardDataItem().getVideo().getVideoId();
                view.getCardDataItem().setHidden(false);
                // A new play is scheduled when the visible card shows a different video id, or is
                // not the same view the player reports.
                if (!TextUtils.equals(currentVideoId, visibleVideoId)
                        || view != obj) {
                    if (Logger.isEnabled()) Logger.d(TAG, "scroll,new play");
                    // Old auto-play and stop messages and any pending tap-play are cleared first,
                    // so one delayed MSG_AUTO_PLAY remains.
                    mWorkerHandler.removeMessages(MSG_AUTO_PLAY);
                    mWorkerHandler.removeMessages(MSG_STOP_PLAY);
                    if (cardAdapter2 != null) {
                        cardAdapter2.cancelPendingPlay();
                    }
                    mWorkerHandler.sendEmptyMessageDelayed(
                            MSG_AUTO_PLAY, DEFAULT_PLAY_DELAY);
                } else {
                    if (Logger.isEnabled()) Logger.d(TAG, "same video,so ignore");
                }
            } else {
                if (Logger.isEnabled()) Logger.d(TAG, "invalid data,so ignore");
            }
            if (view == null) {
                mWorkerHandler.removeMessages(MSG_AUTO_PLAY);
                mWorkerHandler.removeMessages(MSG_STOP_PLAY);
                if (cardAdapter2 != null) {
                    cardAdapter2.cancelPendingPlay();
                }
                mWorkerHandler.sendEmptyMessageDelayed(
                        MSG_AUTO_PLAY, DEFAULT_PLAY_DELAY);
            }
        }

        // Dragging marks a user scroll and idle clears it. Settling leaves it unchanged, so a
        // fling that began with a drag still counts until the list stops.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolledByUser = true;
        } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            scrolledByUser = false;
        }
    }

    protected String getCurrentPlayVideoId() {
        return player == null ? null : player.getCurrentPlayVideoId();
    }

    @Override
    public void setPlayerController(PlayerController controller) {
        player = controller;
    }

    /**
     * Cancels queued play messages, forgets the playing index and forwards index to
     * player.stopPlay.
     */
    @Override
    public void setPageIndex(int index) {
        // 停止播放
        if (mWorkerHandler != null) {
            mWorkerHandler.removeMessages(MSG_AUTO_PLAY);
            mWorkerHandler.removeMessages(MSG_STOP_PLAY);
        }
        playingIndex = -1;
        final PlayerController player = this.player;
        if (player != null) {
            player.stopPlay(index);
        }
    }

    protected void syncPlayerLocation() {
        final PlayerController player = this.player;
        if (player != null) {
            player.syncLocation();
        }
    }

    /**
     * running maps to simpleCmd(3) and false to simpleCmd(2).
     */
    protected void sendPlayerCommand(boolean running, int pageType) {
        final PlayerController player = this.player;
        if (player != null) {
            player.simpleCmd(running ? 3 : 2);
        }
    }

    @Override
    protected void handleMessageImpl(Message msg) {
        super.handleMessageImpl(msg);
        switch (msg.what) {
            case MSG_AUTO_PLAY:
                tryAutoPlay();
                break;
            // Stops with code 5, then attempts auto-play again at once.
            case MSG_STOP_PLAY:
                if (player != null) {
                    player.stopPlay(5);
                }
                tryAutoPlay();
                break;
            default:
                break;
        }
    }

    protected void tryAutoPlay() {
        if (RegionConfig.getInstance().isNews()) return;
    }

    /**
     * Finds the data item and card view of the current video. If the view exists, it records the
     * item's index, -1 when the item is not in the list, and gives both to updateSyncView.
     */
    private void preCacheVisibleVideos() {
        CardDataItemForPlayer dataItem = cardAdapter.findByMediaId(getCurrentPlayVideoId());
        CardItemView view = findCardByVideoId(getCurrentPlayVideoId(), mSquareRecyclerView);
        if (view != null) {
            playingIndex = cardAdapter.getItems().indexOf(dataItem);
            if (player != null) player.updateSyncView(dataItem, view);
        }
    }

    /**
     * Once item animations finish, the player is re-bound to the card's current view; while they
     * run, onItemAnimationUpdate only re-syncs its position.
     */
    @Override
    public void onItemAnimationFinished() {
        preCacheVisibleVideos();
    }

    @Override
    public void onItemAnimationUpdate() {
        syncPlayerLocation();
    }

    protected boolean isAutoPlayPage() {
        switch (usedInWhichPage) {
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Page 19 counts as empty when the user follows no one (follow count 0 or below).
     */
    public boolean isEmptyFollowPage() {
        switch (usedInWhichPage) {
            case 19:
                return UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0;
            default:
                return false;
        }
    }

    /**
     * Plays on resume when the bottom tab preference is 0 and the page/sub-tab pair matches (18
     * with 0, or 19 with 1), or the page is type 6. Example: page 19, bottom 0, sub-tab 1 gives
     * true. A player already in play status turns it back to false, and an empty adapter returns
     * early.
     */
    protected void checkAutoPlayOnResume() {
        int subTabPosition = AppPreferences.getInstance().getInt(
                "pv_index_tab_select", 0);

        boolean needAutoPlay =
                ((AppPreferences.getInstance().getInt("pv_bottom_tab_select", 0) == 0
                        && ((usedInWhichPage == 18 && subTabPosition == 0)
                        || (usedInWhichPage == 19 && subTabPosition == 1)))
                        || isAutoPlayPage());
        if (player != null) {
            if (player.isVideoViewInPlayStatus()) {
                needAutoPlay = false;
            }
        }
        if (Logger.isEnabled())
            Logger.d(TAG, "checkIsNeedAutoPlayOnResume shouldPlay = " + needAutoPlay + "; mUsedInWhichPage = " + usedInWhichPage);
        if (cardAdapter == null || cardAdapter.isEmpty()) {
            if (Logger.isEnabled())
                Logger.d(TAG, "checkIsNeedAutoPlayOnResume data not prepare ok " + usedInWhichPage);
            return;
        }
        if (needAutoPlay) {
            if (Logger.isEnabled())
                Logger.d(TAG, "checkIsNeedAutoPlayOnResume hasMessages = " + mWorkerHandler.hasMessages(MSG_AUTO_PLAY));
            // Both branches leave a single MSG_AUTO_PLAY due DEFAULT_PLAY_DELAY from now; removing
            // it first restarts the delay.
            if (mWorkerHandler.hasMessages(MSG_AUTO_PLAY)) {
                mWorkerHandler.removeMessages(MSG_AUTO_PLAY);
                mWorkerHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, DEFAULT_PLAY_DELAY);
            } else {
                mWorkerHandler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, DEFAULT_PLAY_DELAY);
            }
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        scrollListener = new ScrollListener();
        mSquareRecyclerView.addOnScrollListener(scrollListener);
        mSquareRecyclerView.setItemAnimator(new PlayerItemAnimator(this));
        mSquareRecyclerView.addOnChildAttachStateChangeListener(new CardScrollListener());
        // Auto-play and empty follow pages never allow pull-to-refresh. Other pages use
        // pullRefreshEnabled, which must be set before initViews runs to take effect.
        if (isAutoPlayPage() || isEmptyFollowPage()) {
            mSquareRecyclerView.setPullRefreshEnabled(false);
        } else {
            mSquareRecyclerView.setPullRefreshEnabled(isPullRefreshEnabled());
        }
    }

    private boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    protected boolean pullRefreshEnabled = true;

    @Override
    protected boolean usesPlayer() {
        return true;
    }

    protected PlayCardAdapter cardAdapter2;

    @Override
    protected CardEventListener<CardDataItemForPlayer, CardEvent>
    createCardFactory() {
        // Created once and reused, so cardAdapter2 and every later createCardFactory call share
        // one instance.
        if (cardAdapter2 == null) {
            cardAdapter2 = new PlayCardAdapter(getActivity());
        }
        return cardAdapter2;
    }

    @Override
    public int getTopScrollHeight() {
        return 0;
    }

    /**
     * Playback stops through setPageIndex(1) only when the detached card shows the current video
     * and scrolledByUser is set; detaches from other causes are logged and ignored.
     */
    protected class CardScrollListener implements RecyclerView.OnChildAttachStateChangeListener {

        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        // Stops playback when the playing card is detached because of a user scroll.
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (view instanceof AbsPlayerCardItemView) {
                AbsPlayerCardItemView cardItemView = (AbsPlayerCardItemView) view;
                CardDataItemForPlayer cardData = cardItemView.getCardDataItem();
                String videoId = getCurrentPlayVideoId();
                if (cardData != null
                        && cardData.getEffectiveVideo() != null
                        && TextUtils.equals(cardData.getEffectiveVideo().getVideoId(),
                        videoId)) {
                    if (scrolledByUser) {
                        setPageIndex(1);
                    } else {
                        if (Logger.isEnabled())
                            Logger.d(TAG, "ignore because not scroll by user");
                    }
                }
            }
        }
    }

    /**
     * Holds at most one pending play task at a time; cancelPendingPlay removes it from the
     * RecyclerView queue.
     */
    protected class PlayCardAdapter extends PlayerCardEventHandler {

        Runnable pendingPlayTask = null;

        PlayCardAdapter(Activity context) {
            super(context);
        }

        void cancelPendingPlay() {
            if (pendingPlayTask != null) {
                mSquareRecyclerView.removeCallbacks(pendingPlayTask);
                pendingPlayTask = null;
            }
        }

        /**
         * Playable cards start playing directly with their list index recorded; other cards get
         * the default action menu.
         */
        @Override
        protected void showActionMenu(final CardDataItemForPlayer cardDataItem, final CardEvent eventData) {
            if (player != null && isPlayableCard(cardDataItem, eventData)) {
                playingIndex = cardAdapter.getItems().indexOf(cardDataItem);
                player.play(cardDataItem, eventData, AbsSquarePlayFragment.this, null);
            } else {
                super.showActionMenu(cardDataItem, eventData);
            }
        }

        /**
         * Any earlier task is cancelled, then the new one is posted to the RecyclerView, so play
         * runs after the current event finishes and repeated taps leave only the last request.
         */
        @Override
        protected void onItemAction(final CardDataItemForPlayer cardDataItem, final CardEvent eventData) {
            cancelPendingPlay();
            pendingPlayTask = new Runnable() {

                @Override
                public void run() {
                    if (player != null) {
                        playingIndex = cardAdapter.getItems().indexOf(cardDataItem);
                        player.squarePlay(cardDataItem, eventData, AbsSquarePlayFragment.this, null);
                    }
                    stopPlayback();
                }
            };
            mSquareRecyclerView.post(pendingPlayTask);
        }

    }
}
