/*
 * Fetches the "version" entry from the cloud config service and, if it is newer than the installed
 * build, either shows an UpdateDialog or silently queues an APK download, depending on the
 * returned toastType. checkUpdate runs automatic checks through tipPolicy first, and checkAndShow
 * then issues the request through requestUpdateInfo. One string stored under
 * UpdateConfig.tipStrategyKey, shaped first_timestamp_count, is read and rewritten by tipPolicy,
 * showDialog, showTipIfNeeded and markTipShown, so a write in one changes what the others decide.
 * The singleton holds the in-flight Disposable, the current dialog and a weak activity reference,
 * and release tears all three down.
 */
package video.perfection.com.commonbusiness.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.kg.v1.util.AppContext;
import com.kg.v1.util.DeviceIds;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.model.UpdateInfo;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.storage.StorageCheckers;

public class UpdateChecker {

	/**
	 * Receives the result of requestUpdateInfo: onUpdateAvailable for a non-null info, and
	 * onCheckFailed for a null info or a request error.
	 */
	public interface UpdateCallback {
		void onUpdateAvailable(UpdateInfo info);

		void onCheckFailed();
	}

	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly constructed instance.
	 */
	private static volatile UpdateChecker instance;

	/**
	 * When true, checkAndShow skips the comparison with the installed version code, and showDialog
	 * skips the per-version suppression for automatic checks.
	 */
	public boolean alwaysShow = false;
	Disposable checkDisposable;
	/**
	 * Held weakly so that the long-lived singleton does not keep a finished activity reachable.
	 */
	private WeakReference<Activity> activityRef;

	/**
	 * Filled lazily from AppContext the first time shouldShowTip runs.
	 */
	private Context context;
	private UpdateConfig config = UpdateConfig.getInstance();
	/**
	 * Gates automatic checks and records dismissals. shouldShowTip writes to config as a side
	 * effect, so calling it is not read-only.
	 */
	private UpdateTipPolicy tipPolicy = new UpdateTipPolicy<UpdateInfo>() {
		@Override
		public boolean shouldShowTip() {
			if (context == null) {
				context = AppContext.getContext();
			}
			if (!StorageCheckers.isExternalStorageMounted(context)) {
				return false;
			}
			if (!NetworkUtils.isNetworkAvailable(context)) {
				return false;
			}

			String lastCheckDate = config.getString(UpdateConfig.lastCheckKey, null);
			String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
			// The first call on each calendar day (or the first call ever) stores today's yyyyMMdd
			// and returns true. Later calls that day fall through to the strategy value.
			if (!dateStr.equals(lastCheckDate)) {
				config.putString(UpdateConfig.lastCheckKey, dateStr);
				return true;
			}

			// A same-day check passes only when the stored value is empty, or when its first field
			// is -100 and either more than 24 hours have passed or the count is negative. Any
			// other or unparsable value leaves show false. Example: "-100_1000_2" with the clock
			// at 86,401,001 gives show true, and the value is rewritten with the new time and
			// count 2.
			boolean show = false;
			String value = config.getString(UpdateConfig.tipStrategyKey, null);
			try {
				if (!TextUtils.isEmpty(value)) {
					String[] parts = TextUtils.split(value, "_");
					if (parts.length == 3 && Integer.parseInt(parts[0]) == -100) {
						long lastShown = Long.parseLong(parts[1]);
						int count = Integer.parseInt(parts[2]);
						// 24 * 3600000 is 86,400,000 ms, which still fits in an int before it is
						// widened for the subtraction.
						if (System.currentTimeMillis() - lastShown > 24 * 3600000 || count < 0) {
							show = true;

							value = "-100_" + System.currentTimeMillis() + "_" + count;
							config.putString(UpdateConfig.tipStrategyKey, value);
						}
					}
				} else {
					show = true;
				}
			} catch (Exception ignored) {
			}
			return show;
		}

		@Override
		public void onShown(UpdateInfo update, boolean upgradeNow) {
			recordTipShown(update, upgradeNow);
		}

		// Reads the count from a three-part value (0 if the value is missing or malformed), adds
		// one, and stores -100_now_count. Example: "130_ts_3" becomes "-100_now_4". It does
		// nothing for a null update or versionCode 0.
		public void recordTipShown(UpdateInfo update, boolean hasAutoUpgraded) {
			if (update == null || update.versionCode == 0) {
				return;
			}

			int count = 0;
			String value = config.getString(UpdateConfig.tipStrategyKey, null);
			try {
				if (!TextUtils.isEmpty(value)) {
					String[] parts = TextUtils.split(value, "_");
					if (parts.length == 3) {
						count = Integer.parseInt(parts[2]);
					}
				}
			} catch (Exception ignored) {
			}
			++count;
			// Past 10000 the counter restarts at 0, and the update's version code is stored in
			// place of -100.
			if (count > 10000) {
				// 惊讶了，竟然弹了一万次
				value = update.versionCode + "_" + System.currentTimeMillis() + "_0";
				config.putString(UpdateConfig.tipStrategyKey, value);
				return;
			}
			value = "-100_" + System.currentTimeMillis() + "_" + count;
			config.putString(UpdateConfig.tipStrategyKey, value);
		}

		@Override
		public UpdateInfo parseUpdateInfo(String json) {
			return null;
		}

		@Override
		public String getKey() {
			return null;
		}

		@Override
		public boolean isSkipped(UpdateInfo update) {
			return false;
		}
	};
	private UpdateDialog updateDialog;

