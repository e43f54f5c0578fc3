/*
 * Negative error codes for failures that have no HTTP status, plus a shared error log tag.
 */
package tv.yixia.http.model;

public interface ErrorCodes {

    // 网络错误码，与Http响应码不重复，且不能在Http响应码的范围内
    int ERROR_NETWORK = -1000;
    int ERROR_TIMEOUT = -1001;
    int ERROR_PARSE = -1002;
    int ERROR_CANCELED = -1003;
    int ERROR_UNKNOWN = -1004;
    String ERROR_TAG = "Error";
}
