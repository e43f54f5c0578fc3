package video.yixia.tv.playcorelib.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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
    void onEvent(@NonNull String eventName, @Nullable Map<String, String> eventParams);
}
