/*
 * Streams a remote video over HTTP with OkHttp as a source for the caching proxy. length() fetches
 * the size and MIME type on first use with a HEAD request through the redirect-following client.
 * openWithHeaders() sends a GET, with a Range header when the offset is above zero, through the
 * client that does not follow redirects, rebuilds the response head as text, and leaves the body
 * stream open for readData() until close(). Both paths go through openConnection(), which follows
 * redirects by hand and records the final URL. Fetched SourceInfo replaces the instance field and
 * is published to SourceInfoCache under the URL.
 */
package com.danikula.videocache;

import android.text.TextUtils;

import com.danikula.videocache.cache.HostFilter;
import com.danikula.videocache.http.HeaderInjector;
import com.danikula.videocache.http.HttpStatus;
import com.danikula.videocache.sourcestorage.SourceInfoStorage;

import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.lab.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp impl {@link Source}.
 */
public class OkHttpSource extends Source {

    /**
     * Client for data requests: automatic redirects are off, so openConnection() handles each hop
     * and can record the final URL. No timeouts are set here, so OkHttp's defaults apply.
     */
    public static final OkHttpClient NORMAL_CONFIG = new OkHttpClient.Builder()
            .followSslRedirects(false)
            .followRedirects(false)
            .dns(Dns.SYSTEM)
            .retryOnConnectionFailure(true)
            .addInterceptor(new ExceptionWrappingInterceptor()).build();

