/*
 * Shows a web page in a bridge-enabled WebView for a logged-in user and connects that page's
 * JavaScript to native actions. Static start helpers put the URL and display flags into intent
 * extras. onCreate reads them back, builds the views, registers one bridge handler per name in
 * jsMethodNames, and loads the filtered URL, in some cases after a cookie sync that writes the
 * user id, device id and token. Messages reaching ActivityHandler go to dispatchMessage, which
 * matches msg.what against the hash code of each bridge name and turns it into navigation, title,
 * sharing, login or account actions. Answers return to the page through bridge callbacks or
 * injected JavaScript calls.
 */
package com.smart.video.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.swip.SwipeBackHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.bobo.base.web.jsbridge.JsCallback;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.eventindex.ToggleEvent;
import video.perfection.com.commonbusiness.eventindex.ToggleState;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.update.UpdateChecker;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.e.ModuleProxy;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.MainHandler;
import video.yixia.tv.lab.system.ConfigValues;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util.SystemBarUtils;
import video.yixia.tv.lab.util2.ClipboardUtils;
import video.yixia.tv.lab.util2.IntentUtils;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;

/**
 * Also serves as the back listener of the nav bar, so the bar's back button and the system back
 * key both end in onBackPressed.
 */
public class PvWebViewActivity extends SwipeActivity implements SimpleCommNavUi.OnBackPressedListener {

    public static final int REQUEST_CODE_PRIMARY = 40;

    public static final int REQUEST_CODE_SECONDARY = 41;

    public static final String EXTRA_WEB_URL = "webUrl";

    public static final String EXTRA_OPEN_TITLE = "openTitle";

    public static final String EXTRA_FULL_SCREEN = "full_screen";

    /**
     * Read with a default of true, so swipe-back stays on unless a caller puts false here.
     */
    public static final String EXTRA_CAN_SWIPE_BACK = "can_swipe_back";

    /**
     * Read with a default of true. Only startWithSyncCookie writes this extra, so it is the only
     * launch path that can turn cookie syncing off.
     */
    public static final String EXTRA_NEED_SYNC_COOKIE = "need_sync_cookie";

    private static final String TAG = "PvWebViewActivity";

    protected SimpleCommNavUi navUi;
    protected ProgressBar progressBar;
    protected BridgeWebView webView;

    private Dialog dialog;

    private boolean fullScreen;
    private boolean canSwipeBack;
    private boolean needSyncCookie;

    public static void startWithSyncCookie(Activity activity, String url, boolean fullScreen
            , boolean canSwipeBack, boolean needSyncCookie) {
        // Every start helper returns here without launching when no user is logged in, and the
        // caller gets no signal.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(activity, PvWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        intent.putExtra(EXTRA_CAN_SWIPE_BACK, canSwipeBack);
        intent.putExtra(EXTRA_NEED_SYNC_COOKIE, needSyncCookie);
        activity.startActivity(intent);
    }

    public static void startWithSwipeBack(Activity activity, String url, boolean fullScreen
            , boolean canSwipeBack) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(activity, PvWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        intent.putExtra(EXTRA_CAN_SWIPE_BACK, canSwipeBack);
        activity.startActivity(intent);
    }

    public static void startWithFullScreen(Activity activity, String url, boolean fullScreen) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(activity, PvWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        activity.startActivity(intent);
    }

