/*
 * Static entry points that create GET and POST request objects for a url and cancel calls already
 * handed to OkHttp. Cancelling builds a NetRequest from the url and priority and takes the
 * OkHttpClient that ConfigProvider returns for that priority. It then cancels each queued or
 * running call whose request tag equals that NetRequest under NetRequest.equals.
 */
package tv.yixia.http;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import tv.yixia.net.ConfigProvider;
import tv.yixia.net.NetRequest;
import tv.yixia.net.request.GetRequest;
import tv.yixia.net.request.PostRequest;

public final class HttpRequests {

    /**
     * beanRequest creates a POST request for the url.
     */
    public static <T> PostRequest<T> beanRequest(String url) {
        return new PostRequest<T>(url);
    }

    public static <T> GetRequest<T> stringRequest(String url) {
        return new GetRequest<T>(url);
    }

    /**
     * 取消与url匹配的请求，url为空时不处理
     */
    public static void cancelRequests(String url, int priority) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        cancelByKey(url, priority);
    }

    /**
     * 根据key取消请求
     */
    private static void cancelByKey(String key, int priority) {
        NetRequest request = new NetRequest.Builder()
                .setPriority(priority)
                .setUrl(key)
                .build();
        OkHttpClient client = ConfigProvider.getInstance().getHeader(priority);
        cancelMatchingCalls(client, request);
    }

    private static void cancelMatchingCalls(OkHttpClient client, NetRequest request) {
        // When no client exists for the priority, there is nothing to cancel.
        if (client == null || request == null) {
            return;
        }
        // Queued calls are checked as well as running ones, so a matching call is cancelled
        // whether or not it has started.
        for (Call httpCall : client.dispatcher().queuedCalls()) {
            if (request.equals(httpCall.request().tag())) {
                httpCall.cancel();
            }
        }
        for (Call httpCall : client.dispatcher().runningCalls()) {
            if (request.equals(httpCall.request().tag())) {
                httpCall.cancel();
            }
        }
    }


}
