package tv.yixia.http.converter;

import android.support.annotation.NonNull;

import tv.yixia.http.model.RawHttpResponse;

/**
 * Converts a RawHttpResponse into T; whoever reads the body should close the response.
 */
public interface ResponseConverter<T> {

    /**
     * 一般在该方法中需要调用 {@link RawHttpResponse#close()} 方法，关闭连接。
     * @param response 原始的http响应对象
     */
    T convert(@NonNull RawHttpResponse response) throws Exception;

}
