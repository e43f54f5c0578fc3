/*
 * Fans each analytics callback out to every registered EventListener, so callers report through
 * one singleton instead of calling each statistics backend. Listeners are added with addListener
 * and called in the order they were added; none can be removed, and adding the same listener twice
 * makes it receive every event twice. Until the first listener is added the list is null and every
 * callback does nothing. Calls run on the caller's thread, and an exception thrown by one listener
 * propagates and skips the listeners after it.
 */
package video.perfection.com.commonbusiness.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatsDispatcher implements EventListener {

    /**
     * Created on the first non-null addListener call, with room for three entries before it grows.
     */
    List<EventListener> listeners;

    private StatsDispatcher() {
    }

    /**
     * volatile makes the instance written inside the lock fully visible to threads that read it in
     * getInstance without taking the lock.
     */
    private static volatile StatsDispatcher INSTANCE;

    public static StatsDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (StatsDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StatsDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public void addListener(EventListener listener) {
        // Null listeners are dropped, so the loops below never meet a null element.
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>(3);
            }
            listeners.add(listener);
        }
    }


    @Override
    public void onPageStart(String pageName) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onPageStart(pageName);
            }

        }
    }

    @Override
    public void onPageEnd(String pageName) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onPageEnd(pageName);
            }
        }
    }

    @Override
    public void onResume(Context context) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onResume(context);
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onPause(context);
            }
        }
    }

    @Override
    public void onKillProcess(Context context) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onKillProcess(context);
            }
        }
    }

    /**
     * The two sign-in overloads are forwarded separately, so each listener receives only the form
     * the caller used.
     */
    @Override
    public void onSignIn(String userId) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onSignIn(userId);
            }
        }
    }

    @Override
    public void onSignIn(String provider, String userId) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onSignIn(provider, userId);
            }
        }
    }

    @Override
    public void onSignOff() {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onSignOff();
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEvent(context, eventId);
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId, String label) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEvent(context, eventId, label);
            }
        }
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> values) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEvent(context, eventId, values);
            }
        }
    }

    /**
     * du is passed through unchanged to each listener.
     */
    @Override
    public void onEventValue(Context context, String eventId, Map<String, String> values, int du) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.onEventValue(context, eventId, values, du);
            }
        }
    }

    /**
     * Every listener receives the same tag, message and Throwable instance.
     */
    @Override
    public void reportError(String tag, String message, Throwable throwable) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.reportError(tag, message, throwable);
            }
        }
    }
}
