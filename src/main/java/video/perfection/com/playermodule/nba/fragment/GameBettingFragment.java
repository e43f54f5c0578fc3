/*
 * Hosts a BridgeWebView that shows a per-game betting page and answers the page's bridge calls
 * with native actions. initViews registers one NativeJsHandler per name in jsMethodNames, all
 * sharing messageHandler. The weakly held FragmentHandler passes their messages to
 * handleJsMessage, which tells calls apart by comparing msg.what to each method name's hashCode.
 * The page URL is the nbaGameJumpUrl config plus the game id, with brace-placeholder parameters
 * stripped. It loads only after the user id, device id and token cookies are checked and synced.
 */
package video.perfection.com.playermodule.nba.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import video.yixia.tv.lab.util.DensityUtils;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;
import com.smart.video.webview.NativeJsHandler;
import com.smart.video.webview.PvWebViewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import lab.com.commonview.view.CustomViewPager;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.nba.activity.BetHistoryActivity;
import video.perfection.com.playermodule.nba.activity.MatchDetailActivity;
import video.perfection.com.playermodule.nba.activity.ScoresOrBetListActivity;
import video.yixia.tv.lab.thread.MainHandler;
import video.yixia.tv.lab.util2.ClipboardUtils;

public class GameBettingFragment extends CommonActivityFragment {
    /**
     * Request code for the login started by the page's callLoginModule call.
     */
    public static final int LOGIN_REQUEST_CODE = 100;
    /**
     * Left null here; when set before initViews, this fragment's root is registered with it as
     * page 1.
     */
    public CustomViewPager viewPager;
    protected BridgeWebView webView;
    protected ProgressBar progressBar;
    protected Handler messageHandler;
    private String currentUrl;
    /**
     * Bridge names registered by registerJsHandlers; handleJsMessage acts on six of them, and
     * messages for the other four do nothing there.
     */
    private List<String> jsMethodNames = Arrays.asList(
            "getNativePublicParams",
            "setJumpUrl",
            "callLoginModule",
            "setNativeTitle",
            "goNBABetList",
            "goNBABetHistory",
            "saveValueForKey",
            "readValueForKey",
            "nbaBetConfirmDialogShow",
            "returnWebPageHeight"
    );
    private XWebView.CookieFilter webViewCallback = new XWebView.CookieFilter() {
        @Override
        public boolean accept(String url) {
            // Accepts a URL only when it already contains the encoded user id, device id and
            // token; syncCookiesAndRun passes this filter to matchCookie and syncCookie.
            return url != null
                    && url.contains(ClipboardUtils.encode(UserManager.getInstance().getUserId()))
                    && url.contains(ClipboardUtils.encode(
                    DeviceIds.getDeviceId(AppContext.getContext()))
            )
                    && url.contains(ClipboardUtils.encode(UserManager.getInstance().getUserToken()));
        }

        @Override
        public boolean applyCookies(String url, CookieManager cookieManager) {
            // cookie dates must be English month names in GMT
            SimpleDateFormat gmtFrmt = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
            gmtFrmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Each cookie expires 30 days from now, and " GMT" is appended because the pattern
            // itself has no zone field.
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.DATE, 30);
            String dateStr = gmtFrmt.format(expiry.getTime()) + " GMT";
            // Three cookies are set per URL, userId, udid (the device id) and token, all with the
            // same expiry.
            cookieManager.setCookie(url, String.format("userId=%s;expires=%s", UserManager.getInstance().getUserId(), dateStr));
            cookieManager.setCookie(url, String.format("udid=%s;expires=%s", DeviceIds.getDeviceId(AppContext.getContext()), dateStr));
            cookieManager.setCookie(url, String.format("token=%s;expires=%s", UserManager.getInstance().getUserToken(), dateStr));
            return true;
        }
    };

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);
            // Low progress is shown as 10 so the bar is visible from the start: 3 shows 10, while
            // 60 shows 60.
            if (newProgress <= 10) {
                progressBar.setProgress(10);
            } else {
                progressBar.setProgress(newProgress);
            }
            // At completion the bar is filled, then hidden 200 ms later.
            if (newProgress >= 100) {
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
     * loadInitialUrl appends the game id stored under key_game_id to the configured base URL.
     */
    public static GameBettingFragment newInstance(String gameId) {
        GameBettingFragment fragment = new GameBettingFragment();
        Bundle args = new Bundle();
        args.putString("key_game_id", gameId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews() {
        if (viewPager != null) {
            viewPager.setViewForPosition(mRootView, 1);
        }
        progressBar = (ProgressBar) mRootView.findViewById(R.id.web_load_pb);
        webView = (BridgeWebView) mRootView.findViewById(R.id.web_container);
        progressBar.setMax(100);
        webView.setWebChromeClient(chromeClient);
        // The handler must exist before registerJsHandlers, since each NativeJsHandler is built
        // with it.
        messageHandler = new FragmentHandler(this);
        registerJsHandlers();
        loadInitialUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nba_betting;
    }

    public void handleJsMessage(Message msg) {
        // Each bridge call is identified by the hashCode of its name in msg.what, so the names
        // here must match jsMethodNames exactly.
        if (msg.what == "setJumpUrl".hashCode()) {
            // msg.obj carries the target URL, which opens in a new swipe-back web activity.
            PvWebViewActivity.startWithSwipeBack(getActivity(), msg.obj.toString(), false, true);
        } else if (msg.what == "callLoginModule".hashCode()) {
            UserServiceProxy.getInstance().loginFromActivity(
                    (Activity) getContext(),
                    LOGIN_REQUEST_CODE,
                    "login_from_follow",
                    LoginStrategy.OTHER
            );
        } else if (msg.what == "goNBABetList".hashCode()) {
            ScoresOrBetListActivity.launch(getActivity(), 1);
        } else if (msg.what == "goNBABetHistory".hashCode()) {
            BetHistoryActivity.launch(getActivity());
        } else if (msg.what == "nbaBetConfirmDialogShow".hashCode()) {
            // The web view's on-screen y position goes to the host's adjustScroll; this branch
            // needs the host to be a MatchDetailActivity.
            int h[] = new int[2];
            webView.getLocationOnScreen(h);
            MatchDetailActivity activity = (MatchDetailActivity) getActivity();
            if (activity != null) {
                activity.adjustScroll(h[1]);
            }
        } else if (msg.what == "returnWebPageHeight".hashCode()) {
            int height = 0;

            try {
                // msg.obj is JSON whose height, in dp, sets the web view's layout height. A
                // missing height reads 0, an unparseable body leaves the layout unchanged, and the
                // params cast needs a LinearLayout parent.
                JSONObject obj = new JSONObject(msg.obj.toString());
                height = obj.optInt("height");
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
                lp.height = DensityUtils.dpToPx(getContext(), height);
                webView.setLayoutParams(lp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadGameUrl(String url) {
        // The stripped URL is what loads, while cookies are checked against the original URL.
        currentUrl = stripUrlParams(url);
        syncCookiesAndRun(url, new Runnable() {
            @Override
            public void run() {
                // Re-checks the view because this runs after the asynchronous cookie step, by
                // which time the view may be gone.
                if (webView != null && webView.getSettings() != null) {
                    webView.getSettings().setUserAgentString(webView.getBoBoUserAgent());
                    webView.loadUrl(currentUrl);
                }
            }
        });
    }


    protected void syncCookiesAndRun(final String url, final @Nullable Runnable callback) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Cookies are synced only when matchCookie reports no match for this URL and
                // filter; a null webView skips straight to the callback.
                if (webView != null) {
                    if (!webView.matchCookie(url, webViewCallback)) {
                        webView.syncCookie(AppContext.getContext(), url, webViewCallback);
                    }
                }

                if (callback != null) {
                    // Calls from the callback go through MainHandler.runOrPost instead of running
                    // inside this subscribe body.
                    MainHandler.getInstance().runOrPost(callback);
                }
            }
        }).compose(RxTransformers.singleSchedulers()).subscribe();
    }

    /**
     * Removes query parameters whose value is a brace placeholder, in three passes: later ones,
     * then a first one followed by more, then a lone first one. Example: page?a={x}&b=1&c={y}
     * becomes page?a={x}&b=1 and then page?b=1. Null or empty input returns null.
     */
    public String stripUrlParams(final String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        String replaced_url = originUrl.replaceAll("[&].[^&]*=\\{\\w+\\}", "");
        replaced_url = replaced_url.replaceAll("[?].[^&]*=\\{\\w+\\}&", "?");
        replaced_url = replaced_url.replaceAll("[?].[^&]*=\\{\\w+\\}", "");
        return replaced_url;
    }

    protected void registerJsHandlers() {
        if (webView != null && jsMethodNames != null && jsMethodNames.size() > 0) {
            for (String methodName : jsMethodNames) {
                webView.registerHandler(methodName,
                        new NativeJsHandler(
                                messageHandler,
                                methodName,
                                getContext()
                        )
                );
            }
        }
    }

    public void sendUserIdToWeb() {
        // Replies only when the page has registered a callLoginModule callback; otherwise nothing
        // is sent.
        if (webView.getHandler("callLoginModule") == null || webView.getHandler("callLoginModule").getCallback() == null) {
            return;
        }
        Map<String, String> hashMap = new HashMap<>();
        // The reply body is JSON with a single userId field.
        hashMap.put("userId", UserManager.getInstance().getUserId());
        webView.getHandler("callLoginModule").getCallback().onResponse(
                BridgeWebView.ResponseFactory.successWithData(
                        new JSONObject(hashMap).toString()
                )
        );
    }

    public void loadInitialUrl() {
        // Nothing loads without arguments or when the nbaGameJumpUrl config is empty.
        if (getArguments() == null) {
            return;
        }
        String url = AppConfig.getInstance().getString("nbaGameJumpUrl", "");
        if (!TextUtils.isEmpty(url)) {
            loadGameUrl(url + getArguments().getString("key_game_id"));
        }
    }

    @Override
    public int getPageDef() {
        return 0;
    }


    // forwards the messages posted by the JS bridge handlers
    private static class FragmentHandler extends Handler {
        /**
         * Holds the fragment weakly so queued bridge messages do not keep it reachable; messages
         * are dropped once it is collected or detached from its activity.
         */
        WeakReference<CommonActivityFragment> fragmentRef;

        FragmentHandler(CommonActivityFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonActivityFragment fragment = fragmentRef.get();
            if (fragment instanceof GameBettingFragment && fragment.getActivity() != null) {
                ((GameBettingFragment) fragment).handleJsMessage(msg);
            }
        }
    }
}
