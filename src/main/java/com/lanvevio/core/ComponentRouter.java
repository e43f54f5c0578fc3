/*
 * Declares what a component can ask of the host app: open pages or URLs by action code, read
 * strings and extras, build Bundles for an action, and report tracking events with string
 * key-value parameters.
 */
package com.lanvevio.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 将需要依赖传入到具体的方法实现中
 *
 */
public interface ComponentRouter {
    void openPage(Activity context, int action);

    Map<String, String> getExtras(@Nullable Context context);

    String getString(int resId);

    String formatString(int resId, int formatId, String formatString);

    void trackEvent(String type, Map<String, String> params);

    void openUrl(Activity context, String url);

    Bundle buildBundle(int action, Bundle bundle);

    void openUrlWithBundle(Activity context, String url, Bundle bundle);

    void openPageWithBundle(Activity context, Bundle bundle);

    boolean isEnabled();

    Bundle buildBundleForContext(Context context, int action, Bundle bundle);
}
