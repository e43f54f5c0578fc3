/*
 * MVP contract for a paged comment list. The view shows or appends comment pages, reports how many
 * it holds and shows an empty state. The presenter refreshes and loads more.
 */
package video.perfection.com.playermodule.nba2;

import java.util.List;

import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.base.presenter.BasePresenter;
import video.perfection.com.commonbusiness.base.presenter.PageHost;
import video.perfection.com.playermodule.model.PlayerData;

public interface PlayerCommentContract {

    interface PlayerCommentView extends PageHost {
        /**
         * noMore tells the view whether further pages exist.
         */
        void showComments(List<PlayerData> comments, boolean noMore);

        /**
         * Lets the presenter ask how many comments the view currently holds.
         */
        int getCommentCount();

        void appendComments(List<PlayerData> comments, boolean noMore);

        void showEmpty();
    }

    abstract class PlayerCommentPresenter extends BasePresenter<PlayerCommentView> {
        public PlayerCommentPresenter(PlayerCommentView pageHost, BaseView baseView) {
            super(pageHost, baseView);
        }

        public abstract void refresh();

        public abstract void loadMore();
    }
}
