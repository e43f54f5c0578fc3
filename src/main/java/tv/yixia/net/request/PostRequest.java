/*
 * An HttpRequest whose method is POST; the url is kept by HttpRequest.
 */
package tv.yixia.net.request;

public class PostRequest<T> extends HttpRequest<T> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
