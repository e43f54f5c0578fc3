/*
 * Keeps a single process-wide registry that maps activities to string tags in registration order,
 * holding each activity only through a WeakReference. The registry is used to finish one tagged
 * activity, or one tagged activity and every activity registered after it. Callers register when
 * an activity starts and unregister by tag to drop entries; finishing an activity does not remove
 * its entry.
 */
package com.smart.video.webview;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import video.yixia.tv.playcorelib.util.Logger;

public class WebActivityManager {

    private static final String TAG = "WebActivityManager";

    private static WebActivityManager instance = new WebActivityManager();

    /**
     * LinkedHashMap keeps registration order, which finishActivitiesAfter relies on. Each register
     * makes a new WeakReference, and WeakReference compares by identity, so registering the same
     * activity twice adds two entries.
     */
    private Map<WeakReference<Activity>, String> activityTags;

    private WebActivityManager() {
        if (activityTags == null) {
            activityTags = new LinkedHashMap<>();
        }
    }

    public static WebActivityManager getInstance() {
        if (instance == null) {
            instance = new WebActivityManager();
        }

        return instance;
    }

    /**
     * Counts entries, including those whose activity has already been collected.
     */
    public int getCount() {
        return activityTags.size();
    }

    /**
     * An empty tag is ignored and nothing is registered.
     */
    public synchronized void register(String tag, Activity activity) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        activityTags.put(weakReference, tag);
    }

    /**
     * Removes every entry carrying the tag, not just the first.
     */
    public synchronized void unregister(String tag) {
        if (activityTags != null && !TextUtils.isEmpty(tag)) {
            Iterator<Map.Entry<WeakReference<Activity>, String>> iterator = activityTags.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<Activity>, String> entry = iterator.next();
                if (TextUtils.equals(tag, entry.getValue())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Finishes only the first entry with the tag, skipping it if its activity has been collected;
     * the entry stays in the map.
     */
    public void finishActivity(String tag) {
        try {
            Iterator<Map.Entry<WeakReference<Activity>, String>> iterator = activityTags.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<Activity>, String> entry = iterator.next();
                if (TextUtils.equals(tag, entry.getValue())) {
                    WeakReference<Activity> activityWeak = entry.getKey();
                    Activity activity = activityWeak.get();
                    if (activity != null) {
                        activity.finish();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Finishes the first tagged activity and everything registered after it. With A, B and C
     * registered in order, passing B's tag finishes B and C and leaves A. Entries are not removed,
     * and an unknown tag finishes nothing.
     */
    public void finishActivitiesAfter(String tag) {
        try {
            boolean hasFind = false;
            Iterator<Map.Entry<WeakReference<Activity>, String>> iterator = activityTags.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<WeakReference<Activity>, String> entry = iterator.next();
                String checkTag = entry.getValue();
                if (TextUtils.equals(tag, checkTag)) {
                    hasFind = true;

                    finishEntry(entry);
                } else {
                    if (hasFind) {
                        finishEntry(entry);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    private void finishEntry(Map.Entry<WeakReference<Activity>, String> entry) {
        // A collected activity is skipped.
        Activity activity = entry.getKey().get();
        if (activity != null) {
            activity.finish();
        }
    }

}
