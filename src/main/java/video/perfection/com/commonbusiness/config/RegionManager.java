/*
 * Keeps the app's region code in one static field. It starts from the device locale, is then
 * replaced by a saved value, and is finally replaced by the server's answer. fetchRegion applies
 * the stored region_info at once and then asks the start-up config API. getRegion reads the field
 * and falls back to US when it is empty.
 */
package video.perfection.com.commonbusiness.config;

import android.text.TextUtils;

import com.kg.v1.util.AppConfig;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Locale;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.v1.RegionWrap;

public class RegionManager {

    private static String defaultRegion = "US";
    private static String region;

    static {
        region = Locale.getDefault().getCountry();
    }

    static String peekRegion() {
        return region;
    }

    public static String getRegion() {
        // The fallback is written into the field, so later peekRegion calls see it too.
        if (TextUtils.isEmpty(region)) {
            region = defaultRegion;
        }
        return region;
    }

    public static void fetchRegion() {
        HashMap<String, Object> params = new HashMap<>();
        String regionFromPreference = AppConfig.getInstance().getString("region_info", "");
        if (!TextUtils.isEmpty(regionFromPreference)) {
            region = regionFromPreference;
        }
        ApiServiceManager.getInstance().getApiService().getStartUpConfig(params)
                .compose(RxTransformers.flowableSchedulers())
                .compose(RxTransformers.forFlowableResult())
                .subscribe(new Consumer<RegionWrap>() {
                    @Override
                    public void accept(RegionWrap region) throws Exception {
                        if (region != null) {
                            // The parameter shadows the static field, hence the class prefix. A
                            // non-empty server region wins, otherwise df is used, and if df is
                            // empty as well, getRegion later returns US.
                            RegionManager.region = !TextUtils.isEmpty(region.region) ? region.region : region.df;
                            // Only a real server region is saved, so a df fallback is never
                            // persisted.
                            if (!TextUtils.isEmpty(region.region)) {
                                AppConfig.getInstance().putString("region_info", peekRegion());
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

}
