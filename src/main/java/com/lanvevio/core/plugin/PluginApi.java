/*
 * Describes the service a plugin component registers: it opens pages and URLs in an Activity,
 * supplies Fragments, preloads, reports whether it is loaded or visible, and accepts an image
 * loader and a result listener from the host.
 */
package com.lanvevio.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.lanvevio.core.Component;

import java.util.Map;

public interface PluginApi extends Component {

    /**
     * The modes count up from one: MODE_FULL is 1, MODE_HALF is 2 and MODE_MINI is 3, and
     * MODE_DEFAULT equals MODE_FULL.
     */
    int MODE_FULL = 1;
    int MODE_HALF = MODE_FULL + 1;
    int MODE_MINI = MODE_HALF + 1;

    int MODE_DEFAULT = MODE_FULL;

    void openPage(Activity activity, int type);

    void openPageWithParams(Activity activity, int type, Map<String, String> params);

    void openPageQuietly(Activity activity, int type, Map<String, ?> params);

    void refresh();

    void openUrl(Activity activity, String type, String comeFrom, String url, int animatorMode);

    boolean isVisible();

    void setImageLoader(ImageLoader loader);

    /**
     * The host supplies this so the plugin can load an image from a Uri into an ImageView.
     */
    interface ImageLoader {
        void load(ImageView imageView, Uri uri);
    }

    void setResultListener(@NonNull Context context, ResultListener listener);

    interface ResultListener {
        void onResult(int requestCode);
    }

    void preload(@NonNull Context context);

    boolean isLoaded();

    Fragment getFragment(int fragment);

    boolean isSupported(@NonNull Context context);

    void release();
}
