package video.perfection.com.commonbusiness.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kg.v1.params.CommonParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import tv.yixia.net.ConfigProvider;
import tv.yixia.net.DecryptionInterceptor;
import tv.yixia.net.EncryptionInterceptor;
import tv.yixia.net.ErrorWrapInterceptor;
import tv.yixia.net.RetryInterceptor;
import tv.yixia.net.UserAgentInterceptor;
import video.perfection.com.commonbusiness.model.v1.DevEnv;

/**
 * Builds the Retrofit clients. Every host the app calls comes from one setting, the system property
 * {@link #SERVER_URL_PROPERTY}, read by {@link #serverUrl()}; the engineer-mode switches
 * ({@link #switchEnvironment}, {@link #applyDevEnv}) may point the services elsewhere.
 */
public class ApiClientFactory {

    public static final String SERVER_URL_PROPERTY = "smartvideo.server.url";
    /**
     * Used when the setting is absent: the stand-in server's default address.
     */
    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080/";
    private static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * The release API base: the setting.
     */
    public static String apiUrl;
    /**
     * The API base in use; equals apiUrl unless engineer mode switched it.
     */
    public static String apiBaseUrl;
    public static String inviteUrl;
    public static String shareInviteUrl;

    private static String logBaseUrl;
    private static String cloudBaseUrl;
    private static boolean customEnv;

    private static final Gson gson = new GsonBuilder().create();
    private static OkHttpClient client;

    static {
        followServerUrl();
    }

    /**
     * The one reader of the setting: a base URL ending in "/".
     */
    public static String serverUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Re-reads the setting; when it changed, the derived URLs follow it (a switched environment
     * keeps its own API base).
     */
    private static synchronized void followServerUrl() {
        String server = serverUrl();
        if (server.equals(apiUrl)) {
            return;
        }
        apiUrl = server;
        inviteUrl = server + "h5/invite.html";
        shareInviteUrl = server + "h5/share/invite.html?userId={userId}";
        if (!customEnv) {
            apiBaseUrl = server;
        }
    }

    static synchronized String apiBase() {
        followServerUrl();
        return apiBaseUrl;
    }

    static synchronized String logBase() {
        followServerUrl();
        return TextUtils.isEmpty(logBaseUrl) ? apiBaseUrl : logBaseUrl;
    }

    static synchronized String cloudBase() {
        followServerUrl();
        return TextUtils.isEmpty(cloudBaseUrl) ? apiBaseUrl : cloudBaseUrl;
    }

    public static Gson getGson() {
        return gson;
    }

    /**
     * debug with a non-empty domain sends the API to that domain; otherwise back to apiUrl.
     */
    public static synchronized void switchEnvironment(boolean debug, String domain) {
        followServerUrl();
        customEnv = debug && !TextUtils.isEmpty(domain);
        apiBaseUrl = customEnv ? withSlash(domain) : apiUrl;
        logBaseUrl = null;
        cloudBaseUrl = null;
    }

    /**
     * Points the api, log and cloud services at the hosts of a server-listed environment.
     */
    public static synchronized void applyDevEnv(DevEnv env) {
        if (env == null || TextUtils.isEmpty(env.seelyapi)) {
            return;
        }
        followServerUrl();
        customEnv = true;
        apiBaseUrl = withSlash(env.seelyapi);
        logBaseUrl = TextUtils.isEmpty(env.logApi) ? null : withSlash(env.logApi);
        cloudBaseUrl = TextUtils.isEmpty(env.cloudApi) ? null : withSlash(env.cloudApi);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * The HTTP client of the services, for requests made by hand (uploads).
     */
    public static OkHttpClient httpClient() {
        return client();
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            int timeout = ConfigProvider.getInstance().getTimeout();
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT_SECONDS;
            }
            client = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(new ErrorWrapInterceptor())
                    .addInterceptor(new CommonParamsInterceptor())
                    .addInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new RetryInterceptor(false))
                    .addInterceptor(new EncryptionInterceptor())
                    .addInterceptor(new DecryptionInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Adds the common parameters (device, app, user, time) to the query of every request.
     */
    static class CommonParamsInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            for (Map.Entry<String, String> entry : CommonParams.getInstance().getParams().entrySet()) {
                if (entry.getValue() != null && request.url().queryParameter(entry.getKey()) == null) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
    }
}
