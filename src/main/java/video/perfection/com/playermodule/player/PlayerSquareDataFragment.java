/*
 * Shows a feed of player cards in a RecyclerView and fills it either from a load strategy chosen
 * by page type in setupPage, or, on an auto-play page, from static handoff fields that other code
 * fills before the page opens. Results come back through the DataLoadCallback methods, which
 * replace or append adapter items, insert ad and survey cards, and switch the tip view between
 * loading, retry, login and empty states. The userRefreshing flag is set before a first-page
 * request and cleared in onLoadFinished; it decides whether the next batch replaces the list or is
 * appended to it. setupPage may run before or after the view exists; before, it only stores the
 * type, cursor, offset and pending list that initViews later reads. EventBus subscribers react to
 * network, upload, delete, push and user-state events by refreshing or patching cards.
 */
package video.perfection.com.playermodule.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.BindView;

import io.reactivex.disposables.Disposable;

import java.util.List;

import lab.com.commonview.tip.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.perfection.com.commonbusiness.eventindex.CheckPushOrH5Event;
import video.perfection.com.commonbusiness.eventindex.CountedNameEvent;
import video.perfection.com.commonbusiness.eventindex.UploadVideoEvent;
import video.perfection.com.commonbusiness.eventindex.SquareDataLoadedEvent;
import video.perfection.com.commonbusiness.eventindex.NetworkChangeEvent;
import video.perfection.com.commonbusiness.eventindex.UserStateEvent;
import video.perfection.com.commonbusiness.eventindex.ConnectionEvent;
import video.perfection.com.commonbusiness.model.RecommendAdStyle;
import video.perfection.com.commonbusiness.model.v1.BaseTitleNav;
import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.PopularConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.comment2.DataLoadCallback;
import video.perfection.com.playermodule.comment2.FollowFeedPresenter;
import video.perfection.com.playermodule.comment2.FollowLoadStrategy;
import video.perfection.com.playermodule.comment2.RecommendFeedPresenter;
import video.perfection.com.playermodule.presenter.VideoListPresenter;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.perfection.com.playermodule.nba.NBATabHead.NBATabHeadView;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.cardview.AbsPlayerCardItemView;
import video.perfection.com.playermodule.playercard.cardview.ICardItemViewForPlayer;
import video.perfection.com.playermodule.view.CommonPlayerModuleTip;
import video.perfection.com.playermodule.view.HorizontalPlayerVolumeView;
import com.kg.v1.monitor.PlaybackHelper;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.network.NetworkUtils;

/**
 * T is the nav item type; setTitleNav takes the page type and the tab id from it and passes them
 * to setupPage.
 */
