package tv.yixia.net;

import android.support.annotation.NonNull;

import c.ae;
import c.w;

import java.io.IOException;

/**
 * 将各类网络异常统一包装为IOException
 */
public class ErrorWrapInterceptor implements w {
	@Override
	public ae a(@NonNull w.a_2 chain) throws IOException {
		try {
			return chain.a(chain.a());
		} catch (Throwable e) {
			if (e instanceof IOException) {
				throw e;
			} else {
				throw new IOException(e);
			}
		}
	}
}
