/*
 * A full-screen update prompt with a confirm button and, unless the update is forced, a cancel
 * button. Confirm opens the store listing, or installs the APK once a finished download has tagged
 * the button. In forced mode, onDownloadStarted registers a downloads content observer and a
 * completion receiver. Each change notification schedules polling every 2 seconds; each poll
 * queries DownloadManager and posts a progress message to ProgressHandler, which updates the bar.
 * Completion swaps the progress bar back for an install button. Cancel, back and dismiss events
 * are forwarded to the UpdateDialogListener, and in forced mode a dismiss also removes the
 * observer and receiver and stops polling.
 */
package video.perfection.com.commonbusiness.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.kg.v1.util.AppContext;
import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.ui.DialogFactory;
import video.yixia.tv.lab.io.IoUtils;
import video.yixia.tv.playcorelib.util.Logger;

public class UpdateDialog extends Dialog implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, View.OnClickListener {
	/**
	 * In progress messages arg1 is the bytes downloaded, arg2 the total size, and obj the status.
	 */
	public static final int MSG_PROGRESS = 1;
	public static final String logTag = "UpgradeDialog";
	private UpdateDialogListener callback;

	private TextView titleText;
	private TextView messageText;
	private ImageView cancelButton;
	private TextView confirmButton;

	private ViewGroup progressLayout;
	private TextView progressText;
	private ProgressBar progressBar;

	private boolean forceUpdate;
	/**
	 * Tells onDismiss whether the dialog closed after a confirm click. It is reset after every
	 * dismiss.
	 */
	private boolean confirmClicked = false;

	/**
	 * Holds the body text when showUpdate runs while messageText is still null. onCreate applies
	 * it.
	 */
	private String pendingMessage;

	private DownloadManager downloadManager;
	private DownloadObserver downloadObserver;
	/**
	 * Stays 0 until onDownloadStarted sets it, and pollProgress does nothing while it is 0 or
	 * less.
	 */
	private long downloadId;
	private ProgressHandler handler;
	private BroadcastReceiver completeReceiver;
	/**
	 * Created in the DownloadObserver constructor and shut down by stopPolling.
	 */
	private ScheduledExecutorService poller;

	private Runnable pollTask = new Runnable() {
		@Override
		public void run() {
			pollProgress();
		}
	};

	public UpdateDialog(Activity activity, boolean forceUpdate) {
		super(activity);
		this.forceUpdate = forceUpdate;
		setOwnerActivity(activity);

		// The no-argument Handler constructor binds to the looper of the thread that builds the
		// dialog, so progress updates run there.
		handler = new ProgressHandler(this);
		downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
		View root = LayoutInflater.from(getContext()).inflate(R.layout.upgrade_tip_with_checkbox_dialog, null);

		titleText = (TextView) root.findViewById(R.id.tv_update_dialog_titleTx);
		messageText = (TextView) root.findViewById(R.id.tv_update_dialog_messageTx);
		cancelButton = (ImageView) root.findViewById(R.id.iv_update_dialog_cancel);
		confirmButton = (TextView) root.findViewById(R.id.tv_update_dialog_confirmTx);

		progressLayout = (ViewGroup) root.findViewById(R.id.layout_update_dialog_progress);
		progressText = (TextView) root.findViewById(R.id.tv_update_dialog_progress);
		progressBar = (ProgressBar) root.findViewById(R.id.update_dialog_progressbar);

		setContentView(root);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// A forced dialog has no cancel button and cannot be cancelled, so onCancel and
		// onCancelClicked never fire for it.
		if (forceUpdate) {
			cancelButton.setVisibility(View.GONE);
			setCancelable(false);
		} else {
			cancelButton.setOnClickListener(this);
			setOnCancelListener(this);
		}

		confirmButton.setOnClickListener(this);
		setOnDismissListener(this);
		if (!TextUtils.isEmpty(pendingMessage)) {
			messageText.setText(pendingMessage);
		}
		StatisticsManager.reportPopupShow(0);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onBackCancelled();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The download teardown runs only when a callback is set and the update is forced.
		if (callback != null) {
			callback.onDismissed(dialog);
			if (forceUpdate) {
				unregisterDownloadObserver();
				unregisterCompleteReceiver();
				stopPolling();
			}
		}

		if (!confirmClicked) {
			StatisticsManager.reportPopupClick("", 0, 102);
		}
		confirmClicked = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Confirm opens the store listing, or installs the APK once a download has completed and
		// tagged the button with its id; it does not call the callback's onDownloadStarted.
		if (id == R.id.tv_update_dialog_confirmTx) {
			confirmClicked = true;
			// The tag becomes a Long only when DownloadCompleteReceiver saw this dialog's download
			// finish. getDownloadedFilePath may still return null.
			if (confirmButton.getTag() instanceof Long) {
				DownloadUtils.installApk(getContext(), getDownloadedFilePath((Long) confirmButton.getTag()));
			} else {
				//判断手机上是否安装了googleplay
				openMarket(getContext());
			}
			StatisticsManager.reportPopupClick("", 0, 101);
		} else if (id == R.id.iv_update_dialog_cancel) {
			confirmClicked = false;
			if (callback != null) {
				callback.onCancelClicked();
			}
			dismiss();
		}
	}

