/*
 * Runs after the rest of the chain. For responses whose content type is exactly
 * application/octet-stream, it replaces the body with the string AcosUtil.decrypt returns and
 * keeps the same content type; all other responses pass through untouched.
 */
package tv.yixia.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.lanveto.utils.AcosLoader;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 解密 application/octet-stream 类型的响应体
 */
public class DecryptionInterceptor implements Interceptor {

	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		String tag = "ResponseInterceptor";
		Request request = chain.request();
		Response httpResponse = chain.proceed(request);
		if (httpResponse.body() != null) {
			// The match is on the full media type string, so a type with parameters such as a
			// charset is not handled; nothing happens unless AcosLoader reports loaded.
			if (httpResponse.body().contentType() != null &&
					TextUtils.equals(httpResponse.body().contentType().toString(), "application/octet-stream")
					&& AcosLoader.getInstance()
					.isLoaded()) {
				// Reads the whole body into memory at once.
				byte[] content = httpResponse.body().bytes();
				if (content != null && content.length > 0) {
					String json;
					if (Logger.isEnabled()) {
						Logger.debug(tag, "before AcosUtil.decrypt");
					}
					json = AcosUtil.decrypt(content);
					if (Logger.isEnabled()) {
						Logger.debug(tag, "content = " + json);
					}
					// The new body keeps the original octet-stream media type.
					ResponseBody body = ResponseBody.create(httpResponse.body().contentType(), json);
					httpResponse = httpResponse.newBuilder().body(body).build();
				}
			}
		}
		return httpResponse;
	}
}
