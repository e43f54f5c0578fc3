package tv.yixia.net;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import c.ac;
import c.ae;
import c.w;

import java.io.IOException;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DeviceInfo;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 为请求设置 User-Agent 头
 */
public class UserAgentInterceptor implements w {
	@Override
	public ae a(@NonNull w.a_2 chain) throws IOException {
		ac request = chain.a();
		String userAgent = DeviceInfo.getSystemUserAgent(ConfigProvider.getInstance().getContext());
		if (!TextUtils.isEmpty(userAgent) && !TextUtils.equals(Build.UNKNOWN, userAgent)) {
			userAgent = ClipboardUtils.formatUserAgent(userAgent);
			request = request.f().b("User-Agent", userAgent).d();
		}
		if (Logger.isEnabled()) {
			Logger.debug("NetModuleTag", "request url" + request.a());
		}
		return chain.a(request);
	}
}
