/*
 * HTTP request method names kept as string constants.
 */
package tv.yixia.http.model;

public interface HttpMethods {

    String HTTP_GET = "GET";
    String HTTP_POST = "POST";
    String HTTP_HEAD = "HEAD";

}
