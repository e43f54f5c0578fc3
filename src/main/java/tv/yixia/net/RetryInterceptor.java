/*
 * Implements an OkHttp interceptor that retries a request with linear backoff and can move it
 * between alternate origins for the same host, taken from the HostCandidate list ConfigProvider
 * returns for that host. intercept loops over attempts. Each attempt picks an origin, rewrites the
 * URL to it and proceeds down the chain. Each failure is then classified as give up, switch
 * origin, or retry the same origin. The tryPoints list built inside intercept is the shared state:
 * selectCandidate skips its entries, hasMoreCandidates compares its size and updateLastCandidate
 * refreshes its last entry on success. When reportEnabled is set, it also requires a JSON object
 * body, syncs the server clock and sends results to StatReporter.
 */
package tv.yixia.net;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.android.common.util.Clock;
import tv.yixia.net.dns.HostCandidate;
import tv.yixia.net.dns.NetUtils;
import tv.yixia.http.util.HttpUtils;
import tv.yixia.base.plugin.TaskExecutor;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;

public class RetryInterceptor implements Interceptor {
    /**
     * Log tag passed to every Logger call in this class.
     */
    private final String TAG = "RetryIntercept";

    /**
     * Error codes sent to StatReporter.recordResult; toErrorCode maps exceptions onto them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RetryErrorType {
        int UNKNOWN_HOST = 1;
        int CONNECT_ERROR = 2;
        int CONNECT_TIMEOUT = 3;
        int HTTP_STATUS = 4;
        int MALFORMED_URL = 5;
        int JSON_FORMAT_ERROR = 6;
        int SOCKET_TIMEOUT = 7;
    }

    /**
     * Used as the message of the IOException thrown for a non-JSON body, and compared against
     * exception messages in the catch block to stop retrying.
     */
    private final String JSON_FORMAT_ERROR_NAME = "JsonFormatException";
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Backoff step: the sleep before the next attempt is this times the current tryCount.
     */
    private final int backoffBaseMillis = 500;
    /**
     * Gates body reading, JSON validation, server-time sync and all StatReporter calls except
     * recordEvent.
     */
    private final boolean reportEnabled;
    private final int maxRetryCount;

    /**
     * Uses a default retry budget of 3 attempts per origin.
     */
    public RetryInterceptor(boolean reportEnabled) {
        this(reportEnabled, 3);
    }

