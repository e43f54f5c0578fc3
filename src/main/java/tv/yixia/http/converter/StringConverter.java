/*
 * Reads the whole body as a String and then closes the response, releasing its connection.
 */
package tv.yixia.http.converter;

import android.support.annotation.NonNull;

import tv.yixia.http.model.RawHttpResponse;

/**
 * String类型解析器
 *
 */
public class StringConverter implements ResponseConverter {

    @Override
    public Object convert(@NonNull RawHttpResponse response) throws Exception {
        return convertToString(response);
    }

    public String convertToString(@NonNull RawHttpResponse response) throws Exception {
        // A missing response or body yields null, which is returned unchanged.
        String s = response.getBodyString();
        // we must close the response
        response.close();
        return s;
    }

}
