/*
 * Loads the standings table in one request with an empty query and hands the whole response data
 * to the host. refresh() starts the request and stores its Disposable, and release() disposes it
 * if it is still running.
 */
package video.perfection.com.playermodule.nba.presenter;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.nba.NBAStandingBaseBean;
import video.perfection.com.playermodule.nba2.StandingContract;
import video.perfection.com.playermodule.musicinfo.LogUtil;

public class StandingsPresenter extends StandingContract.StandingPresenter {
    /**
     * Only the latest refresh() subscription is kept here.
     */
    private io.reactivex.disposables.Disposable standingsRequest;

    public StandingsPresenter(StandingContract.StandingView view, BaseView host) {
        super(view, host);
    }

    @Override
    public void release() {
        super.release();
        if (standingsRequest != null && !standingsRequest.isDisposed()) {
            standingsRequest.dispose();
        }
    }

    @Override
    public void refresh() {
        Map<String, Object> queryMap = new HashMap<>();
        standingsRequest = ApiServiceManager.getInstance().getApiService().getNbaStandings(queryMap)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<BaseResponse<NBAStandingBaseBean>>() {
                    @Override
                    public void accept(BaseResponse<NBAStandingBaseBean> response) throws Exception {
                        // The host is called only when both the data and its standings are
                        // present; otherwise nothing is shown and no callback is made.
                        if (response.getData() != null && response.getData().getStandings() != null) {
                            host.showStanding(response.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the host gets no callback.
                        LogUtil.logError("nbaScoresList", throwable);
                    }
                });
    }
}
