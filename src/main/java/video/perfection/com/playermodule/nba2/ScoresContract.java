/*
 * Declares both sides of a paged scores list. The view takes whole lists, appended pages and
 * history lists, each with a noMore flag, and reports when a refresh completes. The presenter
 * exposes initial load, paging, history, retry and refresh.
 */
package video.perfection.com.playermodule.nba2;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;

/**
 * Contract for the scores list. Besides loading and paging, the presenter can load history. The
 * view hands over the scores it shows through getShownScores.
 */
public interface ScoresContract {
    interface ScoresView extends PageHost {
        void showScores(List<NBAScoresBean> scoresBeans, boolean noMore);

        void appendScores(List<NBAScoresBean> scoresBeans, boolean noMore);

        /**
         * Lets the view end its refresh indicator whether or not new data arrived.
         */
        void onRefreshComplete();

        void showHistory(List<NBAScoresBean> matchDetails, boolean noMore);

        List<NBAScoresBean> getShownScores();

        int getListType();
    }

    /**
     * Built with the page host and a BaseView, both passed through to BasePresenter.
     */
    abstract class ScoresPresenter extends BasePresenter<ScoresView> {
        public ScoresPresenter(ScoresView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract void loadScores();

        public abstract void loadMore();

        public abstract void loadHistory();

        public abstract void retry();

        public abstract void refreshScores();
    }
}
