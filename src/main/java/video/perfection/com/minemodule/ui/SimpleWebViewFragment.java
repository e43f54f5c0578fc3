/*
 * Shows one web page in a WebView, with the URL, an optional title and a hide-title flag read from
 * the fragment arguments. initListeners finds the progress bar and WebView and configures the
 * WebView. onViewCreated then loads the URL, showing or hiding the navigation bar first. webView
 * is used there without a null check, so initListeners must already have run. While pages load,
 * progress updates drive the bar, and the page's own title fills the navigation bar if none was
 * passed. When the view is destroyed, all cookies are cleared, the WebView's callbacks are
 * detached and its cache is dropped, and then the WebView is torn down.
 */
package video.perfection.com.minemodule.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.minemodule.R;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.IntentUtils;

public class SimpleWebViewFragment extends CommonActivityFragment {
  private static final String TAG = "SimpleWebViewActivity";
  /**
   * Argument keys. hideTitle defaults to false when absent; webUrl and openTitle come back from
   * the bundle as they are.
   */
  public static final String HIDE_TITLE_ARG = "hideTitle";
  public static final String WEB_URL_ARG = "webUrl";
  public static final String OPEN_TITLE_ARG = "openTitle";

  private String webUrl = null;
  private String openTitle = null;
  private boolean hideTitle;
  private WebView webView;
  private ProgressBar loadingBar;


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Bundle arg = getArguments();
    hideTitle = IntentUtils.getBooleanOrDefault(arg, HIDE_TITLE_ARG, false);
    webUrl = IntentUtils.getString(arg, WEB_URL_ARG);
    openTitle = IntentUtils.getString(arg, OPEN_TITLE_ARG);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // From API 19 on, the page is drawn with a software layer; earlier versions keep the default
    // layer type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    loadPageUrl(webUrl);
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void initListeners(View root) {
    loadingBar = (ProgressBar) root.findViewById(R.id.common_web_load_pb);
    webView = (WebView) root.findViewById(R.id.common_webview);
    // 100 matches the 0 to 100 range of WebChromeClient progress callbacks.
    loadingBar.setMax(100);
    configureWebView(webView);
    // With the title hidden, the bar stays gone because onProgressChanged returns before touching
    // it.
    if (hideTitle) {
      loadingBar.setVisibility(View.GONE);
    } else {
      loadingBar.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getPageDef() {
    return 0;
  }

  @Override
  public int getLayoutId() {
    return R.layout.common_webview_ui;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (null != webView) {
      webView.onResume();
    }
  }

  @Override
  public void onPause() {
    // Pauses the WebView before super.onPause; both calls are null-guarded because the view may
    // not exist yet.
    if (null != webView) {
      webView.onPause();
    }
    super.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cookies go first because clearCookies still uses webView's settings and cache before
    // destroyWebView destroys it.
    clearCookies();
    destroyWebView();
  }

  @Override
  public boolean onBackPressed() {
    // Returns true when the back press is consumed by the WebView's history, and false so the
    // caller can handle it otherwise.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  private void loadPageUrl(String url) {

    if (hideTitle) {
      if (null != mNavUi){
        mNavUi.setVisibility(View.GONE);
      }
    } else {
      if (null != mNavUi){
        mNavUi.setVisibility(View.VISIBLE);
        // openTitle may still be empty here; onPageFinished can supply it from the page later.
        mNavUi.setTitle(ClipboardUtils.toDisplayString(openTitle));
      }
    }

    webView.loadUrl(url);
  }

  /**
   * 配置WebView
   */
  private void configureWebView(WebView webView) {
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webView.setWebChromeClient(webChromeClient);
    webView.setWebViewClient(webViewClient);
    // Downloads are not handled inside the WebView but passed to another app as a view intent.
    webView.setDownloadListener(downloadListener);
  }

  /**
   * 清理Cookies
   */
  private void clearCookies() {
    // This goes through the CookieManager singleton, so it removes cookies for every WebView in
    // the app, not only this page. API 22 and later clear asynchronously with no callback and then
    // flush; older versions use CookieSyncManager around the removal.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(getContext());
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
    if (webView != null) {
      // Detaching both clients stops further page callbacks from reaching this fragment.
      // clearCache(true) also removes disk files.
      webView.setWebChromeClient(null);
      webView.setWebViewClient(null);
      webView.getSettings().setJavaScriptEnabled(false);
      webView.clearCache(true);
    }
  }

  /**
   * 销毁WebView
   */
  private void destroyWebView() {
    if (webView != null) {
      // The WebView is removed from its parent before destroy. Any exception from destroy is only
      // logged.
      final ViewParent viewParent = webView.getParent();
      if (null != viewParent) {
        ((ViewGroup) viewParent).removeView(webView);
      }
      webView.stopLoading();
      webView.clearHistory();
      webView.clearView();
      webView.removeAllViews();
      try {
        webView.setVisibility(View.GONE);
        webView.destroy();
      } catch (Exception e) {
        Logger.e(TAG, "destroyWebview destroyError");
      }
    }
  }

  /**
   * Both overloads pass the URL to shouldInterceptUrl, which returns false, so the WebView itself
   * loads every link it navigates to.
   */
  private WebViewClient webViewClient = new WebViewClient() {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return SimpleWebViewFragment.this.shouldInterceptUrl(url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return SimpleWebViewFragment.this.shouldInterceptUrl(request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
      return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);

      if (Logger.isLogEnabled()) {
        Logger.e(TAG, "onPageFinished url:" + url);
      }

      // The page title is used only when no title was passed. Example: openTitle is null and the
      // page's title is "Help", so the bar shows "Help". Later pages do not change it, because
      // openTitle is now set.
      if (null != view && !TextUtils.isEmpty(view.getTitle())) {
        if (TextUtils.isEmpty(openTitle)) {
          openTitle = view.getTitle();
          if (null != mNavUi){
            mNavUi.setTitle(ClipboardUtils.toDisplayString(openTitle));
          }

        }
      }
    }
  };

  private WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      if (Logger.isLogEnabled()) {
        Logger.e(TAG, "onReceivedTitle title:" + title);
      }
      if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {

      }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (hideTitle) {
        return;
      }
      loadingBar.setVisibility(View.VISIBLE);
      // The bar never shows less than 10: progress 3 shows 10 and 55 shows 55. At 100 the bar is
      // hidden, and the next progress callback for a new load shows it again.
      if (newProgress <= 10) {
        loadingBar.setProgress(10);
      } else {
        loadingBar.setProgress(newProgress);
      }
      if (newProgress == 100) {
        loadingBar.setVisibility(View.GONE);
      }
      super.onProgressChanged(view, newProgress);
    }
  };

  private DownloadListener downloadListener = new DownloadListener() {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
        mimetype, long contentLength) {
      try {
        // Any failure to start the view intent, such as no app handling the URL, is caught and
        // ignored, so the download silently does nothing.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      } catch (final Throwable e) {
      }
    }
  };

  /**
   * Always returns false, so no URL is intercepted.
   */
  private boolean shouldInterceptUrl(String u) {
    return false;
  }
}
