/*
 * Turns a null string into an empty one, logging a warning when logging is enabled.
 */
package video.perfection.com.commonbusiness.base.presenter;

import video.yixia.tv.playcorelib.util.Logger;

public class ParamSanitizer {
    protected static String tagName;

    public ParamSanitizer() {
        // tagName is static, so every instance logs under the class name of the most recently
        // constructed instance.
        tagName = getClass().getSimpleName();
    }

    public String sanitize(String params) {
        if (Logger.isEnabled() && params == null) {
            Logger.warn(tagName, " params == null ");
        }
        return params == null ? "" : params;
    }
}
