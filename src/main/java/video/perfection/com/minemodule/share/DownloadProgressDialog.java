/*
 * Saves a shared video to local storage while a small, non-cancelable panel near the bottom of the
 * screen shows progress. Builder.build constructs the dialog, and initFromBuilder sets up the
 * window and view and then starts saveShareVideo at once. That method registers MessageHandler as
 * the UI handler of the short-video task store and tries three sources in order: an existing cache
 * file, a copy of an already downloaded local file, and finally a new download request. Progress
 * messages come back through MessageHandler to dispatchMessage and updateProgress, which update
 * the ring and text, report the result and close the panel after a short delay. Every close path
 * in this class runs detachDownloadListener before cancel.
 */
package video.perfection.com.minemodule.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kg.v1.download.DownloadManager2;
import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.download.controller.ShortVideoDownloadController;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.RoundProgressBar;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.annotation.Priority;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.minemodule.R;
import video.yixia.tv.lab.file.DirectoryUtils;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;
import video.yixia.tv.lab.util2.IntentUtils;

import yixia.seely.aspect.hp.HpManager;

public class DownloadProgressDialog extends Dialog {

    @BindView(R.id.down_dialog_roundProgressBar2)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.download_status)
    TextView mStatusTxt;
    private ShareBean shareBean;

    /**
     * Requests queued by saveShareVideo; the list stays empty when the video came from the cache
     * or a local copy. The cancel button passes this list back to the task store.
     */
    List<DownloadRequest> downloadTasks = new ArrayList<>();
    /**
     * Receives download events once attached and forwards them to dispatchMessage.
     */
    private MessageHandler messageHandler = new MessageHandler(this);
    /**
     * A plain Handler on the constructing thread's Looper, used only to delay closing.
     */
    private Handler handler;
    /**
     * Set after the first successful report, so success is sent at most once per download run; a
     * STARTING status resets it.
     */
    private boolean saveReported = false;
    private static final String TAG = "DownloadProgressDialog";

    private DownloadProgressDialog(@NonNull Activity context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity(context);
        }
        handler = new Handler();
    }

    /**
     * Order matters: window features must be requested before setupView sets content, and the
     * views must be bound before saveShareVideo writes to them.
     */
    private void initFromBuilder(Builder builder) {
        this.shareBean = builder.shareBean;
        setupWindow();
        setupView();
        saveShareVideo(getOwnerActivity(), shareBean);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // With bottom gravity, y lifts the panel from the bottom edge by 68 dp converted to
        // pixels.
        layoutParams.y = DensityUtils.dpToPx(getContext(), 68);
        window.setAttributes(layoutParams);
        // The back key and outside taps do not close the panel; in this class it closes only
        // through the cancel button or the delayed hide.
        setCancelable(false);
    }


    private void setupView() {
        View view = View.inflate(getContext(), R.layout.download_share_dialog, null);
        ButterKnife.bind(this, view);
        setContentView(view);
    }


    @OnClick(R.id.down_dialog_cancel)
    public void onCancelDialog() {
        // Hands the queued requests to the task store's batch call with the flag set to true, and
        // waits for its callback before detaching the listener and cancelling. The panel therefore
        // stays up until that call finishes.
        DownloadManager2.getInstance().getShortTaskDao().addBatchTasksAsync(downloadTasks, new ShortVideoDownloadController.CompletionCallback() {
            @Override
            public void onDone() {
                detachDownloadListener();
                cancel();
            }
        }, true);
    }

    protected void dispatchMessage(Message msg) {
        Logger.e(TAG, " handleMessage : " + msg.what + " ： " + msg.obj);
        // Codes 5 and 6 both refresh the progress; codes 9, 10 and 12 are only logged; any other
        // code is ignored. The message 6 sent by attachDownloadListener carries no object, so its
        // updateProgress call returns at once.
        switch (msg.what) {
            case 5:
                updateProgress(msg);
                break;
            case 6:
                updateProgress(msg);
                break;
            case 9:
            case 10:
            case 12:
                Logger.d(TAG, "handler  net" + msg.what);
                break;
        }
    }

    @Priority(priority = 81)
    private void reportSaveResult(boolean result) {
        // Success is reported only once per run and also sends the HpManager event. A failure has
        // no such guard and sends its statistic, with the video owner's id, on every call.
        if (result && !saveReported) {
            saveReported = true;
            HpManager.getInstance(getContext()).hpEvent(81);
            new StatisticBuilder().setEventName("save_result")
                    .addParam("result", 1).sendRealtime();
        } else if (!result) {
            new StatisticBuilder().setEventName("save_result")
                    .addParam("video_uid", shareBean.videoOwnUserId)
                    .addParam("result", 0).sendCache();
        }
    }


    private void updateProgress(Message msg) {
        // Messages without a DownloadObject, such as the one sent on attach, change nothing.
        if (msg.obj == null) {
            return;
        }
        DownloadObject object = (DownloadObject) msg.obj;
        // Events for other tasks are dropped; only the id built in saveShareVideo matches, for
        // example shareId 42 gives "share_42".
        if (!object.getId().equals("share_" + shareBean.shareId)) {
            return;
        }
        // The (int) cast drops any fractional part of the progress before it reaches the ring.
        roundProgressBar.setProgress((int) object.progress);
        switch (object.status) {
            case DEFAULT:
                mStatusTxt.setText(getContext().getString(R.string.tip_loading));
                break;
            // STARTING clears saveReported and then falls through to the DOWNLOADING text, so a
            // restarted download can report success again.
            case STARTING:
                saveReported = false;
            case DOWNLOADING:
                mStatusTxt.setText(getContext().getString(R.string.tip_loading));
                break;
            // All pause causes and FAILED are handled the same way: error ring and text, a failure
            // report, then removal of the task and a close after 400 ms.
            case PAUSING_SDREMOVE:
            case PAUSING_SDFULL:
            case FAILED:
            case PAUSING_NO_NETWORK:
            case PAUSING_NO_WIFI:
                roundProgressBar.showError();
                mStatusTxt.setText(getContext().getString(R.string.mine_info_update_error));
                reportSaveResult(false);
                removeAndHide(400, object);
                break;
            case FINISHED:
                roundProgressBar.showSuccess();
                mStatusTxt.setText(getContext().getString(R.string.mine_info_save_succeed_tips));
                IntentUtils.scanMediaFile(AppContext.getContext(), object.getSavePath());
                removeAndHide(400, object);
                reportSaveResult(true);
                break;
            default:
                break;
        }
    }

    /**
     * The delayed close is scheduled only from the completion callback of removeTasksAsync, so the
     * panel stays up until that call reports done. A null object skips the store and schedules the
     * close directly.
     */
    private void removeAndHide(final long time, final DownloadObject object) {
        if (object != null) {
            List<DownloadObject> list = new ArrayList<>();
            list.add(object);
            DownloadManager2.getInstance().getShortTaskDao().removeTasksAsync(list, new ShortVideoDownloadController.CompletionCallback() {
                @Override
                public void onDone() {
                    hideDelayed(time);
                }
            }, false);
        } else {
            hideDelayed(time);
        }
    }

    private void hideDelayed(long time) {
        // Runs on the Handler created in the constructor. The listener is always detached, while
        // isShowing keeps cancel from running on a panel that is already gone.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                detachDownloadListener();
                if (isShowing()) {
                    cancel();
                }
            }
        }, time);
    }


    public static class Builder {

        private ShareBean shareBean;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withShareBean(ShareBean shareBean) {
            this.shareBean = shareBean;
            return this;
        }

        public DownloadProgressDialog build() {
            DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
            dialog.initFromBuilder(this);
            return dialog;
        }
    }

    /**
     * Sets the store's static enabled flag and installs messageHandler only if it is not already
     * the UI handler. The 6 sent afterwards reaches dispatchMessage with no object, so it only
     * logs.
     */
    private void attachDownloadListener() {
        DownloadManager2.enabled = true;
        if (!messageHandler.equals(DownloadManager2.getInstance().getShortTaskDao().getUiHandler())) {
            DownloadManager2.getInstance().getShortTaskDao().setUiHandler(messageHandler);
            messageHandler.sendEmptyMessage(6);
        }
    }

    /**
     * Clears the UI handler only when it is still this dialog's handler, leaving one set by
     * another owner untouched; the enabled flag is turned off either way.
     */
    private void detachDownloadListener() {
        DownloadManager2.enabled = false;
        if (messageHandler.equals(DownloadManager2.getInstance().getShortTaskDao().getUiHandler())) {
            DownloadManager2.getInstance().getShortTaskDao().setUiHandler((Handler) null);
        }
    }

    /**
     * Static, with a weak reference, so the task store's hold on this handler does not keep the
     * dialog alive; messages that arrive after the dialog is collected are dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<DownloadProgressDialog> dialogRef;

        public MessageHandler(DownloadProgressDialog downloadProgressDialog) {
            dialogRef = new WeakReference<>(downloadProgressDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef != null) {
                DownloadProgressDialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.dispatchMessage(msg);
                }
            }
        }
    }

    /**
     * Tries three sources in order: an existing cache file named from the title; a copy of the
     * first path returned for the share id, used only when at least two paths come back; and a new
     * download. The first two end with success shown and a close after 1000 ms. A copy that fails
     * or throws falls through to the download.
     */
    private void saveShareVideo(Context context, ShareBean shareBean) {
        attachDownloadListener();
        String cachePath = StoragePaths.getCachePath(shareBean.shareTitle, true);
        File file = new File(cachePath);
        if (file.exists()) {
            IntentUtils.scanMediaFile(AppContext.getContext(), cachePath);
            roundProgressBar.showSuccess();
            mStatusTxt.setText(getContext().getString(R.string.mine_info_save_succeed_tips));
            hideDelayed(1000);
            return;
        }
        String[] shortLocalPaths = DownloadManager2.getShortLocalPath(shareBean.shareId);
        if (shortLocalPaths != null && shortLocalPaths.length >= 2) {
            try {
                if (DirectoryUtils.copyFile(shortLocalPaths[0], cachePath)) {
                    IntentUtils.scanMediaFile(AppContext.getContext(), cachePath);
                    roundProgressBar.showSuccess();
                    mStatusTxt.setText(getContext().getString(R.string.mine_info_save_succeed_tips));
                    hideDelayed(1000);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The id format, "share_" plus shareId, is what updateProgress matches against, so the two
        // must change together.
        DownloadRequest request = new DownloadRequest();
        request.title = shareBean.shareTitle;
        request.id = "share_" + shareBean.shareId;
        request.url = shareBean.downloadUrl;
        request.saveDir = StoragePaths.getCachePath(null, false);
        downloadTasks.add(request);
        DownloadManager2.getInstance().getShortTaskDao().addTasksAsync(context, downloadTasks, false, null);

    }

}
