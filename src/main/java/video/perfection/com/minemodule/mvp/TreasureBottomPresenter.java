/*
 * Loads treasure shop items in pages for one fixed type, and looks up a single item by media id,
 * through getTreasureShopList. Each request runs on the io scheduler, and its result is delivered
 * on the Android main thread to the host view. loadFirstPage and loadNextPage share the page
 * field: a first-page load resets it to 1 and each next-page load advances it. Failures are only
 * logged, and only in debug builds. The one exception is a failed next page, which also rolls the
 * counter back.
 */
package video.perfection.com.minemodule.mvp;

import android.util.Log;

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

public class TreasureBottomPresenter extends TreasureBottomContract.TreasureBottomBasePresenter {

    /**
     * page holds the last page requested. pageSize is sent as "size" on every list request, and
     * type, fixed at construction, is sent as "type".
     */
    private int page = 1, pageSize = 20, type;
    private static final String TAG = "TreasureHomeBottom";

    public TreasureBottomPresenter(TreasureBottomContract.TreasureBottomView host, BaseView baseView, int type) {
        super(host, baseView);
        this.type = type;
    }

    public void loadFirstPage() {
        loadTreasureList(false);
    }

    public void loadNextPage() {
        loadTreasureList(true);
    }

    private void loadTreasureList(final boolean append) {
        // The counter is changed before the request is sent and is stepped back if a next-page
        // request fails.
        // Three calls to loadNextPage after loadFirstPage request pages 2, 3 and 4.
        page = append ? ++page : 1;
        // Captures this request's page number so the failure handler can tell whether a later call
        // has already moved the counter.
        final int requestedPage = page;
        Log.i(TAG, "page = "+page+",type = "+type);

        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("page", page);
        argsMap.put("size", pageSize);
        argsMap.put("type", type);
        ApiServiceManager.getInstance().getApiService()
                .getTreasureShopList(argsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> response)
                            throws Exception {
                        List<TreasureItemBean> beanList = null;
                        // A null response or null data leaves beanList null, and that null is
                        // still passed to appendItems or showItems, so the view must accept a null
                        // list.
                        if (response != null && response.getData() != null) {
                            beanList = response.getData().getList();
                        }
                        if (append) {
                            host.appendItems(beanList);
                        } else {
                            host.showItems(beanList);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Rolls back only when no later call has changed page. For example, if
                        // page 3 fails after another loadNextPage already set page to 4, or after
                        // loadFirstPage reset it to 1, the counter is left alone.
                        if (append && page == requestedPage) {
                            page--;
                        }
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "获取夺宝商品列表失败 throwable = " + throwable);
                        }
                    }
                });
    }

    /**
     * Reuses the shop-list endpoint with page 1 and size 1, filtered by mediaId instead of type.
     * The first returned item goes to showItem, and an empty or missing list shows nothing. The
     * page counter is not touched.
     */
    public void loadMediaItem(String mediaId) {
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("page", 1);
        argsMap.put("size", 1);
        argsMap.put("mediaId", mediaId);
        ApiServiceManager.getInstance().getApiService()
                .getTreasureShopList(argsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<TreasureListBean>>() {
                    @Override
                    public void accept(BaseResponse<TreasureListBean> response)
                            throws Exception {
                        List<TreasureItemBean> beanList = null;
                        if (response != null && response.getData() != null) {
                            beanList = response.getData().getList();
                        }
                        if (beanList != null && !beanList.isEmpty()) {
                            host.showItem(beanList.get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "获取夺宝商品列表失败 throwable = " + throwable);
                        }
                    }
                });
    }
}
