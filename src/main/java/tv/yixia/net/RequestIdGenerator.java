/*
 * Builds an id by concatenating the SDK level, the prefix, the device brand, the elapsed-realtime
 * clock, System.nanoTime, the manufacturer and a random double seeded from that clock. The result
 * is hashed with ClipboardUtils.hash.
 */
package tv.yixia.net;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;

import video.yixia.tv.lab.util2.ClipboardUtils;

/**
 * 生成全局唯一值
 */
public final class RequestIdGenerator {

	/**
	 * 如果同时有很多请求同时运行，因为时间戳精确度问题，产生的唯一值可能有碰撞
	 *
	 * @return 唯一值
	 */
	public static String generateId(String prefix) {
		long time = SystemClock.elapsedRealtime();
		Random random = new Random(time);
		StringBuilder sb = new StringBuilder();
		sb.append(Build.VERSION.SDK_INT).append(prefix).append(Build.BRAND).append(time)
				.append(System.nanoTime()).append(Build.MANUFACTURER).append(random.nextDouble());
		return ClipboardUtils.hash(sb.toString());
	}
}
