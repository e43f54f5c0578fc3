/*
 * Callback base that delegates conversion to a RawResponseConverter held by each instance;
 * subclasses supply onSuccess and onError.
 */
package tv.yixia.http.callback;

import android.support.annotation.NonNull;

import tv.yixia.http.converter.RawResponseConverter;
import tv.yixia.http.model.HttpResponse;
import tv.yixia.http.model.RawHttpResponse;

/**
 * 返回包装原始响应的HttpResponse，不读取响应体
 *
 */
public abstract class ResponseCallback2 implements ResultCallback {

    private final RawResponseConverter converter = new RawResponseConverter();

    @Override
    public Object convert(@NonNull RawHttpResponse response) throws Exception {
        // The raw response is not closed here; closing the returned HttpResponse closes it.
        return convertToResponse(response);
    }

    public HttpResponse convertToResponse(@NonNull RawHttpResponse response) throws Exception {
        return converter.convertToResponse(response);
    }

}
