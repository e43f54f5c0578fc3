/*
 * Sends one music info request per call through a single shared OkHttp client and hands the
 * outcome back through a ResultCallback. create builds the process-wide instance once, and
 * getInstance returns it, or null until create has run. requestMusicInfo enqueues the call, so
 * OkHttp runs it off the calling thread. Each OkHttp callback is forwarded to the main looper
 * through mainHandler before the ResultCallback sees it.
 */
package video.perfection.com.playermodule.musicinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import video.perfection.com.commonbusiness.network.ApiClientFactory;

/**
 * Client of the music info service: POST music/info (form field musicId) under the app's server
 * URL. The answer's text goes to the callback on the main thread.
 */
public class ApiClient {

    /**
     * Set by the first create call and then kept, so later create calls return it unchanged,
     * whatever env they pass.
     */
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sent as the env form field with every request and fixed for the life of the instance.
     */
    private final String env;

    private ApiClient(Context context, String env) {
        this.env = env;
    }

    /**
     * env names the service environment; every environment is served from the app's server URL.
     */
    public static synchronized ApiClient create(Context context, String env) {
        // Because create is synchronized, two threads calling it at once still end up with one
        // instance.
        if (instance == null) {
            instance = new ApiClient(context, env);
        }
        return instance;
    }

    /**
     * Returns null before create has been called.
     */
    public static ApiClient getInstance() {
        return instance;
    }

    public void requestMusicInfo(String musicId, final ResultCallback callback) {
        // A null musicId is sent as an empty string, so FormBody never gets a null value.
        Request request = new Request.Builder()
                .url(ApiClientFactory.serverUrl() + "music/info")
                .post(new FormBody.Builder().add("musicId", musicId == null ? "" : musicId).add("env", env).build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here on OkHttp's thread, because reading the body is
                // blocking I/O that must stay off the main thread; a missing body counts as empty
                // text.
                final boolean ok = response.isSuccessful();
                final String body = response.body() == null ? "" : response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            // A non-2xx answer becomes an error whose message carries the body
                            // text, e.g. a 500 with body "x" gives "music info: x".
                            callback.onError(new IOException("music info: " + body));
                        }
                    }
                });
            }
        });
    }
}
