package video.perfection.com.minemodule.share;

import java.util.Map;

/**
 * Receives a share's URL, its parameter map and its finish.
 */
public interface ShareReporter {

    void onUrlReady(String url);

    void onParamsReady(Map<String, String> mapParams);

    void onFinish();
}
