/*
 * Decides which feed UI variant applies, resolving it once for the singleton.
 */
package video.perfection.com.playermodule.utils;

import android.util.Log;

import com.kg.v1.util.AppConfig;

public class FeedUiAbConfig {
    private static FeedUiAbConfig instance;
    /**
     * Makes load run only once, so the extra call in getType does no further reads.
     */
    private boolean loaded = false;
    private int type;

    public static final int VARIANT_DEFAULT = 0;
    public static final int VARIANT_ONE = 1;
    public static final int VARIANT_TWO = 2;

    private FeedUiAbConfig() {
        load();
    }

    public int getType() {
        load();
        return type;
    }

    /**
     * Reads the field without calling load, relying on the constructor having already called it.
     */
    public boolean isTypeOne() {
        return type == VARIANT_ONE;
    }

    public static FeedUiAbConfig getInstance() {
        if (instance == null) {
            synchronized (FeedUiAbConfig.class) {
                if (instance == null) {
                    instance = new FeedUiAbConfig();
                }
            }
        }
        return instance;
    }

    private void load() {
        if (!loaded) {
            // Checks the local key first. If it is 0, the remote key is read, and a nonzero remote
            // value is copied into the local key so that later loads find it there.
            this.type = AppConfig.getInstance().getInt("kk_feed_ui_ab_local", 0);
            if (this.type == 0) {
                this.type = AppConfig.getInstance().getInt("kk_feed_ui_ab", 0);
                if (this.type != 0) {
                    AppConfig.getInstance().putInt("kk_feed_ui_ab_local", this.type);
                }
            }
            // the stored value is overridden; variant two is always used
            this.type = VARIANT_TWO;
            Log.i("ABT\u3001est", "type = " + this.type);
            loaded = true;
        }
    }

}
