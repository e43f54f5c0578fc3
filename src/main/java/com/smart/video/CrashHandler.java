/*
 * Installs itself as the process-wide default uncaught-exception handler and reports each crash,
 * with a header and stack trace, to two statistics services. In debug builds it then passes the
 * crash to the handler that was installed before it; otherwise it kills its own process. A per-day
 * counter in app preferences caps how many crashes are reported each day. init must run before a
 * crash arrives, because it supplies the context and saves the earlier handler; getInstance
 * creates the singleton lazily.
 */
package com.smart.video;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kg.v1.util.AppPreferences;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import video.perfection.com.commonbusiness.stats.StatsDispatcher;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";
	/**
	 * Reports longer than this are cut to MAX_LOG_LENGTH - 1 characters, so at most 4095 are sent.
	 */
	private static final int MAX_LOG_LENGTH = 4096;
	private static CrashHandler instance;

	/**
	 * Used with <=, so the daily counts 0 through 50 are all reported.
	 */
	private static final int MAX_CRASH_COUNT = 50;

	/**
	 * Previous default handler, captured in init; crashes reach it in debug builds or when
	 * handleCrash returns false.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	public String processName;

	private Context context;
	private String lastDate;
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	public void init(Context context, String processName) {
		this.context = context;
		this.processName = processName;
		Logger.log(TAG, "init>>>processName = " + processName);

		// Saved before replacing it, so the earlier handler can still be called from
		// uncaughtException.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void init(Context context) {
		init(context, null);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		Log.e(TAG, "***********崩溃啦**********" + ex);
		Log.e(TAG, android.os.Process.myPid() + "******投递进程 = " + getProcessName(context));
		// handleCrash returns false only for a null throwable, so in practice the saved handler is
		// reached through the debug branch below.
		if (!handleCrash(ex)) {
			if (null != defaultHandler) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
		try {
			// Waits 50 ms before the process is handed on or killed; an interrupt only prints its
			// trace and continues.
			Thread.sleep(50);
		} catch (InterruptedException e) {
			if (e != null){
				e.printStackTrace();
			}
		}
		Log.e(TAG, "***********杀掉崩溃进程**********");
		// In release builds the process kills itself whether or not a previous handler exists.
		if (Logger.isDebug()) {
			Logger.log(TAG, "交给系统处理");
			if (null != defaultHandler) {
				defaultHandler.uncaughtException(thread, ex);
			}
		} else {
			Logger.log(TAG, "杀进程处理");
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	/**
	 * Returns the name of the running process whose pid matches this one; returns null if the
	 * service or a match is missing, or if any exception is thrown, such as with a null context
	 * before init.
	 */
	private String getProcessName(Context context) {

		try {
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (null == am) {
				return null;
			}

			List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo process : pids) {
				if (process.pid == pid) {
					return process.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 处理异常
	 */
	private boolean handleCrash(Throwable ex) {
		if (ex == null) {
			return false;
		}

		int count = getTodayCrashCount();
		// For example, after 51 reports the stored count is 51, so the 52nd crash that day only
		// logs; true is returned either way, which skips the first handoff above.
		if (count <= MAX_CRASH_COUNT) {
			saveCrashLog(ex);
			saveCrashCount(count + 1);
		} else {
			Logger.log(TAG, "超过当前最大投递次数>50");
		}

		return true;
	}

	// The stored value has the form "<yyyy-MM-dd>_<count>"
	private int getTodayCrashCount() {
		// Returns 0 when nothing is stored, when the stored date is not today, or when the count
		// fails to parse.
		int crashCount = 0;
		try {
			String today = dateFormat.format(new Date());
			String recent = AppPreferences.getInstance().getString("kg_crash_count", null);
			if (!TextUtils.isEmpty(recent) && recent.startsWith(today)) {
				// For a stored value of "<today>_7" this reads 7, the text after the last
				// underscore.
				crashCount = Integer.parseInt(recent.substring(recent.lastIndexOf("_") + 1));
			}
		} catch (Exception e) {
			Logger.log(TAG, "2222");
		}

		return crashCount;
	}

	private void saveCrashCount(int crashCount) {
		// Always stamps today's date, so a count read as 0 from an earlier day restarts at 1.
		lastDate = dateFormat.format(new Date());
		String value = lastDate + "_" + crashCount;
		AppPreferences.getInstance().putString("kg_crash_count", value);
	}

	private void saveCrashLog(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		
		StringBuilder builder = new StringBuilder();
		builder.append(buildLogHeader());
		builder.append(sw.toString());

		String logInfo = builder.toString();
		if (!TextUtils.isEmpty(logInfo) && logInfo.length() > MAX_LOG_LENGTH) {
			logInfo = logInfo.substring(0, MAX_LOG_LENGTH - 1);
		}
		
		// The trimmed text with header goes to one service; the full throwable and its message go
		// to the other.
		StatisticsManager.reportAppCrash(logInfo);

		StatsDispatcher.getInstance().reportError("app_crash", ex.getMessage(), ex);
	}

	private String buildLogHeader() {
		StringBuilder builder = new StringBuilder();
		// A processName of null is appended as the text "null", as happens after init(context).
		StringBuilder header = builder.append("Catch processName:").append(processName).append(" - ")
				.append(System.currentTimeMillis()).append(">>>@-->>>");
		return header.toString();
	}

}