    public RetryInterceptor(boolean reportEnabled, int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        this.reportEnabled = reportEnabled;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        //总的请求时间
        long startTotalTime = System.currentTimeMillis();
        Request request = chain.request();
        NetRequest netRequest = null;
        Object tag = request.tag();
        if (tag instanceof NetRequest) {
            netRequest = (NetRequest) tag;
        }
        String requestTag = netRequest == null ? "" : netRequest.getTag();
        int current_request_MaxAllowRetryCount;
        // A per-request retry count from a NetRequest tag overrides the constructor value only
        // when positive; zero or negative falls back to maxRetryCount.
        if (netRequest != null && netRequest.getRetryCount() > 0) {
            current_request_MaxAllowRetryCount = netRequest.getRetryCount();
        } else {
            current_request_MaxAllowRetryCount = maxRetryCount;
        }

        Response response = null;
        String responseBody = null;
        long totalUseTimeForNetRequest = 0;
        String errorInfo = null;
        //发起请求的原始 string
        String url = request.url().url().toString();
        String host = request.url().url().getHost();
        String scheme = request.url().url().getProtocol();
        String requestSchemeAuthority = scheme + "://" + host;
        //当前实际请求的 string
        String requestUrl = url;

        // Each distinct origin used, in order of first use; the contains check keeps duplicates
        // out.
        List<HostCandidate> tryPoints = new ArrayList<>();// 访问点集合
        if (Logger.isLoggable()) {
            Logger.debug(TAG, requestTag, "request begin: request url:" + url);
            Logger.debug(TAG, requestTag, "current_request_MaxAllowRetryCount: " + current_request_MaxAllowRetryCount);
        }
        int tryCount = 1; //请求次数  非重试时请求次数
        // Hard cap on loop passes, counting origin switches as well as same-origin retries.
        int whole_tryTime_count = 25;  //本次请求最多允许尝试的次数
        HostCandidate candidate = null; //下次尝试要使用的 cookies 里的ip
        int statusCode = 0;
        // Allows one origin switch after a socket timeout on the second-to-last allowed try; a
        // second such timeout is rethrown.
        boolean socketTimeOutOnceMore = false;
        boolean permissionDenid = false;

        int i = 0;
        try {
            while (i < whole_tryTime_count) {
                i++;  //总尝试的请求次数
                if (Logger.isLoggable()) {
                    Logger.debug(TAG, requestTag, "enter net request while function : " + i);
                }
                // STEP 1: Use another tryPoint
                HostCandidate currentCandidate;
                // A candidate left over from the previous pass (a same-origin retry or a JSON
                // fallback) is used before choosing a new untried one.
                if (candidate != null) {
                    currentCandidate = candidate;
                    candidate = null;
                } else {
                    currentCandidate = selectCandidate(host, tryPoints);
                }

                // With no candidate the original URL is sent unchanged. Otherwise the prefix is
                // swapped for the candidate origin, and that origin becomes the prefix the next
                // switch replaces.
                if (currentCandidate != null) {
                    if (!tryPoints.contains(currentCandidate)) {
                        tryPoints.add(currentCandidate);
                    }
                    //使用新IP替换URL中的Host部分
                    requestUrl = requestUrl.replaceFirst(requestSchemeAuthority, currentCandidate.getOrigin());
                    //改成ip访问后，schemeAndAuthority也跟着改变
                    requestSchemeAuthority = currentCandidate.getOrigin();
                    request = request.newBuilder().url(requestUrl).build();
                }

                // STEP 2: Execute request chain
                if (Logger.isLoggable()) {
                    Logger.debug(TAG, requestTag, "request execute, retryCount:" + tryCount + ", url: " + requestUrl);
                }

                long beforeNetRequestTime = System.currentTimeMillis();

                try {
                    // Reset so that an exception thrown before a response arrives leaves 0, which
                    // the finally block reads as no response code.
                    statusCode = 0;
                    // Closes the previous pass's response, including one left open when a non-JSON
                    // body led to another candidate.
                    closeResponse(response);
                    response = chain.proceed(request);
                    long afterNetRequestTime = System.currentTimeMillis();
                    final long costTime = afterNetRequestTime - beforeNetRequestTime;
                    if (costTime > 0) {
                        totalUseTimeForNetRequest += costTime;
                    }
                    statusCode = response == null ? 0 : response.code();
                    if (Logger.isLoggable()) {
                        Logger.debug(TAG, requestTag, "request responseCode: " + statusCode);
                    }
                    // 不正常直接进入异常处理
                    if (isFailedResponse(response)) {
                        // Any non-2xx code fails here; 4xx and 5xx become ServerErrorException,
                        // other codes such as 3xx a plain IOException.
                        closeResponse(response);
                        // Http status exception
                        if (statusCode >= 400 && statusCode <= 499) {
                            throw new ServerErrorException(statusCode);
                        } else if (statusCode >= 500 && statusCode <= 599) {
                            throw new ServerErrorException(statusCode);
                        } else {
                            throw new IOException("unexpected status code: " + statusCode);
                        }
                    }
                    // Without reporting, any 2xx response is accepted without reading its body.
                    if (!reportEnabled) {
                        updateLastCandidate(tryPoints);
                        break;
                    } else {
                        // Reads a buffered copy of the body, so the response still holds it for
                        // callers; see readResponseBody.
                        responseBody = readResponseBody(response);
                        // 有正常的返回即更新 server 时间
                        boolean isContentJson = false;
                        try {
                            // Any exception here, including the cast failing on a top-level array,
                            // leaves isContentJson false.
                            JSONObject respJson = (JSONObject) new JSONTokener(responseBody).nextValue();
                            isContentJson = true;
                            long time = respJson.optLong("time", 0);
                            if (time == 0) {
                                time = respJson.optLong("_t", 0);
                            }
                            // Uses "time", then "_t"; if neither key is present the server time is
                            // set to 0.
                            Clock.setServerTime(time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isContentJson) {
                            updateLastCandidate(tryPoints);
                            break;
                        } else {
                            if (Logger.isLoggable()) {
                                Logger.debug(TAG, requestTag, "request content not json");
                            }
                            // STEP 1: Use another tryPoint
                            List<HostCandidate> backups = ConfigProvider.getInstance().getCookies(host);
                            // Searches the host's backups for the first available entry. If that
                            // entry was already tried the search stops with no candidate, and the
                            // code below throws the JSON-format IOException.
                            if (backups != null && !backups.isEmpty()) {
                                for (HostCandidate _candidate : backups) {
                                    if (_candidate == null) {
                                        continue;
                                    }
                                    if (_candidate.isAvailable()) {
                                        if (tryPoints.contains(_candidate)) {
                                            break;
                                        }
                                        // 上报访问错误
                                        reportErrorRecord(url, requestSchemeAuthority, RetryErrorType.JSON_FORMAT_ERROR, responseBody, JSON_FORMAT_ERROR_NAME);
                                        // No exception is thrown here, so the loop goes on to a
                                        // new pass that uses this candidate.
                                        candidate = _candidate;
                                        break;
                                    }
                                }
                            }
                            // Throws the JSON-format IOException that the catch block rethrows
                            // without retrying.
                            if (candidate == null) {
                                closeResponse(response);
                                // 构造个exception出来处理吧
                                throw new IOException(JSON_FORMAT_ERROR_NAME);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failed attempts also add to the network time that gets reported.
                    long netRequestCostTime = System.currentTimeMillis() - beforeNetRequestTime;
                    if (netRequestCostTime > 0) {
                        totalUseTimeForNetRequest += netRequestCostTime;
                    }
                    // Without connectivity the exception is rethrown immediately, with no retry or
                    // origin switch.
                    if (!NetworkUtils.isNetworkConnected(ConfigProvider.getInstance().getContext())) {
                        // 无上网环境直接抛错
                        if (Logger.isLoggable()) {
                            Logger.debug(TAG, requestTag, "no internet, don't bother retrying request");
                        }
                        throw e;
                    }

                    // OkHttp reports a cancelled call with the message "Canceled"; such calls are
                    // never retried.
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        if (Logger.isLoggable()) {
                            Logger.debug(TAG, requestTag, "request canceled, do not retry");
                        }
                        throw e;
                    }

                    // Json 格式异常不再重试
                    if (TextUtils.equals(JSON_FORMAT_ERROR_NAME, e.getMessage())) {
                        throw e;
                    }

                    // A 503 falls through to the origin-switch branch; any other 4xx or 5xx ends
                    // the request.
                    if (e instanceof ServerErrorException && statusCode != 503) {
                        //调用服务端出错，此时不需要切换ip地址
                        if (Logger.isLoggable()) {
                            Logger.debug(TAG, requestTag, "server error, do not retry");
                        }
                        throw e;
                    }

                    // The permissionDenid flag keeps the outer catch from setting errorInfo, so no
                    // request record is sent for this case.
                    if (HttpUtils.isPermissionDenied(e)) {
                        permissionDenid = true;
                        if (reportEnabled) {
                            StatReporter.getInstance().flush();
                        }
                        throw new ServerErrorException("Permission denied", e);
                    }

                    // STEP 3: 先换个ip
                    if ((e instanceof ConnectTimeoutException)
                            || (e instanceof UnknownHostException)
                            || (e instanceof ConnectException)
                            || (e instanceof MalformedURLException)
                            || ((e instanceof ServerErrorException) && statusCode == 503)
                            || (e instanceof SocketTimeoutException && tryCount == (current_request_MaxAllowRetryCount - 1))
                            || HttpUtils.needChangeHost(e)) {
                        // The origin is switched for connect timeouts, unknown hosts, connection
                        // or URL errors, a 503, errors HttpUtils.needChangeHost flags, and a
                        // socket timeout when tryCount is one below the limit. Example with a
                        // limit of 3: a timeout at tryCount 2 switches origin once, and the next
                        // timeout at tryCount 2 is rethrown.
                        if (e instanceof SocketTimeoutException && tryCount == (current_request_MaxAllowRetryCount - 1)) {
                            if (socketTimeOutOnceMore) {
                                throw e;
                            }
                            socketTimeOutOnceMore = true;
                        }
                        // Records the failed origin before switching; exceptions without a mapped
                        // type are reported as -1.
                        reportErrorRecord(url, requestSchemeAuthority, toErrorCode(e), null, e.toString());
                        // Only counts are compared: fewer tried points than backups means another
                        // origin may exist.
                        if (!hasMoreCandidates(host, tryPoints)) {
                            throw e;
                        }
                        // Offsets the increment after the sleep so an origin switch does not use
                        // up the retry budget. It also shortens the sleep, e.g. 0 ms when the
                        // first try switches.
                        tryCount--;
                        if (Logger.isLoggable()) {
                            Logger.debug(TAG, requestTag, "change dns");
                        }
                    } else {
                        // 不换ip，下次重试继续使用当前访问点
                        candidate = currentCandidate;
                    }

                    // Errors that don't switch origin retry the same one. Example with a limit of
                    // 3: tries at tryCount 1 and 2 sleep 500 ms and 1000 ms, and the failure at
                    // tryCount 3 is rethrown.
                    if (tryCount >= current_request_MaxAllowRetryCount) {
                        throw e;
                    }
                    // STEP 4: Backoff and retry
                    try {
                        if (Logger.isLoggable())
                            Logger.debug(TAG, requestTag, "sleep and wait try again, sleep time : " + (backoffBaseMillis * tryCount));
                        // Blocks the calling thread; OkHttp runs interceptors on the thread
                        // executing the call.
                        Thread.sleep(backoffBaseMillis * tryCount);
                    } catch (InterruptedException ie) {
                        // 退避算法信号中断
                        throw new RuntimeException(ie);
                    }
                    tryCount++;
                }
            }
        } catch (Exception e) {
            // 取消之后收到的异常是包装了 InterruptedException 的 RuntimeException
            if ((e instanceof RuntimeException) && (e.getCause() instanceof InterruptedException)) {
                // 忽略取消异常
                if (Logger.isLoggable()) {
                    Logger.debug(TAG, requestTag, "ignore InterruptedException");
                }
            } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                // 忽略取消异常。只需要不输出错误就行。
                if (Logger.isLoggable()) {
                    Logger.debug(TAG, requestTag, "ignore CancelException");
                }
            } else if (!permissionDenid) {
                // errorInfo is set only for failures that are not cancellations or permission
                // denials; it decides whether a request record is reported.
                errorInfo = e.toString();
            }
            throw e;
        } finally {
            long totalUseTime = System.currentTimeMillis() - startTotalTime;

            // Undoes the extra count the loop holds for the next try, so tryCount is the number of
            // tries used on the last origin.
            tryCount--;
            int tryPointSize = tryPoints.size();
            // Adds one try per extra origin. Example: success on the first try of the only
            // candidate gives 0 - 1 + 1 = 0 reported retries.
            int tryTime = tryCount + tryPointSize - 1;
            if (Logger.isLoggable()) {
                Logger.info(TAG, requestTag, "attemptCount = " + tryTime
                        + "; errorInfo = " + errorInfo + "; url = " + requestUrl + "; tryPointSize = " + tryPointSize + "; totalUseTimeForNetRequest = " + totalUseTimeForNetRequest + "; useTotalTime = " + totalUseTime);
            }

            // A request record is sent only when errorInfo was set, i.e. on a non-cancelled
            // failure.
            if (reportEnabled) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    reportRequestRecord(requestUrl, totalUseTimeForNetRequest, requestTag, tryTime, responseBody, errorInfo);
                }
            }
            // statusCode stays 0 when the last attempt got no response; the event is recorded
            // whether or not reporting is enabled.
            if (statusCode == 0) {
                // 没有拿到响应码
                if (Logger.isLoggable()) {
                    Logger.debug(TAG, requestTag, "net request fail,try check network");
                }
                StatReporter.getInstance().recordEvent(errorInfo, url, requestTag);
            }
            if (Logger.isLoggable()) {
                Logger.debug(TAG, requestTag, "request finish: request url:" + requestUrl);
            }
        }
        // On success this is the open response from the final attempt; its body was left readable
        // if it was buffered above.
        return response;
    }

