/*
 * Shared base for the treasure list presenters: it holds the paging state page and pageSize, which
 * subclasses read and change, and on refresh or loadMore shows a retry tip when the network is
 * down.
 */
package video.perfection.com.minemodule.mvp;

import android.app.Activity;

import lab.com.commonview.tip.Tip;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.network.NetworkUtils;

public abstract class TreasureCommonPresenter extends TreasureContract2.TreasurePresenter {
    public static final String TAG = "TreasureCommonList";
    public int pageSize = 20;
    public int page = 1;

    public TreasureCommonPresenter(TreasureContract2.TreasureView v, BaseView b) {
        super(v, b);
    }

    @Override
    public void refresh() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // The tip does not stop the call; subclasses call super and then request anyway.
            // getContext must be an Activity.
            Tip.makeText(((Activity) getContext()), R.string.failed_try_it_again).show();
        }
    }

    @Override
    public void loadMore() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Tip.makeText(((Activity) getContext()), R.string.failed_try_it_again).show();
        }
    }


}
