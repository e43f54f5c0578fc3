/*
 * Declares the callbacks that analytics code receives: page start and end, activity resume and
 * pause, process kill, sign-in and sign-off, named events with an optional label, map or integer
 * value, and tagged error reports.
 */
package video.perfection.com.commonbusiness.stats;

import android.content.Context;

import java.util.Map;

/**
 * A sink for page, event and error callbacks (an analytics SDK).
 */
public interface EventListener {

    void onPageStart(String page);

    void onPageEnd(String page);

    void onResume(Context context);

    void onPause(Context context);

    void onKillProcess(Context context);

    void onSignIn(String userId);

    void onSignIn(String provider, String userId);

    void onSignOff();

    void onEvent(Context context, String eventId);

    void onEvent(Context context, String eventId, String label);

    void onEvent(Context context, String eventId, Map<String, String> map);

    /**
     * Same as the map form of onEvent, plus an int value recorded with the event.
     */
    void onEventValue(Context context, String eventId, Map<String, String> map, int value);

    void reportError(String tag, String message, Throwable error);
}
