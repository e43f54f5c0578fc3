package tv.yixia.bobo.base.web.jsbridge;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * URL forms of the WebViewJavascriptBridge protocol: the page answers a native call by loading
 * {@code yy://return/<name>/<data>}, and native code calls the page with
 * {@code javascript:WebViewJavascriptBridge.<name>(...)}.
 */
public class BridgeUtils {

    static final String RETURN_PREFIX = "yy://return/";
    static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** "yy://return/_fetchQueue/[...]" -> "_fetchQueue" */
    public static String extractReturnKey(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "yy://return/_fetchQueue/[...]" -> "[...]" ("" when there is none) */
    public static String extractReturnData(String url) {
        String rest = url.replace(RETURN_PREFIX, "");
        int slash = rest.indexOf('/');
        return slash < 0 ? "" : rest.substring(slash + 1);
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" -> "_fetchQueue" */
    public static String extractCallbackKey(String jsUrl) {
        String rest = jsUrl.replace(JS_PREFIX, "");
        int paren = rest.indexOf('(');
        return paren < 0 ? rest : rest.substring(0, paren);
    }

    /** runs the asset {@code fileName} in the page */
    public static void loadLocalJs(WebView view, String fileName) {
        String js = readAsset(view, fileName);
        if (js != null) {
            view.loadUrl("javascript:" + js);
        }
    }

    static String readAsset(WebView view, String fileName) {
        try {
            InputStream in = view.getContext().getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // line comments would swallow the rest of the one-line javascript: URL
                if (!line.trim().startsWith("//")) {
                    sb.append(line).append(' ');
                }
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
