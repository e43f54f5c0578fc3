package video.yixia.tv.playcorelib.config;

import android.support.annotation.af;
import android.support.annotation.ag;

import java.util.Map;

/**
 * Implemented by the host app; onFlush is reached through NetworkConfig.flush.
 */
public interface ReportCallback {

    /**
     * flush report event
     */
    void onFlush();

    /**
     * report callback
     *
     * @param eventName event name
     * @param eventParams event params
     */
    void onEvent(@af String eventName, @ag Map<String, String> eventParams);
}