    /**
     * True for a null response or any code outside 200–299.
     */
    private boolean isFailedResponse(Response response) {
        return response == null || !response.isSuccessful();
    }

    /**
     * Null-safe, so it can be called before the first attempt and on a response already closed.
     */
    private void closeResponse(Response response) {
        if (response != null && response.body() != null) {
            response.body().close();
        }
    }

    /**
     * Only a missing or "identity" Content-Encoding counts as plain text; anything else means the
     * body is not decoded here.
     */
    private boolean hasContentEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Checks up to the first 16 code points within the first 64 bytes; a control character other
     * than whitespace marks the body as binary.
     */
    private static boolean isPrintableBody(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies rather than reads, so the checked bytes stay in the caller's buffer.
            buffer.copyTo(prefix, 0, buffer.size() < 64 ? buffer.size() : 64);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multi-byte character cut off at the 64-byte limit or at the end of the body raises
            // this.
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * 读取响应内容
     */
    private String readResponseBody(Response response) throws IOException {
        // Returns null for no body, encoded content, an unsupported charset or binary data;
        // callers treat null as not JSON.
        if (response == null) {
            return null;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        long bodySize = responseBody.contentLength();
        String responseStr = null;

        // Uses the OkHttp internal check for whether the status and method allow a body at all.
        if (!okhttp3.internal.http.HttpHeaders.hasBody(response)) {
            return null;
        } else if (hasContentEncoding(response.headers())) {
            return responseStr;
        } else {
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer, so the body must fit in memory.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            Charset charset = UTF8_CHARSET;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Defaults to UTF-8 when the Content-Type has no charset parameter.
                    charset = contentType.charset(UTF8_CHARSET);
                } catch (UnsupportedCharsetException e) {
                    return responseStr;
                }
            }

            if (!isPrintableBody(buffer)) {
                return null;
            }

            // contentLength is -1 when the length is unknown, so only a declared empty body is
            // skipped; clone leaves the buffered bytes for the caller.
            if (bodySize != 0) {
                responseStr = buffer.clone().readString(charset).trim();
            }

        }
        return responseStr;
    }

