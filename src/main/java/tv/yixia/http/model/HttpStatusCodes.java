/*
 * Named int values for HTTP status codes, grouped by class: 1xx informational, 2xx success, 3xx
 * redirection, 4xx client errors and 5xx server errors. Comparing against these names instead of
 * bare numbers keeps status checks readable.
 */
package tv.yixia.http.model;

/**
 * HTTP status codes {@code int} constants.
 *
 */
public interface HttpStatusCodes {
    int HTTP_CONTINUE = 100;
    int HTTP_SWITCHING_PROTOCOLS = 101;
    /**
     * 102 and 207 come from WebDAV rather than core HTTP.
     */
    int HTTP_PROCESSING = 102;
    /**
     * OkHttp's Response.isSuccessful treats any code from 200 to 299 as success, not just 200.
     */
    int HTTP_OK = 200;
    int HTTP_CREATED = 201;
    int HTTP_ACCEPTED = 202;
    int HTTP_NON_AUTHORITATIVE_INFORMATION = 203;
    int HTTP_NO_CONTENT = 204;
    int HTTP_RESET_CONTENT = 205;
    int HTTP_PARTIAL_CONTENT = 206;
    int HTTP_MULTI_STATUS = 207;
    int HTTP_MULTIPLE_CHOICES = 300;
    int HTTP_MOVED_PERMANENTLY = 301;
    int HTTP_MOVED_TEMPORARILY = 302;
    int HTTP_SEE_OTHER = 303;
    int HTTP_NOT_MODIFIED = 304;
    int HTTP_USE_PROXY = 305;
    /**
     * 306 is unused in HTTP, so the list goes straight from 305 to 307.
     */
    int HTTP_TEMPORARY_REDIRECT = 307;
    /**
     * Client errors start here; codes from 400 to 499 blame the request.
     */
    int HTTP_BAD_REQUEST = 400;
    int HTTP_UNAUTHORIZED = 401;
    int HTTP_PAYMENT_REQUIRED = 402;
    int HTTP_FORBIDDEN = 403;
    int HTTP_NOT_FOUND = 404;
    int HTTP_METHOD_NOT_ALLOWED = 405;
    int HTTP_NOT_ACCEPTABLE = 406;
    int HTTP_PROXY_AUTH_REQUIRED = 407;
    int HTTP_REQUEST_TIMEOUT = 408;
    int HTTP_CONFLICT = 409;
    int HTTP_GONE = 410;
    int HTTP_LENGTH_REQUIRED = 411;
    int HTTP_PRECONDITION_FAILED = 412;
    int HTTP_REQUEST_ENTITY_TOO_LARGE = 413;
    int HTTP_REQUEST_URI_TOO_LONG = 414;
    int HTTP_UNSUPPORTED_MEDIA_TYPE = 415;
    int HTTP_RANGE_NOT_SATISFIABLE = 416;
    int HTTP_EXPECTATION_FAILED = 417;
    int HTTP_INSUFFICIENT_SPACE = 419;
    int HTTP_METHOD_FAILURE = 420;
    /**
     * 422 to 424 come from WebDAV.
     */
    int HTTP_UNPROCESSABLE_ENTITY = 422;
    int HTTP_LOCKED = 423;
    int HTTP_FAILED_DEPENDENCY = 424;
    /**
     * Server errors start here; codes from 500 to 599 blame the server.
     */
    int HTTP_INTERNAL_SERVER_ERROR = 500;
    int HTTP_NOT_IMPLEMENTED = 501;
    int HTTP_BAD_GATEWAY = 502;
    int HTTP_SERVICE_UNAVAILABLE = 503;
    int HTTP_GATEWAY_TIMEOUT = 504;
    int HTTP_VERSION_NOT_SUPPORTED = 505;
    /**
     * 507 also comes from WebDAV.
     */
    int HTTP_INSUFFICIENT_STORAGE = 507;
}
