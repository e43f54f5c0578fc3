/*
 * Callback base that turns the response body into a String through its own StringConverter, which
 * also closes the response; subclasses supply onSuccess and onError.
 */
package tv.yixia.http.callback;

import android.support.annotation.NonNull;

import tv.yixia.http.converter.StringConverter;
import tv.yixia.http.model.RawHttpResponse;

/**
 * String类型回调
 *
 */
public abstract class StringCallback implements ResultCallback {

    private final StringConverter converter = new StringConverter();

    @Override
    public Object convert(@NonNull RawHttpResponse response) throws Exception {
        return convertToString(response);
    }

    protected StringCallback() {
    }

    public String convertToString(@NonNull RawHttpResponse response) throws Exception {
        return converter.convertToString(response);
    }

}
