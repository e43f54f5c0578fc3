/*
 * MVP contract for a match detail page. The view supplies the match id and receives score lists,
 * detail for a tab and sub-tab, an empty state and tab changes. The presenter loads the match,
 * loads stats for a tab and sub-tab, and refreshes.
 */
package video.perfection.com.playermodule.nba2;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;
import video.perfection.com.commonbusiness.model.nba.NBAScoresBean;

public interface MatchDetailContract {
    interface MatchDetailView extends PageHost {
        String getMatchId();

        void showScores(List<NBAScoresBean> matchDetails);

        void showDetail(NBAMatchDetailBean detailBean, int tab, int subTab);

        void onDataEmpty();

        void setTab(int tab);
    }

    /**
     * Built with the page host and a BaseView, both passed through to BasePresenter.
     */
    abstract class MatchDetailPresenter extends BasePresenter<MatchDetailView> {
        public MatchDetailPresenter(MatchDetailView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract void loadStats(String matchId, int tab, int subTab);

        public abstract void loadMatch(String matchId);

        public abstract void refresh();
    }
}