    /**
     * Client for the HEAD lookup in fetchContentInfo(): OkHttp follows redirects itself, and
     * connect, read and write each time out after 4 seconds.
     */
    private static final OkHttpClient HEADER_CONFIG = new OkHttpClient.Builder()
            .followSslRedirects(true)
            .followRedirects(true)
            .connectTimeout(4000, TimeUnit.MILLISECONDS)
            .readTimeout(4000, TimeUnit.MILLISECONDS)
            .writeTimeout(4000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(new ExceptionWrappingInterceptor()).build();

    /**
     * Milliseconds spent in the latest HEAD lookup started by length(); reported by
     * collectStatistics().
     */
    private long headFetchTime;
    /**
     * Milliseconds taken to open the first data connection; later opens leave it unchanged once it
     * is nonzero.
     */
    private long readDataTime;
    /**
     * Final URL after hand-followed redirects; null until a redirect happens, and only
     * openConnection() sets it.
     */
    private String redirectUrl;

    public OkHttpSource(String url) {
        super(url);
    }

    public OkHttpSource(String url, SourceInfoStorage sourceInfoStorage) {
        super(url, sourceInfoStorage);
    }

    public OkHttpSource(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        super(url, sourceInfoStorage, headerInjector);
    }

    public OkHttpSource(Source source) {
        super(source);
    }

    @Override
    public void collectStatistics(Map<String, String> statisticsMap) {
        super.collectStatistics(statisticsMap);
        if (statisticsMap != null) {
            // A missing redirect is reported as an empty string, not null.
            statisticsMap.put("redirectUrl", (redirectUrl == null ? "" : redirectUrl));
            statisticsMap.put("useTimeFetchHead", String.valueOf(headFetchTime));
            statisticsMap.put("useTimeReadData", String.valueOf(readDataTime));
        }
    }

    @Override
    public synchronized long length() throws ProxyException {

        // Integer.MIN_VALUE marks a length not fetched yet. If fetchContentInfo() returns without
        // setting it (filtered host, swallowed I/O error), the marker stays and the next call
        // tries again. Once a fetch succeeds, even with -1 or 0, no further HEAD is sent.
        if (sourceInfo.length == Integer.MIN_VALUE) {
            long startTime = System.currentTimeMillis();
            try {
                fetchContentInfo();
            } finally {
                // Recorded in finally, so the time is kept even when the fetch throws.
                headFetchTime = System.currentTimeMillis() - startTime;
                if(ProxyLogger.isEnabled())
                    ProxyLogger.debug(TAG, "preCacheStatistic", "useTimeFetchHead = " + headFetchTime);
            }
        }
        return sourceInfo.length;
    }

    @Override
    public String openWithHeaders(long offset) throws ProxyException {
        Response response = null;
        HttpStatus statusCode = null;
        StringBuilder headerSb = new StringBuilder(128);
        long startTime = System.currentTimeMillis();
        try {
            // GET through the non-redirecting client; the body stays open after this method and is
            // consumed by readData().
            response = openConnection(offset, false, false);
            
            Map<String, List<String>> responseHeaders = response.headers().toMultimap();

            if(ProxyLogger.isEnabled()){
                ProxyLogger.debug(TAG, "headers: size = " + (responseHeaders != null ? responseHeaders.size() : 0));
            }

            if (responseHeaders != null) {
                statusCode = HttpStatus.valueOf(response.code());

                if(ProxyLogger.isEnabled()){
                    ProxyLogger.debug(TAG, "headers: status code: " + statusCode);
                }

                if (statusCode != null) {
                    // The status line is written only when HttpStatus maps the code; otherwise the
                    // method returns null at the end, although the body stream is already open.
                    headerSb.append("HTTP/1.1 " + statusCode.getCode() + "\n");
                }

                // Each header becomes one "Name: v1; v2" line, e.g. Set-Cookie values a=1 and b=2
                // give "Set-Cookie: a=1; b=2". An empty leading value is replaced by the next one
                // rather than joined, and headers whose joined value is empty are dropped.
                for (Map.Entry<String, List<String>> item : responseHeaders.entrySet()) {
                    String key = item.getKey();
                    List<String> valueList = item.getValue();
                    String value = null;
                    if (valueList != null) {
                        for (String itemValue : valueList) {
                            if (TextUtils.isEmpty(value)) {
                                value = itemValue;
                            } else {
                                value += "; " + itemValue;
                            }
                        }
                    }

                    if(ProxyLogger.isEnabled()){
                        ProxyLogger.debug(TAG, "headers: " + key + ": " + value);
                    }

                    if (!TextUtils.isEmpty(value)) {
                        headerSb.append(key);
                        headerSb.append(": ");
                        headerSb.append(value);
                        headerSb.append("\n");
                    }
                }
                // A blank line ends the header block, as in a raw HTTP response.
                headerSb.append("\n");
            }
            MediaType contentType = response.body().contentType();
            long processBodyLength = resolveStartOffset(response, offset, response.code());
            // SourceInfo is replaced, and shared through SourceInfoCache, only when the body
            // declares a content type; otherwise the previous length and MIME stay.
            if (contentType != null) {
                sourceInfo = new SourceInfo(sourceInfo.url, processBodyLength, contentType.toString());
                SourceInfoCache.put(sourceInfo.url, sourceInfo);
            }
            if(ProxyLogger.isEnabled())
                ProxyLogger.debug(TAG, sourceInfo.toString());
            // Wraps the body in a 10240-byte buffer that readData() reads from.
            inputStream = new BufferedInputStream(response.body().byteStream(), 10240);
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, including a bad redirect from openConnection(), surfaces as
            // ProxyException code 200.
            throw new ProxyException(200, "Error opening connection for " + sourceInfo.url + " with offset " + offset, e);
        } finally {
            // Only the first open is timed; later reopens at other offsets keep that value.
            if (readDataTime == 0) {
                readDataTime = System.currentTimeMillis() - startTime;
                if(ProxyLogger.isEnabled())
                    ProxyLogger.debug(TAG, "preCacheStatistic", "useTimeReadData = " + readDataTime);
            }
        }

        if(ProxyLogger.isEnabled()){
            ProxyLogger.debug(TAG, headerSb.toString());
        }

        return statusCode == null ? null : headerSb.toString();
    }

    /**
     * Returns the full resource length implied by the response. A 200 body is the whole file; a
     * 206 body runs from offset to the end, so offset 1000 with 4000 body bytes gives 5000; any
     * other code keeps the known length. An unknown body length (-1) makes 200 return -1 and 206
     * return offset - 1.
     */
    private long resolveStartOffset(Response response, long offset, int responseCode) throws IOException {
        long bodyLength = getBodyLength(response);
        switch (responseCode){
            case HttpURLConnection.HTTP_OK:
                return bodyLength;
            case HttpURLConnection.HTTP_PARTIAL: //range
                return offset + bodyLength;
            default: {
                return sourceInfo.length;
            }
        }
    }

    private long getBodyLength(Response connection) {
            return connection.body().contentLength();
    }

    @Override
    public void close() throws ProxyException {
        IoUtils.closeQuietly(inputStream);
    }

    @Override
    public int readData(byte[] buffer) throws ProxyException {
        // Reached when readData() is called before openWithHeaders() has set the stream.
        if (inputStream == null) {
            throw new ProxyException(202, "Error reading data from " + sourceInfo.url + ": connection is absent!");
        }
        try {
            // Returns the bytes read, or -1 at end of stream, following InputStream.read.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (InterruptedIOException e) {
            // An interrupted read is thrown as ProxyCacheException, a different type from other
            // read failures, though both use code 201.
            throw new ProxyCacheException(201,
                    "Reading source " + sourceInfo.url + " is interrupted", e);
        } catch (IOException e) {
            throw new ProxyException(201, "Error reading data from " + sourceInfo.url, e);
        }
    }

    private void fetchContentInfo() throws ProxyException {
        URL urlForHost = null;
        try {
            // A malformed URL leaves urlForHost null, which skips both host-filter checks below.
            urlForHost = new URL(sourceInfo.url);
        }catch (Exception e){}

        /**
         * from host blacklist !
         */
        if(urlForHost != null) {
            // Hosts marked earlier by a zero-length answer are skipped without a request, so the
            // length stays unknown.
            Boolean isFromNoUselist = HostFilter.getInstance().get(urlForHost.getHost());
            if (isFromNoUselist != null && isFromNoUselist) {
                if(ProxyLogger.isEnabled())
                    ProxyLogger.warn(TAG,"watchPreCache", "fetchContentInfo ignore because no used: " + sourceInfo.url);
                return;
            }
        }

        long startTime = 0;
        if(ProxyLogger.isEnabled()) {
            startTime = System.currentTimeMillis();
            ProxyLogger.debug(TAG, "watchPreCache", "fetchContentInfo start: from " + sourceInfo.url);
        }

        Response response = null;
        try {
            // HEAD from offset 0 through the redirect-following client with its 4-second timeouts.
            response = openConnection(0, true, true);
            if (response != null && response.isSuccessful()) {
                long length = 0;
                String mime = null;
                ResponseBody responseBody = response.body();
                if(responseBody != null) {
                    // A HEAD answer has an empty body in OkHttp 3.12, so the length is read from the
                    // Content-Length header (what the body reported in the OkHttp the code was built on).
                    String contentLength = response.header("Content-Length");
                    // A missing header gives -1; a non-numeric value throws NumberFormatException,
                    // which the IOException catch below does not handle.
                    length = contentLength == null ? -1 : Long.parseLong(contentLength.trim());
                    MediaType mediaType = responseBody.contentType();
                    mime = mediaType == null ? "" : mediaType.toString();
                }
                // Keeps the previous MIME when the answer carries no content type.
                sourceInfo = new SourceInfo(sourceInfo.url, length, TextUtils.isEmpty(mime) ? sourceInfo.mime : mime);
                SourceInfoCache.put(sourceInfo.url, sourceInfo);

                /**
                 * from host blacklist
                 */
                if(length == 0 && urlForHost != null){
                    // A successful HEAD with zero length marks the host, so later lookups for
                    // sources on the same host are skipped.
                    HostFilter.getInstance().put(urlForHost.getHost(), true);
                }

                if(ProxyLogger.isEnabled())
                    ProxyLogger.debug(TAG,"watchPreCache", "fetchContentInfo Source info fetched: " + sourceInfo);
            }else {
                if(ProxyLogger.isEnabled())
                    ProxyLogger.warn(TAG,"watchPreCache", "fetchContentInfo Source info fail");

                // A non-success status ends the lookup with ProxyException code 200.
                throw new ProxyException(200, "Fail to fetchContentInfo: " + sourceInfo.url);
            }
        } catch (IOException e) {
            // I/O errors are only logged, so length() returns the length unchanged and retries on
            // its next call.
            e.printStackTrace();
            if(ProxyLogger.isEnabled())
                ProxyLogger.error(TAG,"watchPreCache", "fetchContentInfo Error fetching info from " + sourceInfo.url + ";\n" + e);
        } finally {
            if (response != null) {
                // The HEAD response is closed in every case, since no body is read from it.
                response.close();
            }
        }
        if(ProxyLogger.isEnabled())
            ProxyLogger.debug(TAG, "watchPreCache", "fetchContentInfo finish: " + " time = " + (System.currentTimeMillis() - startTime));

    }

    /**
     * Sends one request per hop until the answer is not a redirect. The returned response is open,
     * and the caller must close it or its body.
     */
    private Response openConnection(long offset, boolean useHeaderClient, boolean headOnly) throws IOException, ProxyException {
        Response httpResponse;
        int redirectCount = 0;
        String url = sourceInfo.url;
        OkHttpClient client = useHeaderClient ? HEADER_CONFIG : NORMAL_CONFIG;
        do {
            if(ProxyLogger.isEnabled())
                ProxyLogger.debug(TAG, "Open connection " + "onlyForHeader = " + headOnly + "; " + (offset > 0 ? " with offset " + offset : "") + " to " + url);
            Request.Builder httpRequestBuilder = new Request.Builder().url(url);
            if (headOnly) {
                httpRequestBuilder.head();
            } else {
                httpRequestBuilder.get();
            }
            if (offset > 0) {
                // Requests from offset to the end, e.g. offset 1000 sends "bytes=1000-"; offset 0
                // sends no Range header.
                httpRequestBuilder.addHeader("Range", "bytes=" + offset + "-");
            }
            // Headers are looked up for the current URL, so each redirect hop can get different
            // ones.
            addRequestHeaders(httpRequestBuilder, url);

            Request request = httpRequestBuilder.build();

            httpResponse = client.newCall(request).execute();

            if(ProxyLogger.isEnabled()){
                ProxyLogger.debug(TAG, "Open connection code = " + httpResponse.code());
            }
            boolean isRedirect = httpResponse.isRedirect();
            if (isRedirect) {
                String location = httpResponse.header("Location");
                // Location is resolved against the request URL, so relative targets work; a
                // missing or unparseable one closes the response and fails with IOException.
                HttpUrl resolvedUrl = location == null ? null : request.url().resolve(location);
                if (resolvedUrl == null) {
                    httpResponse.close();
                    throw new IOException("Invalid redirect location: " + location);
                }
                url = resolvedUrl.toString();
                redirectCount++;
                // Closing each redirect response frees its connection before the next hop.
                httpResponse.close();
            }
            // Throws when the ninth redirect is counted, so at most eight hops are followed.
            if (redirectCount > 8) {
                throw new ProxyException("Too many redirects: " + redirectCount);
            }
        } while (httpResponse.isRedirect());

        // When no redirect happens, the value from an earlier open is kept.
        if (redirectCount > 0) {
            redirectUrl = url;
        }

        return httpResponse;
    }


    private void addRequestHeaders(Request.Builder httpRequestBuilder, String url) {
        Map<String, String> headers = HeaderParser.getHeaders(url);
        // addHeader appends, so a name the parser returns that is already on the builder (such as
        // Range) is sent twice.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            httpRequestBuilder.addHeader(e.getKey(), e.getValue());
        }
    }

    @Override
    public synchronized String getMimeType() throws ProxyException {
        // Falls back to video/mp4 when no MIME type has been learned.
        if (TextUtils.isEmpty(sourceInfo.mime)) {
            return "video/mp4";
        }
        return sourceInfo.mime;
    }


    @Override
    public String getUrl() {
        return sourceInfo.url;
    }

    @Override
    public String toString() {
        return "OkHttpSource{" +
                "sourceInfo='" + sourceInfo + "}";
    }


}
