package video.yixia.tv.playcorelib.config;

import android.support.annotation.Nullable;

import video.yixia.tv.playcorelib.util.PlayerPrefs;

/**
 * Holds the retry count and report callback in memory only; the timeout setters persist through
 * PlayerPrefs instead.
 */
public class NetworkConfig {
    private static NetworkConfig instance = null;

    /**
     * http request retry count
     */
    private int retryCount;

    /**
     * report callback
     */
    private ReportCallback callback;

    /**
     * get instance of this class NetworkConfig
     *
     * @return NetworkConfig instance
     */
    public static NetworkConfig getInstance() {
        if (instance == null) {
            synchronized (NetworkConfig.class) {
                if (instance == null) {
                    instance = new NetworkConfig();
                }
            }
        }

        return instance;
    }

    /**
     * private instance construct
     */
    private NetworkConfig() {

    }

    /**
     * set http retry count
     *
     * @param retryCount http request retry count
     */
    public void setRetryCount(int retryCount) {
        // Not range-checked; stays 0 until set.
        this.retryCount = retryCount;
    }

    /**
     * get http retry count
     *
     * @return return http retry count
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * set report callback
     *
     * @param callback callback
     */
    public void setCallback(@Nullable ReportCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing while no callback is set, and passing null to setCallback returns to that
     * state.
     */
    public void flush() {
        if (callback != null) {
            callback.onFlush();
        }
    }

    /**
     * Written with apply(), so the call returns before the values reach disk. The values are
     * dropped if PlayerCoreLib has no application context yet.
     */
    public void setWifiTimeouts(int connectTimeout, int readTimeout) {
        PlayerPrefs.getInstance().putIntAsync(PlayerPrefs.KEY_TIMEOUT_WIFI_CONNECT, connectTimeout);
        PlayerPrefs.getInstance().putIntAsync(PlayerPrefs.KEY_TIMEOUT_WIFI_READ, readTimeout);
    }

    public void set3gTimeouts(int connectTimeout, int readTimeout) {
        PlayerPrefs.getInstance().putIntAsync(PlayerPrefs.KEY_TIMEOUT_3G_CONNECT, connectTimeout);
        PlayerPrefs.getInstance().putIntAsync(PlayerPrefs.KEY_TIMEOUT_3G_READ, readTimeout);
    }
}
