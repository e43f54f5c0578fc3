package video.perfection.com.minemodule.config;

import android.app.Activity;

/**
 * Hands the mine module's requests to the callback the app registers at start.
 */
public class ConfigReloader {

    private static final ConfigReloader INSTANCE = new ConfigReloader();

    private ActionCallback callback;

    private ConfigReloader() {
    }

    public static ConfigReloader getInstance() {
        return INSTANCE;
    }

    public void register(ActionCallback callback) {
        this.callback = callback;
    }

    private Object dispatch(int type, Object... params) {
        return callback == null ? null : callback.handle(type, params);
    }

    /**
     * Goes back to the home page, e.g. after a logout or a server switch.
     */
    public void reload(Activity activity) {
        dispatch(1, activity);
    }

    public void recordShareWay(int shareWay) {
        dispatch(2, shareWay);
    }

    public void openShareWithPage(Activity activity, String id, String contentId, int page, String flag) {
        dispatch(3, activity, id, contentId, page, flag);
    }

    public void openShare(Activity activity, String id, String contentId) {
        dispatch(4, activity, id, contentId);
    }

    public void handleJumpUrl(Activity activity, String url) {
        dispatch(5, activity, url);
    }
}
