/*
 * Drives a match detail screen. loadMatch() fetches one game's detail, parses it into gameDetail,
 * posts it on the EventBus tagged with the match id and shows it on the host. startPolling()
 * repeats loadMatch() on a timer and stops itself once the stored gameDetail's boxscore status no
 * longer calls for updates. loadStats() sends team values to the support endpoint and posts an
 * event with 0/1 flags. refresh() fetches a one-entry bet list and merges bet amounts into it, and
 * each request keeps its own Disposable so release() can dispose all four.
 */
package video.perfection.com.playermodule.nba.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.kg.v1.util.AppConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import tv.yixia.lib.net.http.json.JsonParser;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.eventindex.MatchDetailEvent;
import video.perfection.com.commonbusiness.model.nba.NBABetListBean;
import video.perfection.com.commonbusiness.model.nba.NBAGameSupportBean;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBaseBean;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.playermodule.nba2.MatchDetailContract;
import video.perfection.com.playermodule.musicinfo.LogUtil;

/**
 * Match Detail
 */
public class GameDetailPresenter extends MatchDetailContract.MatchDetailPresenter {

    /**
     * whether polling goes on while the game status is 1
     */
    public boolean keepPolling = false;
    /**
     * Holds the last successfully parsed detail. It is replaced only by a code "0" answer that has
     * a detail, and the polling tick reads its boxscore status to decide whether to go on.
     */
    private NBAMatchDetailBean gameDetail;
    /**
     * Disposable of the polling timer, set in onSubscribe; release() and the tick itself both
     * dispose it.
     */
    private io.reactivex.disposables.Disposable startRequest;
    /**
     * Latest loadMatch() subscription; every polling tick overwrites it.
     */
    private io.reactivex.disposables.Disposable gameIdRequest;
    private io.reactivex.disposables.Disposable supportRequest;
    private io.reactivex.disposables.Disposable betListRequest;

    public GameDetailPresenter(MatchDetailContract.MatchDetailView view, BaseView host) {
        super(view, host);
    }

    @Override
    public void release() {
        super.release();
        if (startRequest != null && !startRequest.isDisposed()) {
            startRequest.dispose();
        }
        if (gameIdRequest != null && !gameIdRequest.isDisposed()) {
            gameIdRequest.dispose();
        }
        if (supportRequest != null && !supportRequest.isDisposed()) {
            supportRequest.dispose();
        }
        if (betListRequest != null && !betListRequest.isDisposed()) {
            betListRequest.dispose();
        }
    }