    /**
     * The title extra is added only when non-empty. Otherwise readIntentExtras reads null, and the
     * page's own title may fill the bar.
     */
    public static void startWithTitle(Activity activity, String url, String title, boolean fullScreen) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(activity, PvWebViewActivity.class);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(EXTRA_OPEN_TITLE, title);
        }
        intent.putExtra(EXTRA_WEB_URL, url);
        intent.putExtra(EXTRA_FULL_SCREEN, fullScreen);
        activity.startActivity(intent);
    }

    /**
     * A plain launch: not full screen, while swipe-back and cookie sync keep their default of
     * true.
     */
    public static void start(Activity activity, String url) {
        startWithFullScreen(activity, url, false);
    }

    /**
     * Launches through the fragment, so the result goes to the fragment's onActivityResult. Only
     * the URL is passed, so every flag keeps its default.
     */
    public static void startForResultFromFragment(Context context, Fragment fragment, String url, int requestCode) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(context, PvWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The result a caller gets when the user leaves by back is RESULT_OK, set in onBackPressed
     * once the WebView has no history left.
     */
    public static void startForResult(Activity activity, String url, int requestCode) {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        Intent intent = new Intent(activity, PvWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_URL, url);
        activity.startActivityForResult(intent, requestCode);
    }

    protected Handler handler;
    protected ImageView backImage;

    @Override
    protected int getPageDef() {
        return 0;
    }


    /**
     * 全屏模式：隐藏导航栏，显示悬浮返回按钮
     */
    protected void applyFullScreen() {
        // The floating back image is looked up once and then reused on later calls.
        if (backImage == null)
            backImage = (ImageView) findViewById(R.id.title_back_img_simple_mode);
        backImage.setVisibility(View.VISIBLE);
        // With the nav bar gone, the progress bar and the floating back button are each pushed
        // down by the status-bar height.
        navUi.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams) progressBar.getLayoutParams()).topMargin = SystemBarUtils.getStatusBarHeight(this);

        ((ViewGroup.MarginLayoutParams) backImage.getLayoutParams()).topMargin = SystemBarUtils.getStatusBarHeight(this);
        // The floating button calls onBackPressed, so it steps back through WebView history before
        // it finishes the activity.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /***
     *  jsBridge 对应的method
     */
    private List<String> jsMethodNames = Arrays.asList("getNativePublicParams", "setJumpUrl", "setJumpUrlThird", "setNativeTitle",
            "setNativeSubtitle", "callUpgradePanel", "callSharePanel", "callLoginModule", "getWxAuthorize",
            "bindPhone", "checkMyNumber", "updateTreasureInfo", "getKeyboardHeight", "goP1Game", "goPayOrderList");

    /**
     * The order matters. The handler must exist before registerJsHandlers, because each
     * NativeJsHandler receives it. readIntentExtras must run before initViews, which reads title
     * and fullScreen. loadPage assigns the filtered url that is then used as the
     * WebActivityManager key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview_activity_ui);
        handler = new ActivityHandler(this);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
        registerJsHandlers();
        loadPage(url);
        WebActivityManager.getInstance().register(url, this);

        // Swipe-back is on by default and is switched off only when the extra says false.
        if (!canSwipeBack) {
            SwipeBackHelper.getPage(this).setSwipeBackEnable(false);
        }
    }

    /**
     * Each name in jsMethodNames gets its own NativeJsHandler. All of them share this activity's
     * handler, so bridge calls reach dispatchMessage as Messages.
     */
    protected void registerJsHandlers() {
        if (webView != null && jsMethodNames != null && jsMethodNames.size() > 0) {
            for (String method : jsMethodNames) {
                webView.registerHandler(method, new NativeJsHandler(handler, method, this));
            }
        }
    }

    /**
     * Removes the same names that registerJsHandlers added. onDestroy calls it before the WebView
     * is destroyed.
     */
    protected void unregisterJsHandlers() {
        if (webView != null && jsMethodNames != null && jsMethodNames.size() > 0) {
            for (String method : jsMethodNames) {
                webView.unregisterHandler(method);
            }
        }
    }

    /**
     * After loadPage this holds the filtered URL. onCreate and onDestroy also use it as the key
     * for WebActivityManager.
     */
    protected String url = null;
    protected String title = null;

    private void readIntentExtras() {
        Intent intent = getIntent();
        url = IntentUtils.getStringExtra(intent, EXTRA_WEB_URL);
        // A non-empty getDefaultTitle from a subclass wins over the intent title. A non-empty
        // title also stops page titles from replacing it, since onPageFinished sets a page title
        // only while title is empty.
        title = !TextUtils.isEmpty(getDefaultTitle()) ? getDefaultTitle() : IntentUtils.getStringExtra(intent, EXTRA_OPEN_TITLE);
        fullScreen = IntentUtils.getBooleanExtra(intent, EXTRA_FULL_SCREEN, false);
        canSwipeBack = IntentUtils.getBooleanExtra(intent, EXTRA_CAN_SWIPE_BACK, true);
        needSyncCookie = IntentUtils.getBooleanExtra(intent, EXTRA_NEED_SYNC_COOKIE, true);
    }

    /**
     * Subclass hook. An empty result means the intent title or, failing that, the page title is
     * used.
     */
    protected String getDefaultTitle() {
        return "";
    }

    protected void initViews() {
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        progressBar = (ProgressBar) findViewById(R.id.web_load_pb);
        webView = (BridgeWebView) findViewById(R.id.web_webview);

        ConfigValues.apply(this, true);
        navUi.setBottomLine(Color.parseColor("#43a89696"), DensityUtils.dpToPx(AppContext.getContext(), 0.5f));
        navUi.setOnBackPressedListener(this);
        // The maximum of 100 matches the 0 to 100 progress that WebChromeClient reports.
        progressBar.setMax(100);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        if (!TextUtils.isEmpty(title)) {
            navUi.setTitle(title);
        }
        if (fullScreen) {
            applyFullScreen();
        }
        // The bridge user agent is set here and again before each loadUrl in loadPage.
        applyUserAgent();
    }

    private void applyUserAgent() {
        if (webView.getSettings() != null) {
            webView.getSettings().setUserAgentString(webView.getBoBoUserAgent());
        }
    }

    /**
     * Both overloads of shouldOverrideUrlLoading go to one helper. The page callbacks keep the nav
     * title in step with the loaded page unless a fixed title exists.
     */
    protected WebViewClient webViewClient = new WebViewClient() {

        // Returns true when the URL was handled natively, so the WebView does not load it, and
        // false to let the WebView load it.
        private boolean overrideUrlLoading(WebView view, final String url) {
            Logger.e(TAG, "shouldOverrideUrlLoading url:" + url);
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("intent://")) {
                    try {
                        Intent appIntent = null;
                        appIntent = Intent.parseUri(url, 1);
                        Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appIntent.getPackage()));
                        marketIntent.setPackage("com.android.vending");
                        // First tries the market: URI limited to the store app's package, then
                        // falls back to the https store page in any handler. It returns true even
                        // when neither resolves, so the link is consumed.
                        if (marketIntent.resolveActivity(getContext().getPackageManager()) != null) {
                            getContext().startActivity(marketIntent);
                        } else {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appIntent.getPackage()));
                            if (webIntent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(webIntent);
                            }
                        }
                        return true;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Other URLs, and intent URLs that fail to parse, reach this point. When
                // ModuleProxy.finishActivityByTag accepts the scheme, the full URL goes to
                // startPlayerWithCode with code 17. With needSyncCookie set, this happens only
                // after the cookie sync.
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (ModuleProxy.getInstance().finishActivityByTag(scheme)) {
                    if (needSyncCookie) {
                        loadUrlThen(url, new Runnable() {
                            @Override
                            public void run() {
                                ModuleProxy.getInstance().startPlayerWithCode(PvWebViewActivity.this, url, 17);
                            }
                        });
                    } else {
                        ModuleProxy.getInstance().startPlayerWithCode(PvWebViewActivity.this, url, 17);
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view, url);
        }

        // The API 24 and later overload passes the request URL as a string to the same helper.
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return overrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (navUi != null) {
                // When the new page already reports a title and no fixed title exists, the bar is
                // blanked. onPageFinished then writes the new page's title.
                if (view != null && !TextUtils.isEmpty(view.getTitle()) && TextUtils.isEmpty(title)) {
                    navUi.setTitle("");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.e(TAG, "onPageFinished url:" + url);
            // Skips a title that is a substring of the page address, such as the URL without its
            // scheme. Only real page titles reach the bar.
            if (view.getTitle() != null && view.getUrl() != null && !view.getUrl().contains(view.getTitle())) {
                if (navUi != null && !TextUtils.isEmpty(view.getTitle())
                        && TextUtils.isEmpty(title)) {
                    navUi.setTitle(view.getTitle());
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            Logger.e(TAG, "onLoadResource url:" + url);
            super.onLoadResource(view, url);
        }


        // Returning the super result leaves every request to the WebView's normal loading.
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            return super.shouldInterceptRequest(webView, request);
        }
    };

    /**
     * Subclass hook passed to webView.loadPage. The base class allows every URL.
     */
    protected boolean isUrlAllowed(String url) {
        return true;
    }

    /**
     * When a subclass returns false, loadUrlWithCookies does nothing.
     */
    protected boolean shouldSetCookie() {
        return true;
    }

    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress is raised to at least 10 so a sliver shows right away. A report of 5 draws
            // 10, 60 draws 60, and 100 draws 100; the bar is then hidden 200 ms later.
            if (progress <= 10) {
                progressBar.setProgress(10);
            } else {
                progressBar.setProgress(progress);
            }
            if (progress >= 100) {
                progressBar.setProgress(100);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 200);
            }
        }
    };

    /**
     * Posted to the WebView's queue so it runs on the UI thread. It is skipped once the activity
     * is finishing. The page receives code 200 with params, which may be null, as in
     * moreClickListener.
     */
    protected void callJsWithParams(final String method, final Map<String, Object> params, final JsCallback callback) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    webView.sendMessage(method, BridgeWebView.JsonBuilder.buildResponse(200, params), callback);
                }
            }
        });
    }

    protected void loadUrlWithCookies(String url) {
        // Nothing is loaded without a WebView or a URL, or when cookie headers are turned off.
        if (webView == null || TextUtils.isEmpty(url) || !shouldSetCookie()) {
            return;
        }
        // The filtered URL is what gets loaded, while the Cookie header is read for the URL as
        // given.
        String filter = filterUrl(url);
        Map<String, String> headers = getCookieHeaders(url);
        webView.loadPage(getContext(), filter, shouldSetCookie(), isUrlAllowed(url), headers);
    }

    /**
     * Always returns a map, possibly empty. Before Lollipop, CookieSyncManager must be created
     * before CookieManager is used. getCookie returns null when no cookie exists, so the value can
     * be null. Any throwable is ignored and leaves the map without a Cookie entry.
     */
    @NonNull
    public Map<String, String> getCookieHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(AppContext.getContext());
            }
            headers.put("Cookie", CookieManager.getInstance().getCookie(url));
        } catch (Throwable e) {
        }
        return headers;
    }

    private void loadPage(final String url) {
        // Stores the filtered URL in the field. The parameter url keeps the raw value, and the
        // sync path below still uses that raw value.
        this.url = filterUrl(url);
        // Sync path: loadUrlThen syncs cookies for the raw URL, and then the runnable loads the
        // raw URL with cookie headers. It then loads the filtered field URL again with the bridge
        // user agent.
        if (needSyncCookie) {
            loadUrlThen(url, new Runnable() {
                @Override
                public void run() {
                    loadUrlWithCookies(url);
                    if (webView != null && webView.getSettings() != null) {
                        webView.getSettings().setUserAgentString(webView.getBoBoUserAgent());
                        webView.loadUrl(PvWebViewActivity.this.url);
                    }
                }
            });
        } else {
            if (webView != null && webView.getSettings() != null) {
                webView.getSettings().setUserAgentString(webView.getBoBoUserAgent());
                webView.loadUrl(PvWebViewActivity.this.url);
            }
        }
    }


    /**
     * The share JSON from the last category 2 subtitle. moreClickListener rebuilds a ShareBean
     * from it on every click.
     */
    private JSONObject shareObject;

    protected void setNativeSubtitle(String data) {
        Logger.d(TAG, "setNativeSubtitle() called with: " + "data = [" + data + "]");

        // The nav bar's right item is inflated only once, while moreTextView is still null. It
        // starts hidden and disabled until valid subtitle data arrives.
        if (navUi != null && moreTextView == null) {
            moreItemView = navUi.addRightView(getContext(), R.layout.common_nav_more_txt_item, null);
            moreTextView = (TextView) moreItemView.findViewById(R.id.nav_item_more_txt);
            moreImageView = (ImageView) moreItemView.findViewById(R.id.title_more_tx);
            moreTextView.setVisibility(View.GONE);
            moreTextView.setEnabled(false);
            moreTextView.setOnClickListener(moreClickListener);
            moreImageView.setOnClickListener(moreClickListener);
        }
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(data);
            // The key is read as spelled, "categroy". For example,
            // {"categroy":1,"subTitle":{"type":1,"content":"More","webUrl":"p"}} shows the text
            // "More", tags it NavTag(1, filtered "p"), and a click opens "p" in a new page.
            int category = jo.optInt("categroy");
            JSONObject subTitleJo = jo.optJSONObject("subTitle");
            JSONObject shareJo = jo.optJSONObject("share");
            if (subTitleJo != null && moreTextView != null) {
                int type = subTitleJo.optInt("type");
                String webUrl = subTitleJo.optString("webUrl");
                String method = subTitleJo.optString("method");
                String imgUrl = subTitleJo.optString("imgUrl");
                String content = subTitleJo.optString("content");
                moreItemView.setVisibility(View.VISIBLE);
                // Type 1 needs non-empty content and shows text. Type 2 needs an imgUrl and shows
                // an image. Both then need a category that passes isSubtitleValid.
                if (type == 1 && !TextUtils.isEmpty(content)) {
                    if (!isSubtitleValid(category, webUrl, method, shareJo)) return;
                    moreTextView.setEnabled(true);
                    moreTextView.setText(content);
                    setupSubtitleTag(category, shareJo, webUrl, method);
                } else if (!TextUtils.isEmpty(imgUrl) && type == 2) {
                    if (!isSubtitleValid(category, webUrl, method, shareJo)) return;
                    moreTextView.setEnabled(true);
                    moreImageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, imgUrl, moreImageView, ImageOptions.defaultOptions());
                    setupSubtitleTag(category, shareJo, webUrl, method);
                }
            } else {
                // Without a subTitle object the whole right item is hidden.
                if (moreItemView != null) {
                    moreItemView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The tag set on moreTextView decides what a click does. Category 1 stores the filtered web
     * URL, and category 3 stores a JS method name. Category 2 stores a ShareBean and shows the
     * text only when one could be built.
     */
    private void setupSubtitleTag(int category, JSONObject shareJo, String webUrl, String method) {
        if (category == 1) {
            moreTextView.setTag(new NavTag(category, filterUrl(webUrl)));
            moreTextView.setVisibility(View.VISIBLE);
        } else if (category == 2) {
            shareObject = shareJo;
            ShareBean shareBean = ShareBean.createNavTitleShareBean(shareJo);
            if (shareBean != null) {
                moreTextView.setTag(shareBean);
                moreTextView.setVisibility(View.VISIBLE);
            }
        } else if (category == 3) {
            moreTextView.setTag(new NavTag(category, method));
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each category needs its own payload: category 1 a web URL, category 3 a method name, and
     * category 2 a share object. Any other category fails.
     */
    private boolean isSubtitleValid(int category, String webUrl, String method, JSONObject shareJo) {
        return (category == 1 && !TextUtils.isEmpty(webUrl))
                || (category == 3 && !TextUtils.isEmpty(method))
                || (category == 2 && shareJo != null);
    }

    /**
     * Click payload for subtitle categories 1 and 3. type is the category, and data is a URL or a
     * JS method name.
     */
    class NavTag {
        public NavTag(int type, String data) {
            this.type = type;
            this.data = data;
        }

        int type;
        String data;
    }

    private View moreItemView;
    private TextView moreTextView;
    private ImageView moreImageView;

    /**
     * The text and the image share this listener, and both read the tag stored on moreTextView.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (moreTextView.getTag() == null) {
                return;
            }
            if (moreTextView.getTag() instanceof NavTag) {
                NavTag navTag = (NavTag) moreTextView.getTag();
                // Type 3 calls that method in the page with no params and only logs the reply. Any
                // other NavTag type opens data as a new page.
                if (navTag.type == 3) {
                    callJsWithParams(navTag.data, null, new JsCallback() {
                        @Override
                        public void onResponse(String data) {
                            Logger.e(TAG, "data = " + data);
                        }
                    });
                } else {
                    PvWebViewActivity.start(PvWebViewActivity.this, navTag.data);
                }

            } else if (moreTextView.getTag() instanceof ShareBean) {
                // Rebuilds the bean from shareObject instead of using the tag itself.
                ShareBean shareBean = ShareBean.createNavTitleShareBean(shareObject);
                share(shareBean);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the activity.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Handlers are removed before the WebView is destroyed, and the URL key is dropped from
        // WebActivityManager last.
        unregisterJsHandlers();
        webView.destroy();
        WebActivityManager.getInstance().unregister(url);
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished activity alive.
     * Messages that arrive while finishing, or after the activity is gone, are dropped.
     */
    private static class ActivityHandler extends Handler {
        WeakReference<PvWebViewActivity> activityRef;

        ActivityHandler(PvWebViewActivity activity) {
            activityRef = new WeakReference<PvWebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PvWebViewActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.dispatchMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Page history is used up first. Only when goBackIfPossible returns false does the
        // activity finish with RESULT_OK.
        if (webView.goBackIfPossible()) {
            return;
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    protected void dispatchMessage(Message msg) {
        // msg.what is compared with String.hashCode of each bridge name, and msg.obj holds that
        // call's payload. For example, a message whose what equals "setNativeTitle".hashCode() and
        // whose obj is "Help" sets the bar title to "Help".
        if (msg.what == "setJumpUrl".hashCode()) {
            // Opens a new page that is not full screen, using this page's swipe-back extra.
            startWithSwipeBack(this, msg.obj.toString(), false, IntentUtils.getBooleanExtra(getIntent(), PvWebViewActivity.EXTRA_CAN_SWIPE_BACK, true));
        } else if (msg.what == "setJumpUrlThird".hashCode()) {
            // Same as setJumpUrl, but cookie sync is off for the new page.
            startWithSyncCookie(this, msg.obj.toString(), false
                    , IntentUtils.getBooleanExtra(getIntent(), PvWebViewActivity.EXTRA_CAN_SWIPE_BACK, true)
                    , false);
        } else if (msg.what == "setNativeTitle".hashCode()) {
            if (navUi != null) {
                navUi.setTitle(msg.obj.toString());
            }
        } else if (msg.what == "setNativeSubtitle".hashCode()) {
            setNativeSubtitle(msg.obj.toString());
        } else if (msg.what == "callUpgradePanel".hashCode()) {//升级
            UpdateChecker.getInstance().checkUpdate(this, false, null);
        } else if (msg.what == "callSharePanel".hashCode()) {//分享
            // obj must already be a ShareBean. share returns without action when it is null.
            ShareBean shareBean = (ShareBean) msg.obj;
            share(shareBean);
        } else if (msg.what == "callLoginModule".hashCode()) {//弹出登陆
            UserServiceProxy.getInstance().startLoginWithAccount(this, String.valueOf(msg.obj), LoginStrategy.MINE_TAB);
        } else if (msg.what == "getWxAuthorize".hashCode()) {
            authorizeWx();
        } else if (msg.what == "bindPhone".hashCode()) {
            UserServiceProxy.getInstance().startBindPhone(this, String.valueOf(msg.obj));
        } else if (msg.what == "checkMyNumber".hashCode()) {
            // obj must be a decimal string. Long.parseLong throws NumberFormatException otherwise.
            String number = (String) msg.obj;
            UserServiceProxy.getInstance().showBetDetail((Activity) getContext(), Long.parseLong(number));
        } else if (msg.what == "updateTreasureInfo".hashCode()) {
            UserServiceProxy.getInstance().updateTreasureInfo((String) msg.obj);
        } else if (msg.what == "goP1Game".hashCode()) {
            UserServiceProxy.getInstance().showTreasureHome(PvWebViewActivity.this);
        } else if (msg.what == "goPayOrderList".hashCode()) {
            UserServiceProxy.getInstance().showChargeHistory(PvWebViewActivity.this);
        }
    }

    public String filterUrl(String url) {
        // An empty URL finishes the activity and returns null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return null;
        }
        // Removes query parameters whose value is a {placeholder}. "p?a={uid}&b=2&c={tok}" loses
        // "&c={tok}" in step one, and step two turns "?a={uid}&" into "?", giving "p?b=2".
        // "p?a={uid}" is changed only by step three and becomes "p".
        return url.replaceAll("[&].[^&]*=\\{\\w+\\}", "")
                .replaceAll("[?].[^&]*=\\{\\w+\\}&", "?")
                .replaceAll("[?].[^&]*=\\{\\w+\\}", "");
    }

    private XWebView.CookieFilter cookieSetter = new XWebView.CookieFilter() {
        @Override
        public boolean accept(String url) {
            // True only when the URL contains all three encoded values: user id, udid and token.
            return url != null && url.contains(ClipboardUtils.encode(UserManager.getInstance().getUserId()))//userId
                    && url.contains(ClipboardUtils.encode(DeviceIds.getUdid(AppContext.getContext())))//udid
                    && url.contains(ClipboardUtils.encode(UserManager.getInstance().getUserToken()));//token
        }

        @Override
        public boolean applyCookies(String url, CookieManager cm) {
            // Locale.US keeps the month abbreviations in English on any device. The GMT zone
            // matches the " GMT" suffix appended below.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar calendar = Calendar.getInstance();
            // Every cookie expires 30 days from now. applyCookies always returns true.
            calendar.add(Calendar.DATE, 30);
            String expire = sdf.format(calendar.getTime()) + " GMT";
            cm.setCookie(url, String.format("userId=%s;expires=%s", UserManager.getInstance().getUserId(), expire));
            cm.setCookie(url, String.format("udid=%s;expires=%s", DeviceIds.getUdid(AppContext.getContext()), expire));
            cm.setCookie(url, String.format("token=%s;expires=%s", UserManager.getInstance().getUserToken(), expire));
            return true;
        }
    };

    /**
     * The subscribe body never emits or completes. It only runs a cookie sync for url when
     * matchCookie fails, on the schedulers chosen by singleSchedulers. The callback is then handed
     * to MainHandler.runOrPost, even when the WebView is null.
     */
    protected void loadUrlThen(final String url, @Nullable final Runnable callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (webView != null && !webView.matchCookie(url, cookieSetter)) {
                    webView.syncCookie(AppContext.getContext(), url, cookieSetter);
                }
                if (callback != null) {
                    MainHandler.getInstance().runOrPost(callback);
                }
            }
        }).compose(RxTransformers.<Boolean>singleSchedulers()).subscribe();
    }

    public void share(ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        // Ways 9 to 12, and any value other than -1 and 0, share directly. For example, 5 goes
        // direct, while -1 and 0 open the share dialog.
        if (shareBean.shareWay == 11) {
            UserServiceProxy.getInstance().shareDirect(this, shareBean);
        } else if (shareBean.shareWay == 10) {
            UserServiceProxy.getInstance().shareDirect(this, shareBean);
        } else if (shareBean.shareWay == 9) {
            UserServiceProxy.getInstance().shareDirect(this, shareBean);
        } else if (shareBean.shareWay == 12) {
            UserServiceProxy.getInstance().shareDirect(this, shareBean);
        } else if (shareBean.shareWay != -1 && shareBean.shareWay != 0) {
            UserServiceProxy.getInstance().shareDirect(this, shareBean);
        } else {
            UserServiceProxy.getInstance().showShareDialog(this, shareBean);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorizeEvent(ToggleEvent event) {
        if (Logger.isDebug()) {
            Logger.e(TAG, "AccountAuthorizeEvent openId:" + UserManager.getInstance().getBindPhone() + " nickName:" + UserManager.getInstance().getThirdPartyToken());
        }
        // The bind phone is sent only when the event is enabled and the phone is non-empty.
        // Otherwise an empty phone is sent. The third-party token and the package name are always
        // passed.
        if (event.isEnabled() && !TextUtils.isEmpty(UserManager.getInstance().getBindPhone())) {
            sendWxAuthorize(UserManager.getInstance().getBindPhone(), UserManager.getInstance().getThirdPartyToken(), getPackageName());
        } else {
            sendWxAuthorize("", UserManager.getInstance().getThirdPartyToken(), getPackageName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountBindChangedEvent(ToggleState event) {
        // Once a phone binding exists, the page's pending bindPhone bridge call gets a success
        // reply, if that handler holds a callback.
        if (UserManager.getInstance().getUserInfo().getAccountBindingWrap().getPhoneBindBean() != null) {
            //手机号已绑定
            NativeJsHandler bindPhoneReply = (NativeJsHandler) webView.getHandler("bindPhone");
            if (bindPhoneReply.getCallback() != null) {
                bindPhoneReply.getCallback().onResponse(BridgeWebView.ResponseFactory.success());
            }
        }
    }

    /**
     * 转义后放入 JS 单引号字符串
     */
    private static String escapeJs(String value) {
        // A null value stays null, and the string concatenation in the callers then writes the
        // literal 'null'.
        if (value == null) {
            return null;
        }
        // The backslash is doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again. For example, it's becomes it\'s. U+2028 and U+2029 are escaped
        // because they end a string literal in older JavaScript engines.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void callbackBindPhone(String phone) {
        // evaluateJavascript exists only from KitKat on. Older versions run the same call as a
        // javascript: URL. In both cases the result is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:nativeCallbackBindPhone('" + escapeJs(phone) + "')");
        } else {
            webView.evaluateJavascript("javascript:nativeCallbackBindPhone('" + escapeJs(phone) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    private void sendWxAuthorize(String phone, String unionid, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // The three arguments are escaped one by one into single-quoted JS strings in the
            // order phone, unionid, package name.
            webView.loadUrl("javascript:getWXAuthorize('" + escapeJs(phone) + "','" + escapeJs(unionid) + "','" + escapeJs(packageName) + "')");
        } else {
            webView.evaluateJavascript("javascript:getWXAuthorize('" + escapeJs(phone) + "','" + escapeJs(unionid) + "','" + escapeJs(packageName) + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * 授权微信
     */
    public void authorizeWx() {
        // Reached from the getWxAuthorize branch of dispatchMessage.
        UserServiceProxy.getInstance().authorizeWeixin(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request 359 with RESULT_OK. It pushes the phone to the page only when the
        // user info, the privacy data and a non-empty phone all exist.
        if (resultCode == RESULT_OK && requestCode == 359) {
            // 绑定手机号成功
            if (UserManager.getInstance().getUserInfo() != null && UserManager.getInstance().getUserInfo().getUserPravicy() != null &&
                    !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserPravicy().getPhone())) {
                callbackBindPhone(UserManager.getInstance().getUserInfo().getUserPravicy().getPhone());
            }
        }
    }
}
