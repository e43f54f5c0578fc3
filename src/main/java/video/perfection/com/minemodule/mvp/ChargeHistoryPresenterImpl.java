/*
 * Fetches charge order history page by page, using a pageToken cursor returned by the server
 * rather than page numbers, and passes each page to the ChargeHistoryView. refresh sends an empty
 * token and replaces the list; loadMore sends the stored token and appends. Each successful
 * response supplies the token for the next call. An empty token tells the view it has reached the
 * last page. The latest subscription is kept so release can cancel a request still in flight.
 */
package video.perfection.com.minemodule.mvp;

import android.text.TextUtils;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.charge.ChargeHistoryListBean;
import video.perfection.com.playermodule.musicinfo.LogUtil;

public class ChargeHistoryPresenterImpl extends ChargeHistoryContract.ChargeHistoryPresenter {
    public int pageSize = 20;
    /**
     * Empty at the start and after refresh; otherwise the cursor from the last successful
     * response.
     */
    private String pageToken = "";
    /**
     * Holds the subscription of the latest loadPage call, which release disposes.
     */
    private Disposable disposable;
    public ChargeHistoryPresenterImpl(ChargeHistoryContract.ChargeHistoryView view, BaseView baseView) {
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

    @Override
    public void release() {
        super.release();
        // Skips disposal when no load has started or the request has already finished.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void loadPage(final boolean refresh) {
        if (!refresh) {
            // false comes from refresh, so the request goes out with an empty token, the same
            // value the field starts with.
            pageToken = "";
        }
        Map<String, Object> params = new HashMap<>();
        params.put("pageToken", pageToken);
        params.put("pageSize", pageSize);
        disposable = ApiServiceManager.getInstance().getApiService().getPayOrderList(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<ChargeHistoryListBean>>() {
                    @Override
                    public void accept(BaseResponse<ChargeHistoryListBean> userChargeHistoryBeanResponse) throws Exception {
                        // A response without data or without a list is dropped: the token is left
                        // as it was and the view is not called, so a repeated loadMore resends the
                        // same token.
                        if (userChargeHistoryBeanResponse.getData() != null && userChargeHistoryBeanResponse.getData().getList() != null) {
                            // The token is stored before the view is notified, so a loadMore
                            // started from inside appendHistory already sends the new cursor.
                            pageToken = userChargeHistoryBeanResponse.getData().getPageToken();
                            if (refresh) {
                                host.appendHistory(userChargeHistoryBeanResponse.getData().getList(), TextUtils.isEmpty(pageToken));
                            } else {
                                host.showHistory(userChargeHistoryBeanResponse.getData().getList(), TextUtils.isEmpty(pageToken));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the token keeps its earlier value, so the next
                        // loadMore asks for the same page again.
                        LogUtil.logError("userChargeHistory", throwable);
                    }
                });
    }
}
