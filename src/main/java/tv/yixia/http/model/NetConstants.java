/*
 * Shared constants for the request layer: a log tag, request mode numbers, Content-Type values and
 * common header names.
 */
package tv.yixia.http.model;

public interface NetConstants {

    String TAG = "NetModuleTag";

    //请求方式
    int MODE_DEFAULT = 0;
    int MODE_SYNC = 1;
    int MODE_ASYNC = 2;
    @Deprecated
    int MODE_LEGACY = 3;
    int MODE_CACHED = 4;
    int MODE_FORCE = 5;
    int MODE_STREAM = 6;
    int MODE_RETRY = 7;

    //Content-Type
    String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    /**
     * Unlike the JSON type above, the form type carries no charset parameter.
     */
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    String CONTENT_TYPE_STREAM = "application/octet-stream";

    //通用请求头设置
    String HEADER_USER_AGENT = "User-Agent";

}
