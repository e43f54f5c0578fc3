/*
 * Loads the current user's bet history page by page and turns each bet into a PlayerData row for
 * the host view. refresh() sets the shared pageNumber to 1 and loadMore() moves it up by one, and
 * both then call loadBetHistory(). That method records which page it asked for. When the answer
 * arrives on the main thread, it is dropped if pageNumber has changed since the request was sent.
 * Each bet is joined to its user and game entries from the response maps, and the rows replace the
 * list for page 1 or are appended for later pages.
 */
package video.perfection.com.playermodule.nba.presenter;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.nba.NBABetHistoryBean;
import video.perfection.com.commonbusiness.model.nba.NBABetHistoryBetListBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.nba2.PlayerCommentContract;
import video.perfection.com.playermodule.model.PlayerData;
import video.perfection.com.playermodule.musicinfo.LogUtil;

/**
 * bet history of the current user
 */
public class BetHistoryPresenter extends PlayerCommentContract.PlayerCommentPresenter {

    /**
     * size of one page
     */
    public int pageSize = 20;
    /**
     * current page number
     */
    private int pageNumber = 1;

    /**
     * Holds the subscription of the latest loadBetHistory() call; each call overwrites it, and
     * release() disposes it if it is still running.
     */
    private io.reactivex.disposables.Disposable request;

    public BetHistoryPresenter(PlayerCommentContract.PlayerCommentView view, BaseView host) {
        super(view, host);
    }

    @Override
    public void release() {
        super.release();
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }

    @Override
    public void refresh() {
        // Resetting before the request means any answer for an older page fails the page check in
        // the success consumer.
        pageNumber = 1;
        loadBetHistory();
    }

    @Override
    public void loadMore() {
        // The page number goes up before the request is sent and goes back down if it fails.
        // Only refresh() sets it back to 1.
        pageNumber = pageNumber + 1;
        loadBetHistory();
    }

    private void loadBetHistory() {
        // Captured so both callbacks can tell whether pageNumber changed while the request was in
        // flight, since they read pageNumber again when they run.
        final int page = pageNumber;
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("userId", UserManager.getInstance().getUserId());
        // The gameState parameter takes its value from host.getCommentCount().
        queryMap.put("gameState", host.getCommentCount());
        queryMap.put("page", pageNumber);
        queryMap.put("size", pageSize);
        // The network call runs on the io scheduler, and both consumers run on the Android main
        // thread, so the host is updated there.
        request = ApiServiceManager.getInstance().getApiService().getNbaUserBetHistory(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBABetHistoryBean>>() {
                    @Override
                    public void accept(BaseResponse<NBABetHistoryBean> response) throws Exception {
                        // Example: loadMore() sends page 3, then refresh() sets pageNumber to 1;
                        // when the page 3 answer arrives, 3 differs from 1 and it is ignored.
                        if (page != pageNumber) {
                            return;
                        }
                        // Null data, a null bet list and an empty bet list end in showEmpty() on
                        // the first page and end the list on later pages.
                        if (response.getData() != null && response.getData().getBetList() != null && !response.getData().getBetList().isEmpty()) {
                            List<PlayerData> datas = new ArrayList<>();
                            for (NBABetHistoryBetListBean nbaBetHistoryBetListBean : response.getData().getBetList()) {
                                PlayerData playerData = new PlayerData();
                                playerData.setBetHistory(nbaBetHistoryBetListBean);
                                if (response.getData().getUserInfos() != null) {
                                    // Finds the user entry whose key equals the bet's user id; the
                                    // first match wins, and the row keeps no user when no key
                                    // matches.
                                    for (String key : response.getData().getUserInfos().keySet()) {
                                        if (nbaBetHistoryBetListBean.getUserId().equals(key)) {
                                            playerData.setUser(response.getData().getUserInfos().get(key));
                                            break;
                                        }
                                    }
                                }
                                if (response.getData().getGameInfos() != null) {
                                    // Does the same lookup for the game entry, keyed by the bet's
                                    // game id; an unmatched bet keeps no scores.
                                    for (String key : response.getData().getGameInfos().keySet()) {
                                        if (nbaBetHistoryBetListBean.getGameId().equals(key)) {
                                            playerData.setScores(response.getData().getGameInfos().get(key));
                                            break;
                                        }
                                    }
                                }
                                datas.add(playerData);
                            }
                            // The page is the one the request was sent for; responses for an
                            // older page are dropped above. An empty or null page token tells the
                            // view there is nothing more to load.
                            if (page == 1) {
                                host.showComments(
                                        datas, TextUtils.isEmpty(response.getData().getPageToken()));
                            } else {
                                host.appendComments(
                                        datas, TextUtils.isEmpty(response.getData().getPageToken()));
                            }
                        } else if (page > 1) {
                            host.appendComments(
                                    new ArrayList<PlayerData>(), true);
                        } else {
                            host.showEmpty();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, apart from restoring the page number. The view
                        // gets no callback.
                        if (page > 1 && page == pageNumber) {
                            // Example: at pageNumber 2, loadMore() asks for page 3 and fails, so
                            // pageNumber goes back to 2 and the next loadMore() asks for 3 again.
                            // A failure on page 1, or one overtaken by refresh(), leaves
                            // pageNumber alone.
                            pageNumber = page - 1;
                        }
                        LogUtil.logError("userNBABetHistory", throwable);
                    }
                });
    }
}