	public void setCallback(UpdateDialogListener listener) {
		callback = listener;
	}

	/**
	 * Does nothing if the dialog is already showing. An empty title keeps the layout's default
	 * title.
	 */
	public void showUpdate(String title, String message) {
		if (isShowing()) {
			return;
		}
		show();
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		if (messageText == null) {
			pendingMessage = message;
		} else {
			messageText.setText(message);
		}
	}

	private void registerDownloadObserver() {
		if (getOwnerActivity() == null) {
			return;
		}
		if (downloadObserver == null) {
			downloadObserver = new DownloadObserver();
		}
		// Observes the downloads provider URI including its descendants, with callbacks delivered
		// through the handler.
		getOwnerActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
	}

	private void unregisterDownloadObserver() {
		if (getOwnerActivity() == null) {
			return;
		}
		if (downloadObserver != null) {

			getOwnerActivity().getContentResolver().unregisterContentObserver(downloadObserver);
		}
	}

	private void registerCompleteReceiver() {
		if (getOwnerActivity() == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		completeReceiver = new DownloadCompleteReceiver();
		getOwnerActivity().registerReceiver(completeReceiver, filter);
	}

	private void unregisterCompleteReceiver() {
		if (getOwnerActivity() == null) {
			return;
		}
		if (completeReceiver != null) {
			// The field is nulled so that a repeated unregister does not reach unregisterReceiver
			// a second time.
			getOwnerActivity().unregisterReceiver(completeReceiver);
			completeReceiver = null;
		}
	}

	/**
	 * Only forced dialogs track the download: they start listening and show the progress layout in
	 * place of the confirm button.
	 */
	public void onDownloadStarted(long id) {
		downloadId = id;
		if (forceUpdate) {
			registerDownloadObserver();
			registerCompleteReceiver();
			confirmButton.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	private void showProgress(int progress) {
		progressText.setText(getContext().getString(R.string.kg_update_apk_downloading, progress));
		progressBar.setProgress(progress);
	}

	private void pollProgress() {
		// A progress message is sent only when the total size is known (greater than 0). Before
		// the download row reports a size, the poll is dropped.
		if (downloadId <= 0) {
			return;
		}
		int[] info = queryDownloadStatus(downloadId);
		if (info[1] > 0) {
			handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, info[0], info[1], info[2]));
			Logger.debug(logTag, "updateProgress download:" + info[0] + " size:" + info[1] + " status:" + info[2]);
		}
	}

	// returns {bytes downloaded, total bytes, status}
	private int[] queryDownloadStatus(long id) {

		// Defaults of -1, -1 and 0 remain when the cursor is null or has no row for the id.
		int[] info = new int[]{-1, -1, 0};
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				int index = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
				info[0] = c.getInt(index);
				info[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				info[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return info;
	}

	private void stopPolling() {
		// shutdown stops further scheduled runs, and removeCallbacksAndMessages(null) discards any
		// progress messages still queued.
		if (poller != null && !poller.isShutdown()) {
			poller.shutdown();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Maps the download's local URI column to an absolute file path. It returns null with no
	 * manager, an id of 0 or less, no row, or an empty URI; exceptions are printed and also give
	 * null.
	 */
	private String getDownloadedFilePath(long downloadId) {

		String resString = null;
		if (downloadManager != null && downloadId > 0) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			Cursor cursor = downloadManager.query(query);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						String downloadUri = cursor.getString(index);

						if (!TextUtils.isEmpty(downloadUri)) {
							Uri uri = Uri.parse(downloadUri);

							File file = new File(uri.getPath());
							resString = file.getAbsolutePath();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					IoUtils.closeQuietly(cursor);
				}
			}
		}
		return resString;
	}

	private void openMarket(Context context) {
		try {
			// Tries the Play Store app first, restricted by package, and dismisses the dialog only
			// in that case. Otherwise it opens the web listing, and if nothing can handle that
			// either, it shows a message. ActivityNotFoundException is swallowed.
			String marketDetailsUri = "market://details?id=" + AppContext.getContext().getPackageName();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketDetailsUri));
			intent.setPackage("com.android.vending");
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
				dismiss();
			} else {
				Intent webIntent = new Intent(Intent.ACTION_VIEW);
				webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + AppContext.getContext().getPackageName()));
				if (webIntent.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(webIntent);
				} else {
					DialogFactory.getInstance().showMessage(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.jump_google_install_google_play));
				}
			}

		} catch (ActivityNotFoundException activityNotFoundException) {
		}
	}

	public interface UpdateDialogListener {
		void onDownloadStarted(boolean isClicked);

		void onCancelClicked();

		void onDismissed(DialogInterface dialog);

		void onBackCancelled();
	}

	/**
	 * Static, with a weak reference, so queued messages do not keep a closed dialog reachable.
	 */
	public static class ProgressHandler extends Handler {
		WeakReference<UpdateDialog> dialogRef;

		public ProgressHandler(UpdateDialog host) {
			dialogRef = new WeakReference<>(host);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UpdateDialog dialog = dialogRef.get();
			if (dialog == null) {
				return;
			}
			switch (msg.what) {
				case MSG_PROGRESS:
					// Example: arg1 5,242,880 and arg2 10,485,760 give 50.0, which is shown as 50.
					// The checks skip the -1 defaults from queryDownloadStatus.
					if (0 <= msg.arg1 && msg.arg2 > 0) {
						float percent = msg.arg1 / (float) msg.arg2 * 100;
						dialog.showProgress((int) percent);
					}
					break;
			}
		}
	}

	/**
	 * Its constructor creates the single-thread executor and stores it in poller. Each onChange
	 * adds a fixed-rate run of pollTask with no delay and a 2-second period, and these runs last
	 * until stopPolling.
	 */
	private class DownloadObserver extends ContentObserver {
		public DownloadObserver() {
			super(handler);
			poller = Executors.newSingleThreadScheduledExecutor();
		}

		@Override
		public void onChange(boolean selfChange) {
			if (poller != null) {
				Logger.debug(UpdateDialog.logTag, "DownloadChangeObserver onChange");
				poller.scheduleAtFixedRate(pollTask, 0, 2, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * Reacts only to the completion of this dialog's own download id (never -1). It tags the
	 * confirm button with the id and shows it as an install button in place of the progress
	 * layout.
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			switch (intent.getAction()) {
				case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
					if (UpdateDialog.this.downloadId == downloadId && downloadId != -1
							&& downloadManager != null) {
						confirmButton.setText(R.string.kg_check_update_intsall_new_version);

						confirmButton.setTag(downloadId);
						progressLayout.setVisibility(View.GONE);
						confirmButton.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}
}
