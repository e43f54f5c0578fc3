package tv.yixia.net.request;

/**
 * A request to one url; the method and the result type T come from the subclass.
 */
public abstract class HttpRequest<T> {

    protected final String url;

    protected HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract String getMethod();
}
