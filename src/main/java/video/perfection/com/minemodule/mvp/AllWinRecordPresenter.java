/*
 * Loads pages of treasure award records from the API and hands them to the TreasureView host.
 * refresh replaces the host's list and loadMore appends to it. Both share loadPage, whose flag
 * selects the page number, and the mutable page field is the only state carried between calls. The
 * request is subscribed on the io scheduler and observed on the Android main thread. A failed
 * append rolls the page counter back, so the next loadMore asks for the same page again.
 */
package video.perfection.com.minemodule.mvp;

import android.util.Log;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.model.TreasureListBean;
import video.yixia.tv.playcorelib.util.Logger;

public class AllWinRecordPresenter extends TreasureContract.TreasurePresenter {
    public static final String TAG = "AllWinRecordPresent";

    /**
     * Last page requested, starting at 1; changed only by loadPage and its error handler.
     */
    public int page = 1;
    public int pageSize = 20;
    public AllWinRecordPresenter(TreasureContract.TreasureView view, BaseView baseView) {
        super(view, baseView);
    }

    @Override
    public void refresh() {
        loadPage(false);
    }

    @Override
    public void loadMore() {
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        // The flag is true for loadMore: after pages 1 and 2 have loaded, page becomes 3. false,
        // from refresh, resets it to 1.
        page = refresh ? page + 1 : 1;
        Log.i(AllWinRecordPresenter.TAG, "page = " + AllWinRecordPresenter.this.page + ", size = " + pageSize);
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        params.put("type", 0);
        ApiServiceManager.getInstance().getApiService().getTreasureAwardRecords(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> tMTaskDataBeanResponse) throws Exception {
                        // A null response or null data leaves list null, and the host still
                        // receives that null, so showRecords and appendRecords must accept it.
                        List<TreasureItemBean> list = null;
                        if (tMTaskDataBeanResponse != null && tMTaskDataBeanResponse.getData() != null) {
                            list = tMTaskDataBeanResponse.getData().getList();
                        }

                        if (refresh) {
                            host.appendRecords(list);
                        } else {
                            host.showRecords(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "" + throwable);
                        }
                        // Only appends roll back; a failed first page leaves page at 1 in any
                        // case.
                        if (refresh) {
                            page--;
                        }
                    }
                });
    }
}
