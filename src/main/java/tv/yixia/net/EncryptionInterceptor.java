package tv.yixia.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import c.ac;
import c.ad;
import c.ae;
import c.w;
import c.x;

import com.lanveto.utils.AcosLoader;
import com.lanveto.utils.AcosUtil;

import d.c_2;

import java.io.Closeable;
import java.io.IOException;

import video.yixia.tv.lab.io.IoUtils;

/**
 * 对允许的 JSON 请求体进行加密，并以 application/octet-stream 发送
 */
public class EncryptionInterceptor implements w {

	@Override
	public ae a(@NonNull w.a_2 chain) throws IOException {
		ac request = chain.a();
		if (ConfigProvider.getInstance().isAllowed(request.a().toString())) {
			ad body = request.d();
			String contentType;
			if (body != null && body.a() != null) {
				contentType = body.a().toString();
			} else {
				contentType = "";
			}
			if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
				String json = readRequestBody(body);
				if (!TextUtils.isEmpty(json) && AcosLoader.getInstance().isLoaded()) {
					byte[] data = AcosUtil.encryption(json);
					ad requestBody =
							ad.a(x.a("application/octet-stream"), data);
					request = request.f().a(requestBody).d();
					return chain.a(request);
				}
			}
		}
		return chain.a(request);
	}

	private static String readRequestBody(ad body) {
		String json;
		c_2 buffer = new c_2();
		try {
			if (body != null) {
				body.a(buffer);
				json = buffer.t();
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