    /**
     * Returns the untried backup with the highest weight; on equal weights the earlier one in the
     * list wins, because only a strictly greater weight replaces tmp. Returns null for an empty
     * host or when every backup was tried.
     */
    private HostCandidate selectCandidate(String host, List<HostCandidate> tryPoints) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        HostCandidate candidate = null;
        List<HostCandidate> backups = ConfigProvider.getInstance().getCookies(host);
        if (backups != null && !backups.isEmpty()) {
            //候选ip
            HostCandidate tmp = null;
            for (HostCandidate _candidate : backups) {
                //是否访问过
                boolean isTried = false;
                for (HostCandidate tryPoint : tryPoints) {
                    if (_candidate.equals(tryPoint)) {
                        isTried = true;
                        break;
                    }
                }
                // 该ip没访问过
                if (!isTried) {
                    if (tmp == null || tmp.getWeight() < _candidate.getWeight()) {
                        tmp = _candidate;
                    }
                }
            }
            if (tmp != null) {
                candidate = tmp;
            }
        }

        return candidate;
    }

    /**
     * The most recently added point, or null when none was used.
     */
    public HostCandidate lastCandidate(List<HostCandidate> tryPoints) {
        HostCandidate last = null;
        if (tryPoints != null && !tryPoints.isEmpty()) {
            last = tryPoints.get(tryPoints.size() - 1);
        }
        return last;
    }

    /**
     * Called only after a response is accepted, so the origin that served it gets its update()
     * call.
     */
    private void updateLastCandidate(List<HostCandidate> tryPoints) {
        HostCandidate last = lastCandidate(tryPoints);
        if (last != null) {
            last.update();
            if (Logger.isLoggable()) {
                Logger.logInfo(TAG, "update " + last);
            }
        }
    }

    // 是否还有未尝试过的备选访问点
    private boolean hasMoreCandidates(String host, List<HostCandidate> tryPoints) {
        // Gets the backup list for the host again on each call rather than holding a copy.
        List<HostCandidate> backups = ConfigProvider.getInstance().getCookies(host);
        return backups != null && tryPoints != null && tryPoints.size() < backups.size();
    }

    /**
     * Checks are ordered; exceptions matching none of the listed types map to -1.
     */
    private int toErrorCode(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return RetryErrorType.SOCKET_TIMEOUT;
        } else if (e instanceof ConnectTimeoutException) {
            return RetryErrorType.CONNECT_TIMEOUT;
        } else if (e instanceof UnknownHostException) {
            return RetryErrorType.UNKNOWN_HOST;
        } else if (e instanceof ConnectException) {
            return RetryErrorType.CONNECT_ERROR;
        } else if (e instanceof MalformedURLException) {
            return RetryErrorType.MALFORMED_URL;
        } else if (e instanceof ServerErrorException) {
            return RetryErrorType.HTTP_STATUS;
        }
        return -1;
    }

    /**
     * In the JSON-format case the response text is passed as backupIpScheme; other callers pass
     * null.
     */
    private void reportErrorRecord(String requestUrl, String origin, int errorCode, String backupIpScheme, String errorMsg) {
        if (reportEnabled) {
            StatReporter statReporter = StatReporter.getInstance();
            statReporter.recordResult(requestUrl, origin, errorCode, backupIpScheme, errorMsg);
        }
    }

    /**
     * 上报一个请求所消耗的时间以及重试的次数
     */
    private void reportRequestRecord(final String backup, final long totalUseTimeForNetRequest, final String requestTag, final int tryTimes, final String origin, final String errorMsg) {
        // The caller passes the final request URL as backup and the response text as origin.
        final Uri uri = Uri.parse(backup);
        if (NetUtils.isIpAddress(uri.getHost())) {
            StatReporter statReporter = StatReporter.getInstance();
            statReporter.recordRequest(backup, totalUseTimeForNetRequest, requestTag, tryTimes, origin, errorMsg, uri.getHost());
        } else {
            //Http解析域名的过程不要卡住 主线程
            TaskExecutor.getInstance().executeCached(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pooled background thread so host resolution does not block the
                    // caller; a host already written as an IP skips this.
                    String ip = NetUtils.resolveHostIp(backup);
                    StatReporter statReporter = StatReporter.getInstance();
                    statReporter.recordRequest(backup, totalUseTimeForNetRequest, requestTag, tryTimes, origin, errorMsg, ip);
                }
            });
        }
    }

}
