/*
 * Header with three shortcut entries and a row of game cards that refreshes itself. The
 * constructor starts an interval that fires at once and then every nbaGameHeadUpdateDuration
 * seconds (default 10). Each tick calls loadScores, which requests the current date's score list
 * and rebuilds the card row on the main thread. The interval is disposed on detach, and each
 * NBABroadcastItemView card also updates itself from EventBus events.
 */
package video.perfection.com.playermodule.nba.NBATabHead;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.DateUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresListBean;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.musicinfo.LogUtil;
import video.perfection.com.playermodule.nba.activity.ScoresOrBetListActivity;
import video.perfection.com.playermodule.nba.activity.StandingsListActivity;

public class NBATabHeadView extends LinearLayout implements View.OnClickListener {

    private LinearLayout broadcastContainer;
    /**
     * Set in onSubscribe so that onDetachedFromWindow can stop the interval.
     */
    private Disposable refreshDisposable;

    public NBATabHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NBATabHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NBATabHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_nba_head_view, this);
        broadcastContainer = (LinearLayout) rootView.findViewById(R.id.nba_broadcast_container);
        rootView.findViewById(R.id.ll_nba_scores).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nba_standings).setOnClickListener(this);
        rootView.findViewById(R.id.ll_nba_bet).setOnClickListener(this);

        // Polling begins at construction, before the view is attached.
        startPolling();
    }


    @Override
    public void onClick(View v) {
        // Scores and bet open the same activity; the argument 0 or 1 selects between them. Every
        // branch casts the context to Activity.
        if (v.getId() == R.id.ll_nba_scores) {
            ScoresOrBetListActivity.launch((Activity) getContext(), 0);
        }
        if (v.getId() == R.id.ll_nba_standings) {
            StandingsListActivity.launch((Activity) getContext());
        }
        if (v.getId() == R.id.ll_nba_bet) {
            ScoresOrBetListActivity.launch((Activity) getContext(), 1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the interval is disposed. Each loadScores request has its own subscription, which
        // is not kept here.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
        }
    }

    public void startPolling() {
        // An initial delay of 0 makes the first load happen immediately. The period is read from
        // AppConfig each time startPolling runs.
        Observable.interval(0L, AppConfig.getInstance().getInt("nbaGameHeadUpdateDuration", 10), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(Long count) {
                        Log.d("interval", "NBATabHeadView, count = " + count);
                        loadScores();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadScores() {
        Map<String, Object> params = new HashMap<>();
        // The request carries the current date from DateUtils as baseDate, and type 3.
        String date = DateUtils.getCurrentDate();
        params.put("baseDate", date);
        params.put("type", 3);
        ApiServiceManager.getInstance().getApiService().getNbaScoresList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBAScoresListBean>>() {
                    @Override
                    public void accept(BaseResponse<NBAScoresListBean> response) throws Exception {
                        // The row is rebuilt only for a non-empty list, so a missing or empty list
                        // keeps the last cards. Removed cards detach and unregister from EventBus,
                        // and the new cards register when they are attached.
                        if (response.getData() != null && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                            broadcastContainer.removeAllViews();
                            for (NBAScoresBean scoresBean : response.getData().getList()) {
                                // Each card gets this view's context, which must be an Activity
                                // for the card's click to work.
                                NBABroadcastItemView itemView = new NBABroadcastItemView(getContext());
                                itemView.bind(scoresBean);
                                broadcastContainer.addView(itemView);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request is only logged, and the cards from the last successful
                        // load stay.
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }
}
