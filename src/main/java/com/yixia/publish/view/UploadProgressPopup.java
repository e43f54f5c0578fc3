/*
 * A small non-focusable popup, pinned near the top-left of an activity, that shows upload progress
 * for one upload entity and offers a single retry after an error. setUploadEntity() binds the
 * upload and resets the view, and setProgress() feeds the ring. On each error,
 * showRetryOrDismiss() decides whether to offer a retry or to close. Dismissing drops the activity
 * reference, so after a dismiss setActivity() must supply one again before showAt() is used.
 */
package com.yixia.publish.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.core.publish.PublishRouter;
import com.smart.video.R;
import com.yixia.upload.entities.VSUploadEntity;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class UploadProgressPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private static final String TAG = "FileUpload";

    private PercentCircle progressCircle;

    private ImageView alphaBackground;

    private ImageView retryImage;

    private TextView statusText;

    private View maskView;

    private Activity activity;

    private int retryCount;

    private String uploadKey;

    private String uploadTag;

    /**
     * True once the single retry has been offered or clicked; the next error then dismisses the
     * popup.
     */
    private boolean isRetrying = false;

    private VSUploadEntity uploadEntity;

    private long startTime;

    public UploadProgressPopup(Activity context) {
        super(context);
        this.activity = context;
        // Not focusable, so it does not take key input focus from the activity.
        setFocusable(false);
        setAnimationStyle(R.style.popwindown_anim_style);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent; the WRAP_CONTENT size set below sizes the popup to this
        // content.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.kk_ugc_publish_progress_pop_ly, null, false);
        progressCircle = (PercentCircle) contentView.findViewById(R.id.kk_ugc_publish_progress_percent);
        retryImage = (ImageView) contentView.findViewById(R.id.kk_ugc_publish_progress_retry_img);
        statusText = (TextView) contentView.findViewById(R.id.kk_ugc_publish_progress_status_tx);
        alphaBackground = (ImageView) contentView.findViewById(R.id.kk_ugc_publish_progress_alpha_bg);
        maskView = contentView.findViewById(R.id.kk_ugc_publish_progress_mask);
        retryImage.setOnClickListener(this);
        resetUi();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setOnDismissListener(this);
    }

    public void setProgress(int percent) {
        // Forwards a value from 0 to 100; the ring ignores values outside that range.
        if (progressCircle != null)
            progressCircle.setPercent(percent);
    }

    private void resetUi() {
        progressCircle.setVisibility(View.VISIBLE);
        progressCircle.setPercent(0);
        retryImage.setVisibility(View.GONE);
        statusText.setText(R.string.kk_ugc_publish_uploading);
    }

    @Override
    public void onClick(View v) {
        // Only the retry image uses this listener. A retry sets isRetrying, so a further error
        // closes the popup instead of offering a retry again.
        if (v.getId() == R.id.kk_ugc_publish_progress_retry_img) {
            resetUi();
            // click retry
            isRetrying = true;
            // Needs setUploadEntity() to have been called, since the retry uses that entity's
            // upload id.
            PublishRouter.getInstance().retry(uploadEntity.getUploadId());
        }
    }

    @Override
    public void onDismiss() {
        // Dropped on dismiss; showAt() needs it again through setActivity() before the popup is
        // shown anew.
        activity = null;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUploadEntity(VSUploadEntity uploadEntity) {
        this.uploadEntity = uploadEntity;
        resetUi();
        // Each new upload clears the retry state, so every new upload gets one retry.
        isRetrying = false;
    }

    public boolean matchesUploadId(String uploadId) {
        // Needs an upload entity and a non-null uploadId.
        return uploadId.equals(uploadEntity.getUploadId());
    }

    public void showAt(View anchor) {
        // Showing again (after the activity was paused) keeps the state, so an offered retry stays.
        if (!isShowing()) {
            // Offsets are the margin_10 and margin_40 dimensions, measured from the top-left of
            // the window that holds the anchor.
            showAtLocation(anchor, Gravity.LEFT | Gravity.TOP
                    , (int) activity.getResources().getDimension(R.dimen.margin_10)
                    , (int) activity.getResources().getDimension(R.dimen.margin_40));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Returns true when the popup was closed and false when the retry button is now shown; e.g. a
     * first error shows retry, then a click and a second error dismiss.
     */
    public boolean showRetryOrDismiss() {
        if (isRetrying) {
            // second error
            dismiss();
            return true;
        } else {
            // first error
            isRetrying = true;
            progressCircle.setVisibility(View.GONE);
            retryImage.setVisibility(View.VISIBLE);
            statusText.setText(R.string.tip_click_to_retry);
            return false;
        }
    }

    private void cancelUpload() {
        PublishRouter.getInstance().deleteDraft(uploadEntity.getUploadId());
    }

    private void resumeUpload() {
        PublishRouter.getInstance().cancelUpload(uploadEntity.getUploadId());
    }

    private void onUploadError(boolean needDismiss, String errorTip) {

        if (isShowing() && activity != null) {
            showTipToast(activity, activity.getResources().getString(R.string.kk_ugc_publish_upload_fail_tip));
        }

        if (needDismiss) {
            dismiss();
        }

        StatisticsManager.reportUgcPublishFail("addVideo error: " + errorTip);
    }

    private void showTipToast(Context context, String tip) {
        View view = LayoutInflater.from(context).inflate(lab.com.commonview.R.layout.common_tip_window_ly, null);
        TextView textView = (TextView) view.findViewById(android.R.id.message);
        Toast toast = Toast.makeText(context, ":)", Toast.LENGTH_SHORT);
        toast.setView(view);
        textView.setText(tip);
        toast.show();
    }
}
