package video.perfection.com.commonbusiness.user;

/**
 * Result of a paged request: the page's data and the next page token.
 */
public interface RequestCallback<T> {

    void onSuccess(T data, int nextPage);

    void onFailure(String code, String msg);
}
