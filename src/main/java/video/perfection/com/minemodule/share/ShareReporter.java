package video.perfection.com.minemodule.share;

import java.util.Map;

/**
 * Receives a third-party login's parameter map, its error and its cancel.
 */
public interface ShareReporter {

    void onLoginError(String message);

    void onParamsReady(Map<String, String> mapParams);

    void onLoginCancel();
}
