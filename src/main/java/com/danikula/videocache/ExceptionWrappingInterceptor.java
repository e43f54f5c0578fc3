/*
 * Makes an OkHttp chain fail only with IOException: I/O errors are rethrown as they are, and any
 * other Throwable, Errors included, becomes the cause of a new IOException.
 */
package com.danikula.videocache;

import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * 将链路中抛出的非 IOException 异常包装为 IOException。
 */
class ExceptionWrappingInterceptor implements okhttp3.Interceptor {

    @Override
    public okhttp3.Response intercept(@NonNull okhttp3.Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable throwable) {
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
            throw new IOException(throwable);
        }
    }
}
