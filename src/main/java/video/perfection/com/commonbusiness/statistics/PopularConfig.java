/*
 * Provides one shared, lazily created PopularConfig. It holds two static SparseIntArray maps,
 * public position and index fields that start at NO_VALUE, and a visibility flag cached from
 * AppConfig.
 */
package video.perfection.com.commonbusiness.statistics;

import android.util.SparseIntArray;

import com.kg.v1.util.AppConfig;

public class PopularConfig {
    public static final int NO_VALUE = -1;
    private static volatile PopularConfig instance;
    private static byte[] lock = new byte[0];

    public static final SparseIntArray indexMap = new SparseIntArray();
    public static final SparseIntArray valueMap = new SparseIntArray();

    public int position = NO_VALUE;
    public int index = NO_VALUE;
    public String tag = "";
    private int popularVisible = -1;

    public static PopularConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PopularConfig();
                }
            }
        }
        return instance;
    }

    //未配置hidePopular或其值为false时返回true
    public boolean isPopularVisible() {
        // popularVisible stays -1 until the first call and is 0 or 1 after it. hidePopular is read
        // only once, so later changes to it are not seen.
        if (popularVisible == -1) {
            popularVisible = AppConfig.getInstance().getBoolean("hidePopular", false) ? 0 : 1;
        }
        return popularVisible == 1;
    }

}