public class PlayerSquareDataFragment<T extends BaseTitleNav> extends AbsSquareDataFragment<T> implements
		DataLoadCallback, CommonPlayerModuleTip.TipCallback{

	/**
	 * Card put at the top of the next refreshed list on page type 18 when the tab id is "1".
	 * handleRecommendData and handleLoadError insert it and then clear it, along with
	 * pinnedCardStatSource and savedExtra, so it is used once.
	 */
	public static CardDataItemForPlayer pinnedCard;
	/**
	 * Passed as the source to playerInfoListener.onPlayInfoChanged when the pinned card's video
	 * has statistic source 101; cleared together with pinnedCard.
	 */
	public static String pinnedCardStatSource;

	private static final String KEY_AUTO_PLAY = "savedKeyForAutoPlay";
	/**
	 * Bundle key that carries needRefresh across instance state; onCreateView ORs the saved value
	 * back in.
	 */
	private static final String KEY_REFRESH = "savekeyforRefresh";

	/**
	 * Volume view shown on the auto-play page and hidden on page type 18; handlePlayerKey moves it
	 * by one step per volume key.
	 */
	@BindView(R.id.title_line_space_bottom)
	HorizontalPlayerVolumeView mTitleLineSpaceBottom;
	private CommonPlayerModuleTip tipView;
	/**
	 * Scroll position that resumePendingComment restores, taken from the setupPage offset and
	 * reset to 0 once used.
	 */
	private int refreshOffset = 0;
	private boolean waitingForNetwork = false;
	/**
	 * When not empty, shown as a toast after a refresh on page type 19.
	 */
	private String noMoreTip = null;
	/**
	 * True while the next batch is a first page. onAdDataLoaded replaces the list instead of
	 * appending when this is set or the list is refreshing, and onLoadFinished clears it.
	 */
	private boolean userRefreshing = false;
	private boolean loginPending = false;
	/**
	 * Cards handed in by setupPage to show without a network load; null means initViews asks the
	 * strategy for data. resumePendingComment consumes it.
	 */
	private List<CardDataItemForPlayer> pendingList;
	/**
	 * The last non-empty ad and survey lists are kept, so a later page that arrives without them
	 * still gets the earlier ones inserted.
	 */
	private List<RecommendAdStyle> adStyles = null;
	private List<KdSurveyItem> surveyItems = null;
	/**
	 * Once true, every later page-19 batch has its cards marked as having shown the head user
	 * info.
	 */
	private boolean headUserInfoShown = false;
	/**
	 * The NBA header is added to the adapter only once; later batches only reload its scores.
	 */
	private boolean nbaHeadAdded = false;
	private NBATabHeadView nbaTabHeadView;
	private int fromSource;    //数据源（Fragment使用）
	private String loadMoreCursor;//加载更多的摇标识（分页加载）
	private String previousSource;
	private Disposable relatedDataDisposable;//获取播放详细信息的订阅，取消的时候有用
	/**
	 * Tab id from setupPage. getTabId parses it as an int, giving -1 when empty; "1" enables the
	 * pinned card and "129" may add the NBA header.
	 */
	private String tabId;
	/**
	 * Set by setUserVisibleHint: true only when a visible hint arrives before the fragment is
	 * created.
	 */
	private boolean needRequestDataOnCreate;
	/**
	 * True when no pending list was supplied, so initViews shows a loading tip and the page has to
	 * fetch its data.
	 */
	private boolean needLoadData;

	@Subscribe
	public void onNetworkChange(final NetworkChangeEvent event) {
		if(Logger.isDebug()) Logger.d(TAG, event.toString());
		// Related data is requested once per wait: clearing the flag first keeps later connected
		// events from repeating it, and passing null makes requestRelativeData look up the current
		// card itself.
		if(waitingForNetwork && event.isConnected()) {
			waitingForNetwork = false;
			requestRelativeData(null);
		}
	}

	@Subscribe
	public void onUploadVideoEvent(UploadVideoEvent event) {
		// Only page type 19 reacts. While paused it sets needRefresh so checkRefreshOnResume
		// refreshes on return; otherwise it refreshes right away.
		if(usedInWhichPage == 19) {
			if (isPaused) {
				needRefresh = true;
			} else {
				onPageSwitched(true);
			}
		}
	}

	@Subscribe
	public void onUgcVideoDeleteConfirmEvent(CountedNameEvent event) {
		if(event == null || cardAdapter == null) {
			return;
		}
		// The event name carries the id of the deleted video; only the first card with that id is
		// removed.
		String vid = event.getName();
		if(TextUtils.isEmpty(vid)) {
			return;
		}
		List items = cardAdapter.getItems();
		for(Object item: items) {
			CardDataItemForPlayer card = (CardDataItemForPlayer) item;
			if(card != null && card.getVideo() != null) {
				if(TextUtils.equals(card.getVideo().getVideoId(), vid)) {
					cardAdapter.remove(card);
					// When the last card has gone, the empty subscription tip takes the list's
					// place.
					if(cardAdapter.getItems().size() == 0) {
						tipView.showTip(CommonPlayerModuleTip.TipType.NoDataTip_Subscribe);
					}
					// Stopping right after the removal means the loop never continues over the
					// list it has just changed.
					break;
				}
			}
		}
	}

	@Subscribe
	public void checkPushOrH5Event(CheckPushOrH5Event event) {
		// Only page type 18 with a pinned card waiting reacts; the forced refresh lets
		// handleRecommendData put that card at the top.
		if(usedInWhichPage != 18 || pinnedCard == null) {
			return;
		}
		if(Logger.isDebug()) Logger.d(TAG, "check push or h5 to play");
		forceRefreshList();
	}

	@Subscribe
	public void onDigMineralEvent(UserStateEvent userStateEvent) {
		if(TextUtils.isEmpty(userStateEvent.getUserId())) {
			return;
		}

		int i = 0;

		// Finds the first card whose media id equals the event's user id and copies the login and
		// VIP states into that card's relation flags.
		for(; i < cardAdapter.getItems().size(); i++) {
			CardDataItemForPlayer card = cardAdapter.getItems().get(i);
			if(card.getEffectiveVideo().getBasic().getMediaId().equals(userStateEvent.getUserId())) {
				card.getEffectiveVideo().getRelation().setDailyReadMediaAvailable(userStateEvent.isLogin());
				card.getEffectiveVideo().getRelation().setDailyDiamondAvailable(userStateEvent.isVip());
				break;
			}
		}
		// If the loop ran off the end no card matched. For example, with 3 items and no match i
		// ends at 3, becomes -1, and nothing is redrawn.
		if(i >= cardAdapter.getItems().size()) {
			i = -1;
		}
		if(i != -1) {
			cardAdapter.notifyItemChanged(i);
		}
	}

	/**
	 * Moves the static handoff into the adapter: clears it, adds the saved cards, scrolls to the
	 * saved position, and adopts the saved tab id and source.
	 */
	public void consumePendingCards() {
		if (pendingCards != null) {
			setMode(2);
			if (cardAdapter != null) {
				cardAdapter.clear();
				// For saved sources 23 and 31, detail is fetched for the first card only; the
				// result arrives in onVideoInfo.
				if ((savedFromSource == 23 || savedFromSource == 31) && pendingCards.size() > 0) {
					KdVideoItem videoItem = pendingCards.get(0).getVideo();
					detailModel.fetchVideoInfo(videoItem.getVideoId());
				}
				cardAdapter.addAll(pendingCards);
			}
			if (savedScrollPosition >= 0) {
				mSquareRecyclerView.scrollToPosition(savedScrollPosition);
			}
			// The saved tab id becomes the load-more cursor that loadMoreData checks.
			loadMoreCursor = savedTabId;
			fromSource = savedFromSource;
		}
		// The statics are reset even when nothing was pending, so a later page never consumes a
		// stale handoff.
		pendingCards = null;
		savedTabId = null;
		savedFromSource = 0;
		savedScrollPosition = 0;
	}

	/**
	 * Same restore as consumePendingCards, but from the instance pendingList and refreshOffset
	 * that setupPage stored.
	 */
	public void resumePendingComment() {
		setMode(2);
		if(cardAdapter != null) {
			cardAdapter.clear();
			cardAdapter.addAll(pendingList);
		}
		// A negative offset skips the scroll.
		if(mSquareRecyclerView != null && refreshOffset >= 0) {
			mSquareRecyclerView.scrollToPosition(refreshOffset);
		}
		pendingList = null;
		refreshOffset = 0;
	}

	@Override
	public int getPageDef() {
		return usedInWhichPage;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putBoolean(KEY_REFRESH, needRefresh);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getCurrentPageType() {
		// On the auto-play page this stays 0 until consumePendingCards copies savedFromSource,
		// because setupPage returns before setting fromSource there.
		return fromSource;
	}

	/**
	 * Static handoff shared by all instances; filled before an auto-play page opens and consumed
	 * by consumePendingCards.
	 */
	static List<CardDataItemForPlayer> pendingCards;
	/**
	 * Position scrolled to after the handoff is restored; a negative value skips the scroll.
	 */
	static int savedScrollPosition;
	static String savedTabId;
	/**
	 * For saved sources 10 and 1000, initViews moves this into previousSource and clears it;
	 * consuming a pinned card clears it as well.
	 */
	static String savedExtra;
	static int savedFromSource;

	@Override
	protected int getLayoutResId() {
		return R.layout.player_module_fragment_square_data;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The auto-play page depends on the static pendingCards handoff, which initViews (run by
		// super.onCreateView) consumes; if it is null here (for example after the process was
		// recreated) there is nothing to show, so the activity is closed and no view is returned.
		if(pendingCards == null && isAutoPlayPage()) {
			if(Logger.isDebug()) {
				Logger.e(TAG, "playerControlLogic", "data has recycle");
			}
			getActivity().finish();
			return null;
		}
		super.onCreateView(inflater, container, savedInstanceState);
		if(savedInstanceState != null) {
			// OR-ing means a saved true is never lost and a field that is already true stays true.
			needRefresh = savedInstanceState.getBoolean(KEY_REFRESH) || needRefresh;
		}
		StatisticsManager.reportEvent("bf_pv");
		return rootView;
	}

	@Override
	protected void initViews(@Nullable Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		// The tip view is inflated from its ViewStub only once and only on non-auto-play pages, so
		// on the auto-play page tipView stays null and every later tip call checks for that.
		if(!isAutoPlayPage()) {
			if (tipView == null) {
				ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.player_module_tips_viewstub);
				tipView = (CommonPlayerModuleTip) viewStub.inflate();
				tipView.adjustHeight(getResources().getDimensionPixelOffset(R.dimen.margin_55));
			}
			tipView.setTipCallback(this);
		}
		if (isAutoPlayPage()) {
			// savedExtra is moved into previousSource before consumePendingCards runs.
			if (savedFromSource == 10 || savedFromSource == 1000) {
				previousSource = savedExtra;
				savedExtra = null;
			}
			consumePendingCards();
			mTitleLineSpaceBottom.setVisibility(View.VISIBLE);
		} else {
			// A pager page that has not been selected yet only shows a loading tip, animated when
			// visible; requestDataLoad fetches its data later.
			if(isWaitingForData()) {
				if(Logger.isDebug()) {
					Logger.v("TabPager", "----->onCreate mIsNeedRequestDataOnCreate = " + needRequestDataOnCreate + "; data = " + pageData);
				}
				if(tipView != null) {
					tipView.showTip(getUserVisibleHint() ?
							CommonPlayerModuleTip.TipType.LoadingTip :
							CommonPlayerModuleTip.TipType.LoadingTipNoAni);
				}
			} else {
				needLoadData = pendingList == null;
				if (tipView != null) {
					if(needLoadData) {
						tipView.showTip(getUserVisibleHint() ?
								CommonPlayerModuleTip.TipType.LoadingTip :
								CommonPlayerModuleTip.TipType.LoadingTipNoAni);
					} else {
						tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
					}
					// Being offline overrides the tip chosen just above with Retry.
					if(!NetworkUtils.isConnected(getContext())) {
						tipView.showTip(CommonPlayerModuleTip.TipType.Retry);
					}
				}
				// Page 18 hides the volume view and restores any pending list; page 19 goes
				// through loadFollowData, which also checks login.
				if(usedInWhichPage == 18) {
					mTitleLineSpaceBottom.setVisibility(View.GONE);
					if(!needLoadData) {
						resumePendingComment();
					}
				} else if(usedInWhichPage == 19) {
					loadFollowData(needLoadData);
				} else if(Logger.isDebug()) Logger.d(TAG, "mUsedInWhichPage = " + usedInWhichPage + "; is not except source");
			}
		}
	}

	private void loadFollowData(boolean reload) {
		// Logged-in users reload from the strategy or restore the pending list. Otherwise the
		// Login tip is shown and loginPending is set.
		if(UserManager.getInstance().isLoggedIn()) {
			if(reload) {
				reloadFromPresenter();
			} else {
				resumePendingComment();
			}
		} else {
			tipView.showTip(CommonPlayerModuleTip.TipType.Login);
			loginPending = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkRefreshOnResume();
		reloadOrCheckAutoPlayOnResume();
	}

	private void checkRefreshOnResume() {
		// Nothing happens while the page is hidden or not visible to the user.
		if(isHidden || !isUserVisible) {
			return;
		}
		if(18 == getPageDef()) {
			// Page 18 waits for the strategy's cache check and refreshes when needRefresh is set
			// or cached data exists. Other pages refresh on needRefresh alone. Neither refreshes
			// while a load is already running.
			dataLoadStrategy.setCardDataListener(new VideoListPresenter.CacheCallback() {
				@Override
				public void onCacheChecked(boolean hasCacheData) {
					if((needRefresh || hasCacheData) && !isRefreshingOrLoading()) {
						forceRefreshList();
					}
				}
			});
		} else if(needRefresh && !isRefreshingOrLoading()) {
			forceRefreshList();
		}
	}

	public boolean isFollowListShowing() {
		// True only on page 19 with the tip hidden, i.e. while the follow list itself is on
		// screen.
		return 19 == usedInWhichPage && tipView != null && tipView.getCurrentTipType() == CommonPlayerModuleTip.TipType.HideTip;
	}

	public void forceRefreshList() {
		// Setting userRefreshing first makes the coming result replace the list instead of being
		// appended to it.
		userRefreshing = true;
		onPageSwitched(true);
	}

	@Override
	public void loadPageData(boolean restored) {
		// The restored flag is not read; each call goes through the same guarded load.
		requestDataLoad();
	}

	@Override
	public void onPlayStateChanged(boolean show, Object obj) {
		// On page 30 a String argument is taken as a new keyword. If updateKeyword reports a
		// change, or the list is empty, the list is cleared and isDataLoaded is reset so the
		// waiting check in requestDataLoad passes again. setupPage creates a FollowFeedPresenter
		// for page 30.
		if(getPageDef() == 30 && obj != null && (obj instanceof String) && dataLoadStrategy != null &&
				(((FollowFeedPresenter)dataLoadStrategy).updateKeyword(String.valueOf(obj)) || cardAdapter.isEmpty())) {
			userRefreshing = true;
			cardAdapter.clear();
			isDataLoaded = false;
		}
		requestDataLoad();
	}

	/**
	 * Loads the first page only when the page is waiting and nothing is in progress. isDataLoaded
	 * is set first, so repeated calls do nothing until it is reset.
	 */
	public void requestDataLoad() {
		if(isRefreshingOrLoading()) {
			return;
		}
		boolean empty = cardAdapter == null || cardAdapter.isEmpty();
		if(isWaitingForData()) {
			isDataLoaded = true;
			if (dataLoadStrategy.isPreloadEnabled() && !needRefresh) {
				userRefreshing = true;
				dataLoadStrategy.loadFirstPage();
			} else {
				userRefreshing = true;
				// The loading indicator is shown only for an empty list: the tip when it exists,
				// otherwise the pull-refresh spinner.
				if(empty) {
					if(tipView != null) {
						tipView.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
					} else {
						mSquareRecyclerView.setRefreshing(true);
					}
				}
				dataLoadStrategy.loadFirstPage();
			}
		}
	}

	@Override
	protected void onPageSwitched(boolean toCurrent) {
		// toCurrent is not read; every caller ends in a forced refresh of the list view, which
		// runs the refresh path.
		if(mSquareRecyclerView != null) {
			mSquareRecyclerView.forceRefresh();
		}
	}

	private void pullRefreshData(boolean isFromLogin) {
		// Clears the no-more state and drops the cursor so the refreshed list can page again from
		// the start. Statistics are reported only for page 18, and isFromLogin picks the event
		// name.
		resetListState();
		userRefreshing = true;
		loadMoreCursor = null;
		dataLoadStrategy.refresh();
		if(usedInWhichPage == 18) {
			StatisticsManager.reportEvent(isFromLogin ?
					"follow_auto_pull_down_refresh" : "recommend_hand_pull_down_refresh");
		} else if(!(usedInWhichPage == 19 || usedInWhichPage == 30)) {
			if(Logger.isDebug()) {
				Logger.d(TAG, "mUsedInWhichPage = " + usedInWhichPage + "; is not except source, is error");
			}
		}
	}

	@Override
	public void refreshData() {
		pullRefreshData(false);
	}

	/**
	 * Scrolls the list back to the first card and pulls a refresh, as a pull from the top would.
	 */
	public void scrollToTopAndRefresh() {
		mSquareRecyclerView.forceToRefresh();
	}

	@Override
	public void tipCallbackRetry() {
		// userRefreshing is set only when the strategy has no cached data; with a cache, the retry
		// result goes down the append path.
		if(TextUtils.isEmpty(dataLoadStrategy.getCachedData())) {
			userRefreshing = true;
		}
		if(cardAdapter != null && cardAdapter.isEmpty()) {
			tipView.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
		}
		onPageSwitched(true);
		if(usedInWhichPage == 18) {
			if(NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
				StatisticsManager.reportEvent("recommend_server_error_click_refresh");
			} else {
				StatisticsManager.reportEvent("recommend_network_click_refresh");
			}
		}
	}

	@Override
	public void tipCallbackCmd(int type, Object... params) {
		// Command 2 removes the activity through ModuleProxy and command 3 starts login; any other
		// value is ignored.
		switch (type) {
			case 2:
				ModuleProxy.getInstance().removeActivity(getActivity());
				break;
			case 3:
				UserServiceProxy.getInstance().startLoginWithAccount(getActivity(), "login_from_topfollow", LoginStrategy.FOLLOW_TAB);
				break;
		}
	}

	@Override
	public void onVideoInfo(String id, KdVideoItem videoItem) {
		// Applies fetched detail to the card that is playing now, but only when its id matches, so
		// a result that arrives after the user has moved on is dropped. How the detail is merged
		// depends on the statistic source of the card's video.
		if(videoItem == null) {
			return;
		}
		AbsPlayerCardItemView iCardItemView = getPlayingCardView();
		if(iCardItemView != null && iCardItemView.getCardDataItem() != null) {
			CardDataItemForPlayer dataItem = iCardItemView.getCardDataItem();
			KdVideoItem effectiveVideo = dataItem.getVideo();
			// The reload mark is set on the card's current video before the id check, so it is set
			// even when the result is then dropped.
			effectiveVideo.setReloadData(true);
			if(TextUtils.equals(id, effectiveVideo.getVideoId())) {
				boolean needUpdateRelation = false, needUpdateUser = false, needUpdateAll = false;
				// Sources 100, 101, 17 and 23 replace the video outright, carrying over the card's
				// statistic source and reason so that stats keep their attribution.
				if(effectiveVideo.getStatisticFromSource() == 100 ||
						effectiveVideo.getStatisticFromSource() == 101 ||
						effectiveVideo.getStatisticFromSource() == 17 ||
						effectiveVideo.getStatisticFromSource() == 23) {
					videoItem.setStatisticFromSource(effectiveVideo.getStatisticFromSource());
					videoItem.setReason(effectiveVideo.getReason());
					effectiveVideo = videoItem;
					// 相关数据和userInfo都覆盖更新
					needUpdateAll = true;
				} else if(effectiveVideo.getStatisticFromSource() == 9 ||
						effectiveVideo.getStatisticFromSource() == 10 ||
						effectiveVideo.getStatisticFromSource() == 1000) {
					// 覆盖更新userInfo和相关数据
					effectiveVideo.setUserBasic(videoItem.getUserBasic());
					// For sources 9, 10 and 1000 the card keeps its own video object; only the
					// user basic and the relation are taken from the fetched item, and both are
					// redrawn.
					effectiveVideo.setRelation(videoItem.getRelation());
					needUpdateRelation = true;
					needUpdateUser = true;
				} else if(effectiveVideo.getStatisticFromSource() == 31) {
					// 相关数据和userInfo都覆盖更新
					if (effectiveVideo.getUserBasic() == null) {
						// Source 31 replaces the video keeping only the reason; the user part is
						// redrawn only if the old video had no user basic.
						needUpdateUser = true;
					}
					needUpdateRelation = true;
					videoItem.setReason(effectiveVideo.getReason());
					effectiveVideo = videoItem;
				} else {
					// Source 11 and every other source take only the relation.
					if(effectiveVideo.getStatisticFromSource() == 11) {
						effectiveVideo.setRelation(videoItem.getRelation());
						// 更新Relation
						needUpdateRelation = true;
					} else {
						// 更新Relation
						effectiveVideo.setRelation(videoItem.getRelation());
						needUpdateRelation = true;
					}
				}

				// Written back in every case, including when effectiveVideo is still the card's
				// own object.
				dataItem.setVideo(effectiveVideo);

				// A full replace rebinds the whole card, saves it through the strategy and passes
				// the new item to the player with command 11. Partial updates send card actions
				// instead: for source 10 that is action 3 (user) then action 2 (relation); for
				// source 11 only action 2.
				if(needUpdateAll) {
					iCardItemView.bindCardData2CardView(dataItem);
					dataLoadStrategy.saveCardData(dataItem);
					if(Logger.isDebug()) {
						Logger.d(TAG, ">>>> onVideoInfo" + " >>>>> needUpdateAll");
					}
					if(player != null) {
						player.simpleCmd(11, effectiveVideo);
					}
				} else {
					if(Logger.isDebug()) {
						Logger.d(TAG, ">>>> onVideoInfo" + " >>>>> no needUpdateAll" + ", needUpdateRelation = " + needUpdateRelation + ", needUpdateUser" + needUpdateUser);
					}
					if(needUpdateUser) {
						dispatchCardCommand(iCardItemView, null, 3);
					}
					if(needUpdateRelation) {
						dispatchCardCommand(iCardItemView, null, 2);
					}
				}
			} else {
				if(Logger.isDebug()) Logger.d(TAG, "丢弃视频详情#viewPagerHasChange");
			}
		} else {
			if(Logger.isDebug()) Logger.d(TAG, "丢弃视频详情#viewPagerHasGone , iCardItemView = " + iCardItemView);
		}
	}

	public void dispatchCardCommand(AbsPlayerCardItemView curView, AbsPlayerCardItemView oldView, int actionType) {
		// oldView is not read; the action goes to curView with no arguments.
		if(curView != null) {
			curView.dispatchAction(actionType, new Object[0]);
		}
	}

	private void requestRelativeData(ICardItemViewForPlayer iCardItemView) {
		// 获取当前播放的ICardItemView
		if (iCardItemView == null) {
			// When no view is passed, findCurrentCardView supplies one; a null result ends the
			// method.
			iCardItemView = findCurrentCardView();
		}
		if(Logger.isDebug())
			Logger.d(TAG,  ">>>> executeRequestRelativeData" + "  >>>>> " +" iCardItemView = " + iCardItemView + " \n "
				+ (iCardItemView != null? (Object) iCardItemView.getCardDataItem() : "iCardItemView == null") + "\n"
				+ (iCardItemView != null && iCardItemView.getCardDataItem() != null ? (Object) iCardItemView.getCardDataItem().getEffectiveVideo():" can't get bean from null"));

		if (iCardItemView == null) {
			return;
		}

		CardDataItemForPlayer dataItem = iCardItemView.getCardDataItem();

		if (dataItem == null || dataItem.getVideo() == null) {
			return;
		}

		KdVideoItem videoItemByEffectiveSource = dataItem.getVideo();
		// 没有相关数据时请求一下相关数据
		if(videoItemByEffectiveSource.getRelation() == null) {
			relatedDataDisposable = detailModel.fetchVideoInfo(videoItemByEffectiveSource.getVideoId());
			super.addRxDestroy(relatedDataDisposable);
		}
	}

	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	@Override
	public void reload() {
		loadMoreData();
	}

	private void loadMoreData() {
		// When offline, a network error listener is bound and nothing is requested.
		if(!PlaybackHelper.checkNetworkAvailable(false)) {
			bindNetworkErrorListener();
			return;
		}
		// Sources 18 and 30 always request the next page without checking the cursor, with
		// userRefreshing cleared so the batch is appended. The other sources stop when the cursor
		// is empty: for example, fromSource 19 with a null cursor shows the no-more footer and
		// sends no request.
		if(fromSource == 18 || fromSource == 30) {
			userRefreshing = false;
			requestPage(false);
			StatisticsManager.reportEvent("recommend_pull_up_load_data");
		} else if(fromSource == 19) {
			if(TextUtils.isEmpty(loadMoreCursor)) {
				if(Logger.isDebug()) Logger.d(TAG, "no more data for FollowPage");
				mSquareRecyclerView.setFootViewVisibile(View.VISIBLE);
				mSquareRecyclerView.setNoMore(true);
			} else {
				requestPage(false);
				StatisticsManager.reportEvent("follow_pull_up_load_data");
			}
		} else if(fromSource == 9 || fromSource == 11) {
			if(TextUtils.isEmpty(loadMoreCursor)) {
				if(Logger.isDebug()) Logger.d(TAG, "no more data for user video list");
			} else {
				loadUserVideos();
			}
		} else if(fromSource == 10 || fromSource == 1000) {
			if(TextUtils.isEmpty(loadMoreCursor)) {
				if(Logger.isDebug()) Logger.d(TAG, "no more data for user favorite list");
			} else {
				loadUserFavorites();
			}
		} else {
			if(Logger.isDebug()) Logger.d(TAG, "ignore load more for FromSource = " + fromSource);
		}
	}

	public boolean interceptVolumeKey(KeyEvent event) {
		// With an empty list the key is reported as handled without reaching the player.
		if (cardAdapter == null || cardAdapter.isEmpty()) {
			return true;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys also send command 10 with code 10087 to the player. The final result
			// comes from the player, or false when there is no player.
			if (player != null) {
				player.simpleCmd(10, 10087);
			}
		}

		if (player != null) {
			return player.shouldAbortInterceptVolumeChange(event);
		}
		return false;
	}

	public boolean handleKeyEvent(KeyEvent event) {
		boolean isUsed = false;
		// An empty list consumes the key. Only the auto-play page handles volume keys, and a
		// handled key is also forwarded to interceptVolumeKey, whose result is not used.
		if (cardAdapter == null || cardAdapter.isEmpty()) {
			return true;
		}

		if (isAutoPlayPage()) {
			isUsed = handlePlayerKey(event);
		}
		if (isUsed) {
			interceptVolumeKey(event);
		}
		return isUsed;
	}

	private boolean handlePlayerKey(KeyEvent event) {
		int i = event.getKeyCode();

		// Volume down moves the view by -1 and volume up by +1; any other key is left unhandled.
		if (i == KeyEvent.KEYCODE_VOLUME_DOWN) {
			mTitleLineSpaceBottom.adjustVolume(-1);
			return true;
		}

		if (i == KeyEvent.KEYCODE_VOLUME_UP) {
			mTitleLineSpaceBottom.adjustVolume(1);
			return true;
		}
		return false;
	}

	public void setPageType(int pageType) {
		// The check uses the page state before the assignment. An auto-play page accepts any type;
		// other pages accept only 18 or 19 and throw for anything else.
		if(isAutoPlayPage() || pageType == 18 || pageType == 19) {
			usedInWhichPage = pageType;
		} else {
			throw new IllegalArgumentException("only support RecommendPlayerPage or SubscribePlayerPage or PlayerPage");
		}
	}

	public List<CardDataItemForPlayer> getCardList() {
		if(cardAdapter != null) {
			return cardAdapter.getItems();
		}
		// Null until the adapter exists.
		return null;
	}

	public String getLoadMoreCursor() {
		return loadMoreCursor;
	}

	public int getCurrentPosition() {
		if(layoutManager != null)
			return layoutManager.findFirstVisibleItemPosition();
		// -1 when there is no layout manager yet.
		return -1;
	}

	public boolean isRefreshingOrLoading() {
		// Without a list view or a strategy this reports idle, so callers go ahead.
		if(mSquareRecyclerView == null || dataLoadStrategy == null) {
			return false;
		}
		return mSquareRecyclerView.isLoading() || dataLoadStrategy.isLoading();
	}

	public boolean isListLoadingMore() {
		// Returns the list view's refreshing state; onAdDataLoaded and handleLoadError treat that
		// as a refresh in progress.
		return mSquareRecyclerView.isRefreshing();
	}

	/**
	 * Handles batches for pages 18 and 19: it records statistics, adds the pinned card and ad and
	 * survey cards, and shows empty tips.
	 */
	private void handleRecommendData(List<CardDataItemForPlayer> dataList, boolean refreshing) {
		markRecommendShown();
		recordRecommendImpression();
		if(refreshing) {
			setMode(5);
			if(dataLoadStrategy.isPreloadEnabled()) {
				resetListState();
			}
			if(usedInWhichPage == 19) {
				EventBus.getDefault().post(new ConnectionEvent(true));
			}
			refreshing = true;
		}
		if(refreshing) {
			if(usedInWhichPage == 18) {
				// On page 18 an empty refresh shows an error toast when visible, unless the pinned
				// card is about to fill the list.
				if (dataList.isEmpty()
						&& isVisibleToUser()
						&& (pinnedCard == null || !isTabFlagSet())) {
					Tip.makeText(getActivity(), getString(R.string.kg_square_refresh_data_error)).show();
				}
			} else if(usedInWhichPage == 19 && !TextUtils.isEmpty(noMoreTip)) {
				Tip.makeText(getActivity(), noMoreTip).show();
			}
		}
		if(refreshing && usedInWhichPage == 18 &&
				pinnedCard != null && isTabFlagSet()) {
			// The pinned card goes to index 0 of the incoming batch, so after replaceItems it is
			// the first item.
			dataList.add(0, pinnedCard);
			String statSource = pinnedCardStatSource;
			if (pinnedCardStatSource != null && playerInfoListener != null && pinnedCard.getEffectiveVideo() != null) {
				if(pinnedCard.getEffectiveVideo().getStatisticFromSource() == 101) {
					KdVideoItem video = pinnedCard.getEffectiveVideo();
					playerInfoListener.onPlayInfoChanged(video.getVideoId(), video.getContentId(),
							video.getImpressionId(), true, null, video.getUserId(), true, statSource);
				}
			}

			dataLoadStrategy.saveCardData(pinnedCard);
			pinnedCard = null;
			pinnedCardStatSource = null;
			savedExtra = null;
		}
		// totalCount is the adapter index where this batch starts, and ads and surveys are placed
		// relative to it. For example, appending 10 cards to 20 gives 20; a refresh gives 0.
		int totalCount = 0;
		List<CardDataItemForPlayer> existList = cardAdapter.getItems();
		if(existList != null) {
			totalCount = existList.size();
		}
		if(refreshing) {
			totalCount = 0;
			cardAdapter.replaceItems(dataList);
		}else {
			cardAdapter.addAll(dataList);
		}
		if(adStyles != null && !adStyles.isEmpty()) {
			cardAdapter.insertAds(totalCount, adStyles);
		}
		if(surveyItems != null && !surveyItems.isEmpty()) {
			cardAdapter.insertSurveyCard(totalCount, surveyItems);
		}
		// Notifying and scrolling to the top happen only for a non-empty batch.
		if(!dataList.isEmpty()) {
			notifyAdapterChanged();
			if(refreshing) {
				mSquareRecyclerView.scrollToPosition(0);
			}
		}
		showEmptyTipIfNeeded(dataList, refreshing);
		// With a preload-enabled strategy, each delivered batch triggers loadByType(TYPE_REFRESH).
		if(dataLoadStrategy != null && dataLoadStrategy.isPreloadEnabled()) {
			loadByType(TYPE_REFRESH);
		}
		if(Logger.isDebug()) Logger.d(TAG, "loadDataFromRecommendOrFollow ok : " + dataList.size());
	}

	private void showEmptyTipIfNeeded(List<CardDataItemForPlayer> dataList, boolean refreshing) {
		// An empty append marks the list as having no more pages. An empty refresh picks a tip by
		// page: 19 shows the subscription empty tip, 30 the search empty tip, and others Retry;
		// pages 19 and others hide the tip when the adapter still holds items.
		if(!dataList.isEmpty()) {
			return;
		}
		if(!refreshing) {
			markNoMore();
		} else if(tipView != null) {
			if(usedInWhichPage == 19) {
				tipView.showTip(cardAdapter.isEmpty() ? CommonPlayerModuleTip.TipType.NoDataTip_Subscribe : CommonPlayerModuleTip.TipType.HideTip);
			} else if(getPageDef() == 30) {
				tipView.showTip(CommonPlayerModuleTip.TipType.NoDataTip_Search);
			} else {
				tipView.showTip(cardAdapter.isEmpty() ? CommonPlayerModuleTip.TipType.Retry : CommonPlayerModuleTip.TipType.HideTip);
			}
		}
	}

	private void recordRecommendImpression() {
		if(usedInWhichPage != 18) {
			return;
		}
		// The tab id must be numeric when it is not empty, or Integer.valueOf throws. Only
		// positive ids are counted.
		int tabIdInt = (TextUtils.isEmpty(tabId)) ? -1 : Integer.valueOf(tabId);
		if(tabIdInt > 0) {
			if(userRefreshing) {
				// A refresh bumps the index entry starting from at least 1, so a stored 0 becomes
				// 2; an append bumps the value entry starting from at least 0.
				int index = Math.max(1, PopularConfig.indexMap.get(tabIdInt));
				PopularConfig.indexMap.put(tabIdInt, index + 1);
			} else {
				int value = Math.max(0, PopularConfig.valueMap.get(tabIdInt));
				PopularConfig.valueMap.put(tabIdInt, value + 1);
			}
		}
	}

	private boolean isTabFlagSet() {
		return TextUtils.equals(tabId, "1");
	}

	private void handleLoadError(final Throwable ex) {
		boolean isLoading = isListLoadingMore();
		// Only page 18 during a refresh reacts. If the pinned card applies, it is still added and
		// shown, and the error toast is suppressed; otherwise an error or no-connection toast
		// appears when the page is visible.
		if((userRefreshing || isLoading) && usedInWhichPage == 18) {
			boolean tipShow = false;
			if(pinnedCard != null && isTabFlagSet()) {
				cardAdapter.add(pinnedCard, true);

				String statSource = pinnedCardStatSource;
				if (pinnedCardStatSource != null && playerInfoListener != null && pinnedCard.getEffectiveVideo() != null) {
					if(pinnedCard.getEffectiveVideo().getStatisticFromSource() == 101) {
						KdVideoItem video = pinnedCard.getEffectiveVideo();
						playerInfoListener.onPlayInfoChanged(video.getVideoId(), video.getContentId(),
								video.getImpressionId(), true, null, video.getUserId(), true, statSource);
					}
				}

				pinnedCard = null;
				pinnedCardStatSource = null;
				savedExtra = null;
				tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);

				// Worker message 1 is posted after 250 ms, as onCardsLoaded also does after
				// filling the list.
				mWorkerHandler.sendEmptyMessageDelayed(1, 250);
				mSquareRecyclerView.scrollToPosition(0);
				tipShow = true;
			}
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				if(isVisibleToUser() && !tipShow) {
					Tip.makeText(getActivity(), getString(R.string.kg_square_refresh_data_error)).show();
				}
			} else {
				// no connect
				if(isVisibleToUser() && !tipShow) {
					Tip.makeText(getActivity(), getString(R.string.net_tip_no_connect)).show();
				}
			}
		}
		if(Logger.isDebug()) Logger.d(TAG, "loadDataFromRecommendOrFollow fail : " + ex.toString());
	}

	public void updatePullRefreshEnabled() {
		// Pull to refresh is enabled only while the user follows at least one account.
		mSquareRecyclerView.setPullRefreshEnabled(UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() > 0);
	}

	public void reloadFromPresenter() {
		dataLoadStrategy.loadFirstPage();
	}

	public void setHeadUserInfoShown(boolean shown) {
		headUserInfoShown = shown;
	}

	public void requestPage(boolean refresh) {
		if(refresh) {
			dataLoadStrategy.refresh();
		} else {
			dataLoadStrategy.loadMore();
		}
	}

	public int getTabId() {
		// -1 for an empty tab id; a non-numeric id throws.
		return TextUtils.isEmpty(tabId) ? -1 : Integer.valueOf(tabId);
	}

	private void markRecommendShown() {
		if(getPageDef() == 18) {
			// Records in PlayerFragmentForSquareContainer.navStates, keyed by tab id, that this
			// tab has shown data.
			PlayerFragmentForSquareContainer.navStates.put(getTabId(), true);
		}
	}

	@Override
	public void onAdDataLoaded(List<CardDataItemForPlayer> dataList, @Nullable List<RecommendAdStyle> adStyles, @Nullable List<KdSurveyItem> surveyItems, String nextPageParam) {
		if (tipView != null) {
			tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
		}
		// The cursor is replaced with every batch, so an empty next-page value stops load-more for
		// the sources that check it.
		loadMoreCursor = nextPageParam;
		// Fixed before the list changes: true means the batch replaces the list, false means it is
		// appended.
		final boolean isRefresh = userRefreshing || isListLoadingMore();
		if (adStyles != null && adStyles.size() > 0) {
			this.adStyles = adStyles;
		}
		if (surveyItems != null && surveyItems.size() > 0) {
			this.surveyItems = surveyItems;
		}
		if (getPlayerPageType() == 19) {
			// Once the user follows nobody, or the head info has been shown, the flag latches and
			// every card in this and later batches is marked.
			if (UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0 || headUserInfoShown) {
				headUserInfoShown = true;
				for (CardDataItemForPlayer d1 : dataList) {
					d1.getEffectiveVideo().setHasShowHeadUserInfo(true);
				}
			}

			if (UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0) {
				// The "not concerned" header is added once while the follow count is zero and
				// removed as soon as it is positive.
				View headerView = getRecyclerAdapter().getHeaderView();
				if (headerView == null) {
					View v = getLayoutInflater().inflate(R.layout.player_view_not_concerned, null);
					getRecyclerAdapter().addHeaderView(v);
				}
			} else {
				getRecyclerAdapter().removeHeaderView();
			}
		}
		if (getPlayerPageType() == 18) {
			// Tab "129" gets the NBA header only when the nbaGameHeadOpen config value is 1.
			if (tabId.equals("129") && AppConfig.getInstance().getInt("nbaGameHeadOpen", 0) == 1) {
				if (!nbaHeadAdded) {
					nbaHeadAdded = true;
					nbaTabHeadView = new NBATabHeadView(getContext());
					getRecyclerAdapter().addHeaderView(nbaTabHeadView);
				} else {
					//刷新时重新加载
					nbaTabHeadView.loadScores();
				}
			}
		}

		if (getPlayerPageType() == 18 || getPlayerPageType() == 19) {
			handleRecommendData(dataList, isRefresh);
		} else {
			// Pages other than 18 and 19 replace or append directly; an empty batch only goes on
			// to the empty-tip check.
			if (!dataList.isEmpty()) {
				if(isRefresh) {
					cardAdapter.replaceItems(dataList);
				} else {
					cardAdapter.addAll(dataList);
				}
				notifyAdapterChanged();
				tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
			}
			showEmptyTipIfNeeded(dataList, isRefresh);
			if (Logger.isDebug()) {
				Logger.d(TAG, "loadUserFavoriteVideo ok: " + dataList.size());
			}
		}
	}

	@Override
	public void onError(Throwable ex) {
		if (tipView != null) {
			tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
		}
		if (Logger.isDebug()) {
			Logger.d(TAG, "loadUserFavoriteVideo fail: " + ex);
		}
		// Pages 18 and 19 get the pinned-card and toast handling first.
		if (usedInWhichPage == 18 || usedInWhichPage == 19) {
			handleLoadError(ex);
		}
		// An empty list during a refresh shows Retry; otherwise a network error listener is bound.
		// Either way the list view's refresh state is closed with the current item count.
		if (tipView != null && cardAdapter.isEmpty() && isListLoadingMore()) {
			tipView.showTip(CommonPlayerModuleTip.TipType.Retry);
		} else {
			bindNetworkErrorListener();
		}
		mSquareRecyclerView.refreshComplete(cardAdapter.getItemCount());
	}

	@Override
	public void onLoadFinished() {
		if(Logger.isDebug()) Logger.i(TAG, "loadUserFavoriteVideo finish");
		// Clearing both flags means the next batch is appended unless a new refresh sets
		// userRefreshing again.
		userRefreshing = false;
		needRefresh = false;
		mSquareRecyclerView.refreshComplete(cardAdapter.getItemCount());
		if(usedInWhichPage == 18 || usedInWhichPage == 19) {
			EventBus.getDefault().post(new SquareDataLoadedEvent());
		}
	}

	@Override
	public void setTitleNav(T NaviData) {
		// Setting pageData makes isWaitingForData true until requestDataLoad runs.
		this.pageData = NaviData;
		setupPage(NaviData.getPagDef(), null, 0, null, NaviData.getId());
	}

	public void setupPage(int type, @Nullable String cursor, int offset, @Nullable List<CardDataItemForPlayer> dataList) {
		// Uses an empty tab id, so getTabId returns -1.
		setupPage(type, cursor, offset, dataList,"");
	}

	public void setupPage(int type, @Nullable String cursor, int offset, @Nullable List<CardDataItemForPlayer> dataList, String tabId) {
		this.tabId = tabId;
		this.loadMoreCursor = cursor;
		this.usedInWhichPage = type;
		// These three fields are set for every page. The auto-play page returns here because its
		// data comes from the static handoff.
		if(isAutoPlayPage()) {
			return;
		}
		this.fromSource = type;
		this.loadMoreCursor = cursor;
		this.refreshOffset = offset;
		this.pendingList = dataList;
		// The strategy is created only once; later calls keep the first one even if the type
		// changes.
		if(dataLoadStrategy == null) {
			if (usedInWhichPage == 19) {
				dataLoadStrategy = new FollowLoadStrategy(this);
			} else if (usedInWhichPage == 18) {
				dataLoadStrategy = new RecommendFeedPresenter(this, getTabId());
			} else if (usedInWhichPage == 30) {
				if (mSquareRecyclerView != null) {
					mSquareRecyclerView.setPullRefreshEnabled(false);
				}
				pullRefreshEnabled = false;
				if (dataLoadStrategy == null) {
					dataLoadStrategy = new FollowFeedPresenter(this, cursor, tabId);
				} else if (dataLoadStrategy instanceof FollowFeedPresenter) {
					((FollowFeedPresenter) dataLoadStrategy).updateKeyword(cursor);
				}
			}
		}
		// When the view already exists the state is applied now; otherwise initViews applies it
		// when the view is built.
		if(isAdded() && rootView != null) {
			boolean reloadData = pendingList == null || pendingList.isEmpty();
			if(!reloadData) {
				resumePendingComment();
			}
			if(reloadData) {
				boolean isValid = false;
				// Page 19 reloads only for a logged-in user who follows someone or owns videos.
				// For example, with 0 follows and 0 own videos the empty tip shows, the list is
				// cleared and nothing is requested.
				if(usedInWhichPage == 19) {
					if(UserManager.getInstance().isLoggedIn()) {
						if(UserManager.getInstance().getUserInfo().getStatistics().getFollowNum() <= 0 &&
								UserManager.getInstance().getUserInfo().getStatistics().getVideoNumOwn() <= 0) {
							tipView.showTip(CommonPlayerModuleTip.TipType.NoDataTip_Subscribe);
						} else {
							isValid = true;
						}
					} else {
						tipView.showTip(CommonPlayerModuleTip.TipType.Login);
					}
					setMode(5);
					cardAdapter.clear();
					if(isValid) {
						reloadFromPresenter();
					}
				}
				if(!isValid && usedInWhichPage != 18) {
					if(Logger.isDebug()) Logger.d(TAG, "should reload data but appear fault params");
				}
			} else {
				if(tipView != null) {
					tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
				}
			}
		} else {
			if(Logger.isDebug()) Logger.d(TAG, "wait onCreateView until called");
		}
	}

	private AbsPlayerCardItemView findCurrentCardView() {
		if(mSquareRecyclerView != null && layoutManager != null) {
			return null;
		}
		return null;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(Logger.isDebug()) {
			Logger.e(TAG, ">>>>>> " + hashCode() + " ： isVisibleToUser = " + isVisibleToUser);
		}
		// A non-animated loading tip is switched to the animated one when the page becomes
		// visible.
		if(isVisibleToUser && tipView != null && tipView.getCurrentTipType() == CommonPlayerModuleTip.TipType.LoadingTipNoAni) {
			tipView.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
		}

		// True only when the visible hint arrives before the fragment has been created.
		needRequestDataOnCreate = isCreated ? false : isVisibleToUser;
	}

	private void reloadOrCheckAutoPlayOnResume() {
		boolean isValid = true;
		// Page 19 with needRefresh clears the list and reloads, and the auto-play check is
		// skipped.
		if (usedInWhichPage == 19 && needRefresh) {
			isValid = false;
			setMode(5);
			if(tipView != null) {
				tipView.showTip(CommonPlayerModuleTip.TipType.LoadingTip);
			}
			cardAdapter.clear();
			onPageSwitched(true);
		}
		boolean needCheck = false;
		// The auto-play page consumes any handoff that is still pending instead of checking
		// auto-play.
		if (isAutoPlayPage() && pendingCards != null) {
			consumePendingCards();
		} else {
			needCheck = isValid;
		}
		if(needCheck) {
			checkAutoPlayOnResume();
		} else {
			if(Logger.isDebug()) Logger.d(TAG, "checkIsNeedAutoPlayOnResume", "no need check auto play");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 8 with RESULT_OK, the card at the returned index gets action 6; a missing
		// index (-1) is ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 8) {
			int cardIndex = data.getIntExtra("index", -1);
			if (cardIndex >= 0) {
				AbsPlayerCardItemView cardView = getCardViewAt(cardIndex);
				if (cardView != null) {
					cardView.dispatchAction(6, new Object[0]);
				}
			}
		}
	}

	@Override
	public void onCardsLoaded(@NonNull List<CardDataItemForPlayer> cardList, boolean isNew) {
		// A new-data signal only starts the refreshing spinner and returns. An empty list is
		// ignored; otherwise the list is replaced, scrolled to the top and redrawn, and the tip is
		// hidden.
		if(isNew && mSquareRecyclerView != null) {
			mSquareRecyclerView.setRefreshing(true);
			return;
		}
		if(cardList.isEmpty()) {
			return;
		}
		if(cardAdapter != null) {
			cardAdapter.replaceItems(cardList);
		}
		if(mSquareRecyclerView != null) {
			mSquareRecyclerView.scrollToPosition(0);
		}
		notifyAdapterChanged();
		mWorkerHandler.sendEmptyMessageDelayed(1, 250);
		if (tipView != null) {
			tipView.showTip(CommonPlayerModuleTip.TipType.HideTip);
		}
	}

	@Override
	public void onSubscribe(@NonNull Disposable d) {
		// Registered through addRxDestroy, as requestRelativeData does with its fetch.
		addRxDestroy(d);
	}

	/**
	 * Bulk changes follow (a restore or a reload), so the adapter skips per-item animations.
	 */
	private void setMode(int mode) {
		if (cardAdapter != null) {
			cardAdapter.enableBatchMode();
		}
	}

	/**
	 * A page in a tab pager waits until its tab is selected before it loads.
	 */
	private boolean isWaitingForData() {
		return pageData != null && !isDataLoaded;
	}

	private void notifyAdapterChanged() {
		// Redraws the whole list; does nothing before the adapter exists.
		if (recyclerAdapter != null) {
			recyclerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A list loaded from the first page again may load more pages.
	 */
	private void resetListState() {
		if (mSquareRecyclerView != null) {
			mSquareRecyclerView.setNoMore(false);
		}
	}

	private void loadUserVideos() {}

	private void loadUserFavorites() {}
}
