/*
 * Combines a ResponseConverter for T with success and error hooks that take the wrapped result or
 * an HttpException.
 */
package tv.yixia.http.callback;

import tv.yixia.http.converter.ResponseConverter;
import tv.yixia.http.model.HttpException;
import tv.yixia.http.model.HttpResponse;

public interface ResultCallback<T> extends ResponseConverter<T> {

    void onSuccess(HttpResponse<T> response);

    void onError(HttpException e);

}
