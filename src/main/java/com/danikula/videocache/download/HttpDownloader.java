/*
 * Streams one HTTP GET response body into a local file with OkHttp and reports the outcome as a
 * DownloadResult rather than throwing. The request carries a fixed User-Agent header. A successful
 * response first yields an "eTag;expiry" header string, then the body is copied in 32 KB chunks
 * while an optional ProgressListener gets throttled progress and can cancel. Any exception,
 * unsuccessful status, missing body or failed file close ends as STATUS_ERROR with error code 100.
 */
package com.danikula.videocache.download;

import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.android.common.util.Clock;
import com.danikula.videocache.ProxyLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * implementation of download task of url.
 */
class HttpDownloader {

    public static final String USER_AGENT = "User-Agent";

    /**
     * tag of log .
     */
    private static final String TAG = "DownloadImpl";

    /**
     * instance of http client
     */
    private final OkHttpClient httpClient;

    HttpDownloader(@NonNull OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The file at path is written from the start. listener may be null, which disables both
     * progress and cancellation. The returned status is COMPLETED, CANCELLED or ERROR, never
     * PENDING.
     */
    public DownloadResult download(String downloadFileUrl, final File path, final ProgressListener listener) {
        if (ProxyLogger.isEnabled()) {
            ProxyLogger.debug(TAG, "downloadFileUrl " + downloadFileUrl);
            ProxyLogger.debug(TAG, "path " + path);
        }
        final DownloadResult result = new DownloadResult();
        FileOutputStream fileOutputStream = null;
        Call httpCall;
        ResponseBody responseBody = null;
        try {
            Request.Builder builder = new Request.Builder().url(downloadFileUrl);
            builder.header(USER_AGENT, "Mozilla/5.0 (Linux; Android 5.1; Coolpad B770S Build/LMY47D; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36");
            Request httpGet = builder.build();
            httpCall = httpClient.newCall(httpGet);
            final Response response = httpCall.execute();
            responseBody = response.body();
            if (response.isSuccessful() && responseBody != null) {
                // Cancellation is checked before any file is opened, so a task cancelled this
                // early leaves the target file untouched.
                if (listener != null && listener.isCancelled()) {
                    result.setStatusCode(DownloadResult.STATUS_CANCELLED);
                    httpCall.cancel();
                } else {
                    String eTag = response.header("eTag", "");
                    long maxAge;
                    // The default is "600", and a value that does not parse as a plain number also
                    // falls back to 600 seconds.
                    String cacheControl = response.header("Cache-Control", 600L + "");
                    try {
                        maxAge = Long.parseLong(cacheControl);
                    } catch (NumberFormatException ignore) {
                        maxAge = 600;
                    }
                    // The lifetime is at least 60 s: header "30" gives now+60, and a missing
                    // header gives now+600. With eTag "abc" and now 1000000, the stored string
                    // becomes "abc;1000600".
                    long expireTimestamp = Clock.currentTimeSeconds() + Math.max(maxAge, 60);
                    result.setHttpHeaderContent(eTag + ";" + String.valueOf(expireTimestamp));
                    long currentLength = 0;
                    // An unknown length (-1) or 0 becomes 1, so onProgress never receives a total
                    // below 1.
                    long contentLength = Math.max(responseBody.contentLength(), 1);
                    fileOutputStream = new FileOutputStream(path);
                    long lastTimeMillis = 0;
                    byte[] bytes = new byte[32 * 1024];
                    int length;
                    InputStream responseInputStream = responseBody.byteStream();
                    while ((length = responseInputStream.read(bytes)) > 0) {
                        fileOutputStream.write(bytes, 0, length);
                        currentLength += length;
                        // lastTimeMillis starts at 0, so the first chunk always reports. After
                        // that, progress goes out at most about every 500 ms.
                        if ((System.currentTimeMillis() - lastTimeMillis) > 500) {
                            lastTimeMillis = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onProgress(currentLength, contentLength);
                            }
                        }
                        // check is task cancelled or not
                        if (listener != null && listener.isCancelled()) {
                            result.setStatusCode(DownloadResult.STATUS_CANCELLED);
                            httpCall.cancel();
                            break;
                        }
                    }
                    fileOutputStream.flush();
                    // Only a loop that was not cancelled reaches COMPLETED. A cancelled break
                    // keeps CANCELLED, and the final onProgress below is then skipped.
                    if (result.getStatusCode() == DownloadResult.STATUS_PENDING) {
                        result.setStatusCode(DownloadResult.STATUS_COMPLETED);
                    }
                    if (result.getStatusCode() == DownloadResult.STATUS_COMPLETED && listener != null) {
                        listener.onProgress(currentLength, contentLength);
                    }
                }
            } else {
                result.setStatusCode(DownloadResult.STATUS_ERROR);
                result.setErrorCode(100);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result.setStatusCode(DownloadResult.STATUS_ERROR);
            result.setErrorCode(100);
        } finally {
            if (responseBody != null) {
                responseBody.close();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed close overrides even a completed status with ERROR, so a file whose
                    // close failed is never reported as completed.
                    result.setStatusCode(DownloadResult.STATUS_ERROR);
                    result.setErrorCode(100);
                }
            }
        }
        return result;
    }
}
