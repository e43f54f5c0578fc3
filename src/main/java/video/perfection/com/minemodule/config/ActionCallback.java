package video.perfection.com.minemodule.config;

import android.app.Activity;

/**
 * The app side of the mine module's requests, chosen by a type code (1 home, 2 shared, 3 recommend
 * less, 4 report, 5 web page).
 */
public interface ActionCallback {

    Object handle(int callbackType, Object... params);

    void onPageVisibilityChanged(Activity activity, boolean visibility);
}
