/*
 * Shows one web page in a PvWebView with a progress bar. The address must come through setUrl
 * before the view is created, because only onViewCreated loads it. The address is also written to
 * the saved state and read back on recreation, where the saved value replaces whatever setUrl
 * gave. An empty or null address leaves the web view unloaded.
 */
package video.perfection.com.playermodule.friends;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.smart.video.webview.PvWebView;

import video.perfection.com.commonbusiness.base.BaseRxFragment;
import video.perfection.com.playermodule.R;

/**
 * 加载网页的Fragment
 */
public class WebViewFragment extends BaseRxFragment {
    public static final String URL_KEY = "url";
    private PvWebView webView;
    private String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no address was set, so after recreation getString returns null and
        // the page stays empty.
        if (url != null) {
            outState.putString(URL_KEY, url);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bb_v3_web_details_ly, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            url = savedInstanceState.getString(URL_KEY);
        }
        webView = (PvWebView) view.findViewById(R.id.web_container);
        webView.setBar((ProgressBar) view.findViewById(R.id.pb));
        webView.clearBrowserFrameConfig();
        // TextUtils.isEmpty treats both null and an empty string as no address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getPageDef() {
        return 0;
    }
}
