/*
 * Supplies the platform services the sonic cache engine calls back into: user agent, logging,
 * cookies, network state, response objects and background threads. Ordinary tasks run on a
 * background-priority pool. Delayed tasks wait on the main looper and are then handed to that
 * pool. Cache tasks run one at a time on a single-thread executor. Logging follows the static
 * WebCacheManager flag, and each message is written in chunks of at most 4000 bytes.
 */
package tv.yixia.bobo.cache;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import video.yixia.tv.lab.network.NetworkUtils;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class WebCacheRuntime extends SonicRuntime {
    private Context appContext;
    private String userAgent;
    private PriorityThreadFactory threadFactory = new PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    private RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        }
    };
    /**
     * With an unbounded queue a ThreadPoolExecutor never grows past its core size, so at most 4
     * threads run and further tasks wait in the queue.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 6, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
    /**
     * Runs each pool thread at the given priority, set from inside the thread before its work
     * starts. Any throwable is caught and printed rather than reaching the uncaught-exception
     * handler.
     */
    public class PriorityThreadFactory implements ThreadFactory {

        private final int priority;

        public PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(@NonNull final Runnable runnable) {
            Runnable wrapper = new Runnable() {
                @Override
                public void run() {
                    try {
                        android.os.Process.setThreadPriority(priority);
                        runnable.run();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            return new Thread(wrapper, "webcache_pools");
        }
    }

    public WebCacheRuntime(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public String getUserAgent() {
        // A fixed browser user agent is used when none was set or it is empty.
        if (TextUtils.isEmpty(userAgent)) {
            return "Mozilla/5.0 (Linux; Android 5.1; Coolpad B770S Build/LMY47D; wv) "
                    + "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 "
                    + "Mobile Safari/537.36";
        }
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getCurrentUserAccount() {
        return "bobo";
    }

    @Override
    public void log(String tag, int level, String message) {
        // The tag and level are ignored. When caching is enabled, every message goes to logDebug
        // under the SonicSdk tag.
        if (WebCacheManager.isEnabled()) {
            logDebug("SonicSdk", message);
        }
    }

    private static final int MAX_LOG_LENGTH = 4000;

    public static void logDebug(String tag, String record) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuilder builder = new StringBuilder();
        // Frame 5 of the current stack is reported as the caller. Adding or removing calls between
        // that caller and here shifts which frame this is.
        builder.append(stackTrace[5].getClassName());
        builder.append('.');
        builder.append(stackTrace[5].getMethodName());
        builder.append("()<");
        builder.append(stackTrace[5].getLineNumber());
        builder.append("> : ");
        builder.append(record);

        byte[] bytes = builder.toString().getBytes();
        int length = bytes.length;
        for (int offset = 0; offset < length; ) {
            int count = Math.min(length - offset, MAX_LOG_LENGTH);
            // Backs off while the byte just past the chunk is a UTF-8 continuation byte (top bits
            // 10), so no multi-byte character is split. Example: with 4002 bytes where a character
            // starts at byte 3999, the first chunk is 3999 bytes and the next chunk starts at that
            // character.
            while (offset + count < length && (bytes[offset + count] & 0xC0) == 0x80) {
                count--;
            }
            //create a new String with system's default character encoding
            //from the designated bytes
            String str = new String(bytes, offset, count);
            Log.d(tag, str);
            offset += count;
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        // On API 21 and above the headers are attached and the status is forced to 200 with reason
        // phrase "200". Older versions get only the type, encoding and stream.
        WebResourceResponse resourceResponse = new WebResourceResponse(mimeType, encoding, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceResponse.setResponseHeaders(headers);
            resourceResponse.setStatusCodeAndReasonPhrase(200, "200");
        }
        return resourceResponse;
    }

    @Override
    public boolean shouldLog(int level) {
        return WebCacheManager.isEnabled();
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns true only when a non-empty url and at least one cookie were given. Each cookie
        // is set on the shared WebView CookieManager.
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getCookie(String url) {
        return null;
    }

    @Override
    public String getHostDirectAddress(String host) {
        return null;
    }

    @Override
    public boolean isNetworkValid() {
        return NetworkUtils.isNetworkAvailable(appContext);
    }

    /**
     * Every URL is treated as one the cache engine handles.
     */
    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    private ExecutorService cacheExecutor = Executors.newSingleThreadExecutor();

    /**
     * Used only to time delays on the main looper; the delayed task itself still runs on the pool.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());

    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 10, 30L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory, rejectHandler);
        }

        try {
            // A positive delay waits on the main looper and then goes to the pool; zero or a
            // negative delay runs at once. Any rejection or error is dropped without notice.
            if (delayMillis > 0) {
                final Runnable delayed = task;
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            executor.execute(delayed);
                        } catch (Throwable e) {
                        }
                    }
                }, delayMillis);
            } else {
                executor.execute(task);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean postTaskToCacheThread(Runnable task, long delayMillis) {
        try {
            if (cacheExecutor != null) {
                cacheExecutor.submit(task);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Toasts, error notices and shutdown do nothing here.
     */
    @Override
    public void showToast(CharSequence text, int duration) {
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
    }

    public void shutdown() {
    }

}
