/*
 * Loads the treasure purchase history page by page. refresh and loadMore both run the base network
 * tip and then requestPage, which moves the shared page counter, calls getTreasurePurchaseHistory
 * with page and size, and hands the result to the view on the main thread.
 */
package video.perfection.com.minemodule.mvp;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.model.TreasureListBean;
import video.yixia.tv.playcorelib.util.Logger;

public class TreasureListPresenter extends TreasureCommonPresenter {

    public TreasureListPresenter(TreasureContract2.TreasureView v, BaseView b) {
        super(v, b);
    }

    @Override
    public void refresh() {
        super.refresh();
        requestPage(false);
    }

    @Override
    public void loadMore() {
        super.loadMore();
        requestPage(true);
    }

    /**
     * refresh is true only when called from loadMore: it advances page, for example from 1 to 2;
     * false resets page to 1 for a first-page reload.
     */
    private void requestPage(final boolean refresh) {
        if (refresh) {
            page++;
        } else {
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("size", pageSize);
        ApiServiceManager.getInstance().getApiService()
                .getTreasurePurchaseHistory(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> baseResponse) throws Exception {
                        List<TreasureItemBean> list = (baseResponse == null || baseResponse.getData() == null) ? null : baseResponse.getData().getList();
                        // A missing response, missing data or an empty page token each mean no
                        // more pages; list may be null and is passed on as is.
                        boolean noMore = baseResponse == null || baseResponse.getData() == null || TextUtils.isEmpty(baseResponse.getData().getPageToken());
                        // A loadMore result is appended; a first-page result replaces the list.
                        if (refresh) {
                            host.appendItems(list, noMore);
                        } else {
                            host.showItems(list, noMore);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG, "获取夺宝商品列表失败 throwable = " + e);
                        }
                        if (refresh) {
                            // Rolls back the page advanced for this loadMore so the next one asks
                            // for the same page again: page 2 fails, page returns to 1, the retry
                            // asks for 2.
                            page--;
                        }
                        host.showError();
                    }
                });
    }
}
