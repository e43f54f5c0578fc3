/*
 * Feeds a scores list with games around a baseDate and with pages of the bet list. The public load
 * methods check the network first and show a toast instead of loading when it is down. Otherwise
 * loadScores(type) picks the date to send, and its answer replaces the list, appends to it or goes
 * to the history part, depending on type. retry() and refreshScores() both go through loadBets(),
 * which shares pageNumber and either sets it to 1 or moves it up. release() disposes the two
 * latest requests.
 */
package video.perfection.com.playermodule.nba.presenter;

import android.app.Activity;
import android.text.TextUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.nba.NBABetListBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresListBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba2.ScoresContract;
import video.perfection.com.playermodule.musicinfo.LogUtil;
import video.yixia.tv.lab.network.NetworkUtils;
import com.kg.v1.util.DateUtils;

/**
 * list of scores
 */
public class ScoresListPresenter extends ScoresContract.ScoresPresenter {

    /**
     * size of one page
     */
    public int pageSize = 20;
    /**
     * page number of the bet list
     */
    private int pageNumber = 1;
    /**
     * baseDate to load, format:yyyy-MM-dd
     */
    public String baseDate = DateUtils.getCurrentDate();

    /**
     * Latest scores subscription; each new call overwrites this field and release() disposes it.
     */
    private io.reactivex.disposables.Disposable scoresRequest;
    private io.reactivex.disposables.Disposable betListRequest;

    public ScoresListPresenter(ScoresContract.ScoresView view, BaseView host) {
        super(view, host);
    }

    @Override
    public void release() {
        super.release();
        if (scoresRequest != null && !scoresRequest.isDisposed()) {
            scoresRequest.dispose();
        }
        if (betListRequest != null && !betListRequest.isDisposed()) {
            betListRequest.dispose();
        }
    }

