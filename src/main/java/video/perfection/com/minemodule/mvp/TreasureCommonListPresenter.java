/*
 * Pages through award records of type 1 for a list screen, using the page and pageSize fields it
 * inherits from TreasureCommonPresenter. refresh and loadMore first run the parent's handling,
 * then request page 1 or the next page. The response's page token decides whether the view is told
 * the list has ended. Any failure is shown as an error for the whole page.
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

public class TreasureCommonListPresenter extends TreasureCommonPresenter {

    public TreasureCommonListPresenter(TreasureContract2.TreasureView host, BaseView baseView) {
        super(host, baseView);
    }

    @Override
    public void refresh() {
        super.refresh();
        loadPage(false);
    }

    @Override
    public void loadMore() {
        super.loadMore();
        loadPage(true);
    }

    private void loadPage(final boolean append) {
        // The counter moves before the request is sent: refresh sets it to 1 and each loadMore
        // adds one.
        page = append ? ++page : 1;
        final Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("page", page);
        argsMap.put("size", pageSize);
        argsMap.put("type", 1);
        ApiServiceManager.getInstance().getApiService()
                .getTreasureAwardRecords(argsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> response)
                            throws Exception {
                        List<TreasureItemBean> beanList = null;
                        String pageToken = null;
                        if (response != null && response.getData() != null) {
                            beanList = response.getData().getList();
                            pageToken = response.getData().getPageToken();
                        }
                        // An empty or null page token is passed as true, marking the last page. A
                        // null response therefore yields a null list together with true.
                        if (append) {
                            host.appendItems(beanList, TextUtils.isEmpty(pageToken));
                        } else {
                            host.showItems(beanList, TextUtils.isEmpty(pageToken));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e("TreasureCommonList", "获取获奖记录失败 throwable = " + throwable);
                        }
                        // Only a failed loadMore steps page back, so the next loadMore asks for
                        // the same page again. For example, page 3 fails, page returns to 2, and
                        // the retry requests 3. A failed refresh leaves page at 1.
                        if (append) {
                            page--;
                        }
                        // 这里是整个页面调用接口失败的情况下
                        host.showError();
                    }
                });
    }

}
