/*
 * Loads the transaction records of one treasure phase page by page. It follows the same paging as
 * the purchase history list but also sends phase_id, read from the view on every request, to
 * getTreasureTransactionRecords; results reach the view on the main thread.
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

public class TreasurePhasePresenter extends TreasureCommonPresenter {
    public TreasurePhasePresenter(TreasureContract2.TreasureView v, BaseView b) {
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
     * refresh is true only for loadMore, which advances page by one; false resets it to 1.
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
        // Read from the view each time, so a changed phase takes effect on the next request; that
        // change alone does not reset page.
        params.put("phase_id", host.getPhaseId());
        ApiServiceManager.getInstance().getApiService()
                .getTreasureTransactionRecords(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> baseResponse) throws Exception {
                        List<TreasureItemBean> list = (baseResponse == null || baseResponse.getData() == null) ? null : baseResponse.getData().getList();
                        // A missing response or data gives a null token, which like an empty token
                        // means no more pages.
                        String pageToken = (baseResponse == null || baseResponse.getData() == null) ? null : baseResponse.getData().getPageToken();
                        if (refresh) {
                            host.appendItems(list, TextUtils.isEmpty(pageToken));
                        } else {
                            host.showItems(list, TextUtils.isEmpty(pageToken));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.error(TAG, "获取夺宝商品列表失败 throwable = " + e);
                        }
                        // Only a failed loadMore gives its page back, so a retry requests the same
                        // page; a failed refresh leaves page at 1.
                        if (refresh) {
                            page--;
                        }
                        host.showError();
                    }
                });
    }
}