    @Override
    public void loadScores() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // getContext() must be an Activity here, since it is cast to show the toast.
            Tip.makeText((Activity) getContext(), R.string.net_tip_no_connect).show();
        } else {
            loadScores(0);
        }
    }

    @Override
    public void loadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Tip.makeText((Activity) getContext(), R.string.net_tip_no_connect).show();
        } else {
            loadScores(1);
        }
    }

    @Override
    public void loadHistory() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Tip.makeText((Activity) getContext(), R.string.net_tip_no_connect).show();
        } else {
            loadScores(2);
        }
    }

    @Override
    public void retry() {
        // Loads the first bet page, whose entries are appended to the scores.
        loadBets(false);
    }

    @Override
    public void refreshScores() {
        // Loads the next bet page, whose entries go to showHistory().
        loadBets(true);
    }

    /**
     * @param type 0 keeps the current baseDate, 1 takes it from the first shown game, 2 from the last shown game
     */
    private void loadScores(final int type) {
        switch (type) {
            case 1:
                // Reads the first game already shown, so this type needs a non-empty shown list.
                // Its "yyyy-MM-dd HH:mm" time is parsed and formatted again as "yyyy-MM-dd", which
                // drops the hour and minute.
                baseDate = DateUtils.formatMillis("yyyy-MM-dd", DateUtils.parseToMillis("yyyy-MM-dd HH:mm",
                        host.getShownScores().get(0).getLocalTime()));
                break;
            case 2:
                // Does the same conversion using the last shown game.
                baseDate = DateUtils.formatMillis("yyyy-MM-dd", DateUtils.parseToMillis("yyyy-MM-dd HH:mm",
                        host.getShownScores().get(host.getShownScores().size() - 1).getLocalTime()));
                break;
        }
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("baseDate", baseDate);
        // The type value itself (0, 1 or 2) is sent to the server next to the date.
        queryMap.put("type", type);
        scoresRequest = ApiServiceManager.getInstance().getApiService().getNbaScoresList(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBAScoresListBean>>() {
                    @Override
                    public void accept(BaseResponse<NBAScoresListBean> response) throws Exception {
                        // Null data or a null list shows nothing and gives the host no callback,
                        // and failures below are only logged.
                        if (response.getData() != null && response.getData().getList() != null) {
                            List<NBAScoresBean> nbaScoresBeanList = response.getData().getList();
                            // Types 0 and 1 move baseDate to the first returned game's day, and
                            // type 2 leaves it. An empty list keeps baseDate for type 0 and goes on to
                            // the empty view; it throws at get(0) for type 1.
                            // The last-page flag is true when fewer than pageSize come back: 15 of
                            // 20 gives true, 20 gives false.
                            if (type == 0) {
                                if (!nbaScoresBeanList.isEmpty()) {
                                    long date = DateUtils.parseToMillis("yyyy-MM-dd HH:mm", nbaScoresBeanList.get(0).getLocalTime());
                                    baseDate = DateUtils.formatMillis("yyyy-MM-dd", date);
                                }
                                host.showScores(nbaScoresBeanList, nbaScoresBeanList.size() >= pageSize ? false : true);
                            } else if (type == 1) {
                                long date = DateUtils.parseToMillis("yyyy-MM-dd HH:mm", nbaScoresBeanList.get(0).getLocalTime());
                                baseDate = DateUtils.formatMillis("yyyy-MM-dd", date);
                                host.appendScores(nbaScoresBeanList, nbaScoresBeanList.size() >= pageSize ? false : true);
                            } else {
                                host.showHistory(nbaScoresBeanList, nbaScoresBeanList.size() >= pageSize ? false : true);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }

    /**
     * @param myBet if true, load the next page, else load the first page
     */
    private void loadBets(final boolean myBet) {
        // pageNumber is shared by retry and refreshScores; a failed next page sets it back.
        if (myBet) {
            pageNumber = pageNumber + 1;
        } else {
            pageNumber = 1;
        }
        // Captured so the error consumer can check whether a newer loadBets() call has changed
        // pageNumber.
        final int page = pageNumber;
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("page", pageNumber);
        queryMap.put("size", pageSize);
        betListRequest = ApiServiceManager.getInstance().getApiService().getNbaBetList(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBABetListBean>>() {
                    @Override
                    public void accept(BaseResponse<NBABetListBean> response) throws Exception {
                        if (response.getData() != null && response.getData().getBetList() != null) {
                            // An empty bet list only ends the refresh state; it neither appends
                            // nor shows anything.
                            if (!response.getData().getBetList().isEmpty()) {
                                List<NBAScoresBean> nbaScoresBeanList = new ArrayList<>();
                                for (NBAScoresBean nbaScoresBean : response.getData().getBetList()) {
                                    // Amounts are matched by game id, and empty amounts leave the
                                    // bean unchanged. A non-numeric amount makes parseInt throw,
                                    // which sends the answer to the error consumer instead.
                                    for (String key : response.getData().getBetAmount().keySet()) {
                                        if (key.equals(nbaScoresBean.getGameId())) {
                                            if (!TextUtils.isEmpty(response.getData().getBetAmount().get(key))) {
                                                nbaScoresBean.setBetAmount(Integer.parseInt(response.getData().getBetAmount().get(key)));
                                            }
                                            break;
                                        }
                                    }
                                    nbaScoresBeanList.add(nbaScoresBean);
                                }
                                if (myBet) {
                                    // The last-page flag is true when fewer than pageSize bets
                                    // come back: 12 of 20 gives true, and 20 gives false.
                                    host.showHistory(nbaScoresBeanList, nbaScoresBeanList.size() < pageSize ? true : false);
                                } else {
                                    host.appendScores(nbaScoresBeanList, nbaScoresBeanList.size() < pageSize ? true : false);
                                }
                            } else {
                                if (host != null) {
                                    host.onRefreshComplete();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Example: at pageNumber 1, refreshScores() asks for page 2 and fails, so
                        // pageNumber goes back to 1. A first-page request never changes it here.
                        if (myBet && page == pageNumber) {
                            pageNumber = page - 1;
                        }
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }
}
