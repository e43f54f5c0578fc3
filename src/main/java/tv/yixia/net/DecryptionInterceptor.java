package tv.yixia.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import c.ac;
import c.ae;
import c.af;
import c.w;

import com.lanveto.utils.AcosLoader;
import com.lanveto.utils.AcosUtil;

import java.io.IOException;

import video.yixia.tv.playcorelib.util.Logger;

/**
 * 解密 application/octet-stream 类型的响应体
 */
public class DecryptionInterceptor implements w {

	@Override
	public ae a(@NonNull w.a_2 chain) throws IOException {
		String tag = "ResponseInterceptor";
		ac request = chain.a();
		ae httpResponse = chain.a(request);
		if (httpResponse.h() != null) {
			if (httpResponse.h().a() != null &&
					TextUtils.equals(httpResponse.h().a().toString(), "application/octet-stream")
					&& AcosLoader.getInstance()
					.isLoaded()) {
				byte[] content = httpResponse.h().e();
				if (content != null && content.length > 0) {
					String json;
					if (Logger.isEnabled()) {
						Logger.debug(tag, "before AcosUtil.decrypt");
					}
					json = AcosUtil.decrypt(content);
					if (Logger.isEnabled()) {
						Logger.debug(tag, "content = " + json);
					}
					af body = af.a(httpResponse.h().a(), json);
					httpResponse = httpResponse.i().a(body).a();
				}
			}
		}
		return httpResponse;
	}
}
