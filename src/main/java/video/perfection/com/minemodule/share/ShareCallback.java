/*
 * Declares callbacks for a share starting, for a share URL, and for a map of share parameters.
 */
package video.perfection.com.minemodule.share;

import java.util.Map;

public interface ShareCallback {
    void onShareStart();

    void onShareUrl(String url);

    void onShareParams(Map<String, String> mapParams);
}
