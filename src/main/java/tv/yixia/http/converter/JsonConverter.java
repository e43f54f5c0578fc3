/*
 * Parses the response body as JSON into a stored Type through the shared JsonParser, then closes
 * the response. The type comes either from the public constructor or, for subclasses, from
 * TypeToken.
 */
package tv.yixia.http.converter;

import android.support.annotation.NonNull;

import java.lang.reflect.Type;

import tv.yixia.http.model.RawHttpResponse;
import tv.yixia.http.util.HttpUtils;
import tv.yixia.lib.net.http.json.JsonParser;

public class JsonConverter<T> extends com.google.gson.reflect.TypeToken<T> implements ResponseConverter<T> {

    private final Type type;

    public JsonConverter(@NonNull Type type) {
        // A null type is rejected here, at construction, instead of failing later during parsing.
        HttpUtils.checkNotNull(type, "JavaBeanConvert type can't be null");
        this.type = type;
    }

    /**
     * Subclasses get the type from getType() instead of passing it in.
     */
    protected JsonConverter() {
        this.type = getType();
    }

    @Override
    public T convert(@NonNull RawHttpResponse response) throws Exception {
        Object o = JsonParser.getInstance().fromJson(response.getBodyString(), type);
        // we must close the response
        response.close();
        // The cast is unchecked, so a type that does not match T surfaces as a ClassCastException
        // where the caller uses the result.
        return (T) o;
    }
}