	private UpdateChecker() {

	}

	/**
	 * Lazy singleton using double-checked locking on the class monitor.
	 */
	public static UpdateChecker getInstance() {
		if (instance == null) {
			synchronized (UpdateChecker.class) {
				if (instance == null) {
					instance = new UpdateChecker();
				}
			}
		}
		return instance;
	}

	public UpdateConfig getConfig() {
		return config;
	}

	/**
	 * @param activity 如果为null，不做检查更新
	 * @param auto 自动检查更新
	 */
	public void checkUpdate(Activity activity, boolean auto, UpdateDialog.UpdateDialogListener listener) {
		if (tipPolicy == null) {
			return;
		}
		if (activity == null) {
			return;
		}
		// Only automatic checks consult the policy, because shouldShowTip has side effects. Manual
		// checks always go on to the request.
		if (auto && !tipPolicy.shouldShowTip()) {
			return;
		}
		checkAndShow(activity, auto, listener);
	}


	/**
	 * 发起一个请求 --- 获取升级信息
	 * <ul>
	 * <li>错误基本上都会忽略</li>
	 * <li>请求成功会走回调</li>
	 * </ul>
	 *
	 * @param callback 请求成功之后的回调 -- 可以为空
	 */
	public Disposable requestUpdateInfo(
			@NonNull final UpdateCallback callback) {
		// Subscribes at once and returns the Disposable so the caller can cancel the request.
		// Errors are logged and reported through onCheckFailed rather than thrown.
		return ApiServiceManager.getInstance().getCloudService()
				.getConfigInfo("version")
				.compose(RxTransformers.flowableSchedulers())
				.compose(RxTransformers.forFlowableResult())
				.subscribe(new Consumer<UpdateInfo>() {
					@Override
					public void accept(@NonNull UpdateInfo info) throws Exception {
						if (info != null){
							if (callback != null) {
								callback.onUpdateAvailable(info);
							}
						} else {
							if (callback != null) {
								callback.onCheckFailed();
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable t) throws Exception {
						Logger.info("Upgrade", "check err:" + t);
						if (callback != null) {
							callback.onCheckFailed();
						}
					}
				});
	}


	public boolean isDialogShowing() {
		return updateDialog != null && updateDialog.isShowing();
	}

	/**
	 * Disposes the request first, so a late result cannot reach a dialog that has just been
	 * dismissed. Then it dismisses the dialog and clears the activity reference.
	 */
	public void release() {
		if (checkDisposable != null) {
			if (!checkDisposable.isDisposed()) {
				checkDisposable.dispose();
			}
			checkDisposable = null;
		}
		dismissDialog();
		if (activityRef != null) {
			activityRef.clear();
		}
	}

	private void checkAndShow(final Activity activity, final boolean auto, final UpdateDialog.UpdateDialogListener listener) {
		if (activity == null) {
			return;
		}
		// Clearing the old reference makes any earlier in-flight callback, which captured that
		// reference as its own ref, get null from ref.get() and stop.
		if (activityRef != null) {
			activityRef.clear();
		}
		final WeakReference<Activity> ref = activityRef = new WeakReference<>(activity);

		checkDisposable = requestUpdateInfo(new UpdateCallback() {
			@Override
			public void onUpdateAvailable(UpdateInfo info) {
				Logger.info("Upgrade", "onGetUpgradeInfoSucc:" + info);

				if (ref == null) {
					return;
				}

				Activity act = ref.get();
				if (act == null || act.isFinishing()) {
					return;
				}

				// Reads as info == null || (!alwaysShow && versionCode <= installed). Example:
				// with 120 installed, an info of 120 returns here unless alwaysShow is set.
				if (info == null || !alwaysShow && info.versionCode <= DeviceIds.getVersionCode(AppContext.getContext())) {
					return;
				}
				Logger.info("Upgrade", info.toString());
				// Any toastType other than these two does nothing.
				if (info.toastType == UpdateInfo.NOTIFY_DOWNLAOD_DIALOG) {
					// show upgrade dialog
					showDialog(act, info, auto, listener);

				} else if (info.toastType == UpdateInfo.NOTIFY_DOWNLAOD_SLIENT) {
					showTipIfNeeded(act, info);
				}
			}

			@Override
			public void onCheckFailed() {
				Logger.info("Upgrade", "chech err:");
			}
		});
	}

	/**
	 * In silent mode the download is skipped when the stored value already names this version with
	 * a positive count. Otherwise it stores versionCode_now_3 and queues an automatic download.
	 * Example: a stored "130_ts_3" with info 130 does nothing, while "-100_ts_2" becomes
	 * "130_now_3" followed by a download. Exceptions, including any from enqueueDownload, are
	 * swallowed.
	 */
	private void showTipIfNeeded(Activity activity, UpdateInfo info) {
		if (activity != null && !activity.isFinishing()) {

			String value = config.getString(UpdateConfig.tipStrategyKey, null);
			try {
				if (!TextUtils.isEmpty(value)) {
					String[] parts = TextUtils.split(value, "_");
					if (parts.length == 3) {
						int versionCode = Integer.parseInt(parts[0]);
						int count = Integer.parseInt(parts[2]);
						if (versionCode == info.versionCode && count > 0) {
							return;
						}
					}
				}

				value = info.versionCode + "_" + System.currentTimeMillis() + "_3";
				config.putString(UpdateConfig.tipStrategyKey, value);
				enqueueDownload(activity, activity.getPackageName(),
						info.versionCode, info.downloadUrl, "", info.updateInfoSimple, true, info.isForceUpdate == 1);
			} catch (Exception ignored) {
			}
		}
	}

	private void showDialog(final Activity activity,
							final UpdateInfo info,
							final boolean auto,
							final UpdateDialog.UpdateDialogListener listener) {
		if (activity == null || info == null) {
			return;
		}
		// Drops any current dialog so that updateDialog only ever tracks one dialog.
		dismissDialog();

		String message = TextUtils.isEmpty(info.updateInfoSimple) ? activity.getString(R.string.kg_latest_version_code, info.versionName) : info.updateInfoSimple;
		// For automatic checks, a stored value naming this same version suppresses the dialog. A
		// stored positive version that differs is removed, while -100 values are kept. Example: a
		// stored "130_ts_3" with info 130 means no dialog; with info 131 the key is removed and
		// the dialog is shown.
		if (auto && !alwaysShow) {
			String value = config.getString(UpdateConfig.tipStrategyKey, null);
			try {
				if (!TextUtils.isEmpty(value)) {
					String[] parts = TextUtils.split(value, "_");
					if (parts.length == 3) {
						int versionCode = Integer.parseInt(parts[0]);

						if (versionCode == info.versionCode) {
							return;
						}
						if (versionCode > 0) {
							config.remove(UpdateConfig.tipStrategyKey);
						}
					}
				}
			} catch (Exception ignored) {
			}
		}
		// A forced update writes count -1. The negative count makes shouldShowTip pass on each
		// later same-day automatic check until something overwrites the value.
		final boolean forceUpdate = info.isForceUpdate == 2;
		if (forceUpdate) {
			String s = "-100_" + System.currentTimeMillis() + "_-1";
			config.putString(UpdateConfig.tipStrategyKey, s);
		}

		updateDialog = new UpdateDialog(activity, forceUpdate);
		updateDialog.setCallback(new UpdateDialog.UpdateDialogListener() {
			@Override
			public void onDownloadStarted(boolean clicked) {
				if (listener != null) {
					listener.onDownloadStarted(clicked);
				}
				long downloadId = 0;
				// A download is queued only for the download update type. For a forced update, a
				// positive id is handed to the dialog so it can track progress; otherwise the
				// dialog closes.
				if (info.updateType == UpdateInfo.WAY_UPDATE_FROM_DOWNLAOD) {
					downloadId = enqueueDownload(activity, AppContext.packageName, info.versionCode, info.downloadUrl, "", info.updateInfoSimple, false, forceUpdate);
				}
				if (forceUpdate) {
					if (downloadId > 0) {
						updateDialog.onDownloadStarted(downloadId);
					}
				} else {
					updateDialog.dismiss();
				}
			}

			@Override
			public void onCancelClicked() {
				// A dismissal of an automatic prompt is recorded through recordTipShown, which
				// leaves -100_now_count+1, so another same-day automatic check waits 24 hours.
				if (auto && tipPolicy != null) {
					tipPolicy.onShown(info, false);
				}
				if (listener != null) {
					listener.onCancelClicked();
				}
			}

			@Override
			public void onBackCancelled() {
				if (auto && tipPolicy != null) {
					tipPolicy.onShown(info, false);
				}
				if (listener != null) {
					listener.onBackCancelled();
				}
			}

			@Override
			public void onDismissed(DialogInterface dialog) {
				// Cleared only when the dismissed dialog is the current one, so a late dismiss
				// from a replaced dialog cannot drop the newer one.
				if (updateDialog == dialog) {
					updateDialog = null;
				}
				if (listener != null) {
					listener.onDismissed(dialog);
				}
			}

		});
		// The short message is passed as the dialog's title and the full updateInfo text as its
		// body.
		updateDialog.showUpdate(message, info.updateInfo);
	}

	private void dismissDialog() {
		if (updateDialog != null) {
			if (updateDialog.isShowing()) {
				updateDialog.dismiss();
			}
			updateDialog = null;
		}
	}

	/**
	 * Keeps the first field and resets the time to now and the count to 3, for example "-100_ts_7"
	 * becomes "-100_now_3". There is no try block here, so a non-numeric first field throws.
	 */
	public void markTipShown() {
		String value = config.getString(UpdateConfig.tipStrategyKey, null);
		if (TextUtils.isEmpty(value)) {
			return;
		}
		String[] parts = TextUtils.split(value, "_");
		if (parts.length == 3) {
			value = Integer.parseInt(parts[0]) + "_" + System.currentTimeMillis() + "_3";
			config.putString(UpdateConfig.tipStrategyKey, value);
		}
	}

	/**
	 * Names the file apkName-versionCode, for example "pkg-130", and takes the MIME type from the
	 * URL's extension. A non-negative id is stored under the auto key first, then the force key,
	 * then the ploy key. Negative ids are returned without being stored.
	 */
	private long enqueueDownload(Context context, String apkName, int versionCode, String url, String source,
								 String description, boolean isAuto, boolean isForceUpdate) {
		DownloadTask downloadTask = new DownloadTask(DownloadType.Apk);
		downloadTask.setVersionCode(versionCode);
		downloadTask.setUrl(url);
		downloadTask.setDisplayName(source);
		downloadTask.setTitle(TextUtils.isEmpty(description) ? "快看" : description);
		downloadTask.setApkName(apkName);
		downloadTask.setFileName(apkName + "-" + versionCode);
		downloadTask.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
		final long downloadId = DownloadUtils.startDownload(context, downloadTask, isAuto, isForceUpdate);
		if (downloadId >= 0) {
			if (isAuto) {
				config.putString(UpdateConfig.autoUpdateTaskIdKey, String.valueOf(downloadId));
			} else if (isForceUpdate) {
				config.putString(UpdateConfig.forceUpdateTaskIdKey, String.valueOf(downloadId));
			} else {
				config.putString(UpdateConfig.ployUpdateIdKey, String.valueOf(downloadId));
			}
		}

		return downloadId;
	}
}
