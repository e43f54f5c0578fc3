/*
 * Forwards the chain and lets an IOException through unchanged; any other Throwable, runtime
 * exceptions and errors included, is rethrown as the cause of a new IOException.
 */
package tv.yixia.net;

import android.support.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * 将各类网络异常统一包装为IOException
 */
public class ErrorWrapInterceptor implements Interceptor {
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		try {
			return chain.proceed(chain.request());
		} catch (Throwable e) {
			if (e instanceof IOException) {
				throw e;
			} else {
				throw new IOException(e);
			}
		}
	}
}
