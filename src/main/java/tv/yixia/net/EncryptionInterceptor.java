/*
 * Before a request is sent, checks ConfigProvider.isAllowed for its URL. When the body's content
 * type is exactly application/json; charset=utf-8, it reads the body as UTF-8, passes it to
 * AcosUtil.encryption and sends the returned bytes as an application/octet-stream POST body.
 * Requests that fail any check are forwarded unchanged.
 */
package tv.yixia.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.lanveto.utils.AcosLoader;
import com.lanveto.utils.AcosUtil;

import okio.Buffer;

import java.io.Closeable;
import java.io.IOException;

import video.yixia.tv.lab.io.IoUtils;

/**
 * 对允许的 JSON 请求体进行加密，并以 application/octet-stream 发送
 */
public class EncryptionInterceptor implements Interceptor {

	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();
		if (ConfigProvider.getInstance().isAllowed(request.url().toString())) {
			RequestBody body = request.body();
			String contentType;
			// A missing body or content type becomes the empty string, which never matches the
			// JSON type below.
			if (body != null && body.contentType() != null) {
				contentType = body.contentType().toString();
			} else {
				contentType = "";
			}
			if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
				String json = readRequestBody(body);
				// An empty or unreadable body, or a library AcosLoader does not report as loaded,
				// falls through to sending the original request.
				if (!TextUtils.isEmpty(json) && AcosLoader.getInstance().isLoaded()) {
					byte[] data = AcosUtil.encryption(json);
					RequestBody requestBody =
							RequestBody.create(MediaType.parse("application/octet-stream"), data);
					// The rebuilt request always uses POST, whatever method the original had.
					request = request.newBuilder().post(requestBody).build();
					return chain.proceed(request);
				}
			}
		}
		return chain.proceed(request);
	}

	/**
	 * Copies the body into an in-memory Buffer. A null body or any exception while writing yields
	 * the empty string, and the buffer is closed in every case.
	 */
	private static String readRequestBody(RequestBody body) {
		String json;
		Buffer buffer = new Buffer();
		try {
			if (body != null) {
				body.writeTo(buffer);
				json = buffer.readUtf8();
			} else {
				json = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = "";
		} finally {
			IoUtils.closeQuietly(new Closeable[]{buffer});
		}
		return json;
	}
}
