package tv.yixia.http.callback;

import android.support.annotation.NonNull;

import java.lang.reflect.Type;

import tv.yixia.http.converter.JsonConverter;
import tv.yixia.http.model.RawHttpResponse;

/**
 * Json类型回调，按泛型参数的类型解析响应体
 *
 * @param <T> 解析结果类型
 */
public abstract class TypeCallback<T> extends JsonCallback<T> {

    private final JsonConverter<T> converter;

    /**
     * The type from getType() is captured once here, and every convert call parses with it.
     */
    protected TypeCallback() {
        Type type = getType();
        converter = new JsonConverter<>(type);
    }

    @Override
    public T convert(@NonNull RawHttpResponse response) throws Exception {
        return converter.convert(response);
    }

}
