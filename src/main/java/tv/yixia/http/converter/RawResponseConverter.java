/*
 * Wraps a raw response in an HttpResponse without reading its body or closing it; the result's
 * status code and close go through to the raw response.
 */
package tv.yixia.http.converter;

import android.support.annotation.NonNull;

import tv.yixia.http.model.HttpResponse;
import tv.yixia.http.model.RawHttpResponse;

public class RawResponseConverter implements ResponseConverter {

    @Override
    public Object convert(@NonNull RawHttpResponse response) throws Exception {
        return convertToResponse(response);
    }

    public HttpResponse convertToResponse(@NonNull RawHttpResponse response) throws Exception {
        // No body is set, so getBody() on the result returns null.
        return new HttpResponse.ResponseBuilder<HttpResponse>()
                .setRawResponse(response)
                .build();
    }
}
