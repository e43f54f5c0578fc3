package com.danikula.videocache;

import android.support.annotation.af;

import java.io.IOException;

/**
 * 将链路中抛出的非 IOException 异常包装为 IOException。
 */
class ExceptionWrappingInterceptor implements c.w {

    @Override
    public c.ae a(@af c.w.a_2 chain) throws IOException {
        // IOExceptions pass through unchanged. Anything else, including Errors, is wrapped so
        // callers only handle IOException.
        try {
            return chain.a(chain.a());
        } catch (Throwable throwable) {
            if (throwable instanceof IOException) {
                throw (IOException) throwable;
            }
            throw new IOException(throwable);
        }
    }
}
