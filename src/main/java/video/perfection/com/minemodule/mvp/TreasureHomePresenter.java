/*
 * Fills the treasure home screen from three independent requests: banners, win records and one
 * popup item. Each method builds its own argument map, subscribes on the io scheduler, observes on
 * the Android main thread and forwards the parsed data to the host view. The methods share no
 * fields, so they can be called in any order or repeated. Failures are only logged, in debug
 * builds, and leave the view untouched.
 */
package video.perfection.com.minemodule.mvp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import video.perfection.com.commonbusiness.api.BaseResponse;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.BaseView;
import video.perfection.com.commonbusiness.model.TreasureBannerBean;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.model.TreasureListBean;
import video.yixia.tv.playcorelib.util.Logger;

public class TreasureHomePresenter extends TreasureHomeContract.TreasureHomeBasePresenter {

    private static final String TAG = "TreasureHomePresent";

    public TreasureHomePresenter(TreasureHomeContract.TreasureHomeView host, BaseView baseView) {
        super(host, baseView);
    }

    @Override
    public void loadBanners() {
        // Banners are requested with only type 2 and no paging arguments.
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("type", 2);
        ApiServiceManager.getInstance().getApiService()
                .getTreasureBanners(argsMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<BaseResponse<List<TreasureBannerBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<TreasureBannerBean>> response)
                            throws Exception {
                        List<TreasureBannerBean> beanList = null;
                        if (response != null && response.getData() != null) {
                            beanList = response.getData();
                        }
                        // A null response or null data still reaches showBanners as null, so the
                        // view must handle a missing list. An empty list is passed through as it
                        // is.
                        host.showBanners(beanList);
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

    @Override
    public void loadWinRecords() {
        // Asks the award-records endpoint for one page of up to 100 type 3 records. No later page
        // is ever requested, so records beyond the first 100 are not shown.
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("page", 1);
        argsMap.put("size", 100);
        argsMap.put("type", 3);
        ApiServiceManager.getInstance().getApiService()
                .getTreasureAwardRecords(argsMap)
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
                        // As with banners, showWinRecords receives null when the response or its
                        // data is missing.
                        host.showWinRecords(beanList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "获取获奖记录失败 throwable = " + throwable);
                        }
                    }
                });
    }

    @Override
    public void loadHomePopup() {
        // Requests page 1, size 1, type 4 from the reward-notice endpoint, and only the first item
        // of the result is used.
        Map<String, Object> argsMap = new HashMap<>();
        argsMap.put("page", 1);
        argsMap.put("size", 1);
        argsMap.put("type", 4);
        ApiServiceManager.getInstance().getApiService()
                .getRewardNotice(argsMap)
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
                        // When the list is null or empty, showPopupItem is never called and no
                        // popup appears.
                        if (beanList != null && !beanList.isEmpty()) {
                            host.showPopupItem(beanList.get(0));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (Logger.isDebug()) {
                            Logger.e(TAG, "获取首页中奖弹窗失败 throwable = " + throwable);
                        }
                    }
                });
    }
}
