/*
 * An HttpRequest whose method is GET; the url is kept by HttpRequest.
 */
package tv.yixia.net.request;

public class GetRequest<T> extends HttpRequest<T> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }
}
