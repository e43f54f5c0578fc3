/*
 * Reads the system user agent through DeviceInfo, using the context from ConfigProvider, formats
 * it with ClipboardUtils.formatUserAgent and sets it as the User-Agent header, replacing any
 * existing value. An empty result or Build.UNKNOWN leaves the request as it was.
 */
package tv.yixia.net;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DeviceInfo;
import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 为请求设置 User-Agent 头
 */
public class UserAgentInterceptor implements Interceptor {
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();
		String userAgent = DeviceInfo.getSystemUserAgent(ConfigProvider.getInstance().getContext());
		if (!TextUtils.isEmpty(userAgent) && !TextUtils.equals(Build.UNKNOWN, userAgent)) {
			userAgent = ClipboardUtils.formatUserAgent(userAgent);
			request = request.newBuilder().header("User-Agent", userAgent).build();
		}
		if (Logger.isEnabled()) {
			Logger.debug("NetModuleTag", "request url" + request.url());
		}
		return chain.proceed(request);
	}
}