    /**
     * reloads the match detail at the configured interval
     */
    public void startPolling() {
        // The first tick fires at once and later ones every nbaGameDetailUpdateDuration seconds
        // from AppConfig, with 10 passed as the default; ticks are observed on the main thread.
        Observable.interval(0, AppConfig.getInstance().getInt("nbaGameDetailUpdateDuration", 10), TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long count) {
                        onTick(count);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable request) {
                        // Stored before any tick arrives, so onTick can stop the timer from
                        // inside.
                        startRequest = request;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Polling goes on while no detail has loaded yet, while the status is 2, or
                    // while it is 1 and keepPolling is set. Example: status 3 disposes the timer,
                    // status 1 with keepPolling false disposes it, and status 1 with keepPolling
                    // true loads again.
                    public void onTick(Long count) {
                        // With a null host the tick does nothing but the timer keeps running.
                        if (host != null) {
                            Log.d("interval", "NBAGameDetailPresenter, count = " + count);
                            if (gameDetail != null && gameDetail.getPayload().getBoxscore().getStatus() != 2 &&
                                    !(gameDetail.getPayload().getBoxscore().getStatus() == 1 && keepPolling)) {
                                startRequest.dispose();
                            } else {
                                loadMatch(host.getMatchId());
                            }
                        }
                    }
                });
    }

    @Override
    public void loadMatch(final String matchId) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("gameId", matchId);
        gameIdRequest = ApiServiceManager.getInstance().getApiService().getNbaGameDetail(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBAMatchDetailBaseBean>>() {
                    @Override
                    public void accept(BaseResponse<NBAMatchDetailBaseBean> response) throws Exception {
                        if (response.getData() != null) {
                            // Only code "0" with a detail counts as success; null data, any other
                            // code, a missing detail and a failed request all end in
                            // onDataEmpty().
                            if (TextUtils.equals(response.getCode(), "0") && response.getData().getDetail() != null) {
                                // The detail is parsed by JsonParser into NBAMatchDetailBean and
                                // kept in gameDetail for the polling check.
                                gameDetail = JsonParser.getInstance().fromJson(response.getData().getDetail(), NBAMatchDetailBean.class);
                                MatchDetailEvent matchDetailEvent = new MatchDetailEvent(gameDetail, response.getData().getAwayTeamSupport(), response.getData().getHomeTeamSupport());
                                // The event carries the match id as its title, next to the detail
                                // and both support values.
                                matchDetailEvent.setTitle(matchId);
                                org.greenrobot.eventbus.EventBus.getDefault().post(matchDetailEvent);
                                if (host != null) {
                                    host.showDetail(gameDetail,
                                            response.getData().getAwayTeamSupport(), response.getData().getHomeTeamSupport());
                                }
                            } else {
                                if (host != null) {
                                    host.onDataEmpty();
                                }
                            }
                        } else {
                            if (host != null) {
                                host.onDataEmpty();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (host != null) {
                            host.onDataEmpty();
                        }
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }

    @Override
    public void loadStats(final String gameId, int awayTeam, int homeTeam) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("gameId", gameId);
        // A team value of -1 is left out of the query. Example: awayTeam 5 with homeTeam -1 sends
        // only gameId and upper=5.
        if (awayTeam != -1) {
            queryMap.put("upper", awayTeam);
        }
        if (homeTeam != -1) {
            queryMap.put("lower", homeTeam);
        }
        supportRequest = ApiServiceManager.getInstance().getApiService().getNbaGameSupportState(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBAGameSupportBean>>() {
                    @Override
                    public void accept(BaseResponse<NBAGameSupportBean> response) throws Exception {
                        if (response.getData() != null) {
                            // This event has no detail and turns each side into a flag, where -1
                            // gives 0 and any other value gives 1, so the example above posts 1
                            // and 0. It is posted only when the answer has data; failures are only
                            // logged.
                            MatchDetailEvent matchDetailEvent = new MatchDetailEvent(null, (awayTeam == -1) ? 0 : 1, (homeTeam == -1) ? 0 : 1);
                            matchDetailEvent.setTitle(gameId);
                            org.greenrobot.eventbus.EventBus.getDefault().post(matchDetailEvent);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }

    @Override
    public void refresh() {
        Map<String, Object> queryMap = new HashMap<>();
        // Asks for page 1 with size 1, so at most one bet entry is expected.
        queryMap.put("page", 1);
        queryMap.put("size", 1);
        betListRequest = ApiServiceManager.getInstance().getApiService().getNbaBetList(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBABetListBean>>() {
                    @Override
                    public void accept(BaseResponse<NBABetListBean> response) throws Exception {
                        if (response.getData() != null && response.getData().getBetList() != null) {
                            List<NBAScoresBean> scoresList = new ArrayList<>();
                            for (NBAScoresBean nbaScoresBean : response.getData().getBetList()) {
                                // Bet amounts are matched by game id, and an empty or missing
                                // amount leaves the bean's value as it was. parseInt throws on
                                // text that is not a number, and RxJava then hands that to the
                                // error consumer, so nothing is shown.
                                for (String key : response.getData().getBetAmount().keySet()) {
                                    if (key.equals(nbaScoresBean.getGameId())) {
                                        if (!TextUtils.isEmpty(response.getData().getBetAmount().get(key))) {
                                            nbaScoresBean.setBetAmount(Integer.parseInt(response.getData().getBetAmount().get(key)));
                                        }
                                        break;
                                    }
                                }
                                scoresList.add(nbaScoresBean);
                            }
                            // Null data or a null bet list shows nothing and gives the host no
                            // callback.
                            if (host != null) {
                                host.showScores(scoresList);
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
}
