/*
 * Shows a bottom-anchored dialog offering up to two actions on a feed item, plus a cancel button,
 * over an optional blurred cover image. The constructor prepares the window, inflates and binds
 * the layout, then hides or labels the first action. Each button reports to the
 * DislikeActionListener and then closes the dialog. dismiss also cancels any pending blur load.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import io.reactivex.disposables.Disposable;
import video.perfection.com.commonbusiness.image.ImageCacheManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.R2;

public class VideoDislikeMoreDialog extends Dialog implements DialogInterface.OnDismissListener {

    @BindView(R2.id.tv_dislike_first_item)
    TextView dislikeFirstItemTx;
    @BindView(R2.id.tv_dislike_first_line)
    View dislikeFirstLineTx;
    @BindView(R2.id.tv_dislike_second_item)
    TextView dislikeSecondItemTx;
    @BindView(R2.id.player_module_dislike_more_blur_bg)
    ImageView playerModuleDislikeMoreBlurBg;
    @BindView(R2.id.player_module_dislike_more_bg_cover)
    View playerModuleDislikeMoreBgCover;

    private Unbinder unbinder;

    /**
     * listener may be null; every click handler checks it before calling.
     */
    DislikeActionListener listener;
    String itemId;
    String reasonId;
    String coverUrl;
    Disposable loadDisposable;

    boolean singleReason;

    /**
     * The window setup must come before setupContent, since requesting a window feature after
     * content is set throws; binding must also happen before the views are touched below.
     */
    public VideoDislikeMoreDialog(Activity context, String id, String reasonId, boolean isRecommendLessVisible, boolean isSingleReason, String coverUrl, DislikeActionListener listener) {
        super(context);
        this.listener = listener;
        this.itemId = id;
        this.reasonId = reasonId;
        this.coverUrl = coverUrl;

        setupWindow();
        setupContent();

        // When the first action is hidden its divider is hidden too, leaving only the second
        // action and cancel.
        if (!isRecommendLessVisible){
            this.dislikeFirstItemTx.setVisibility(View.GONE);
            this.dislikeFirstLineTx.setVisibility(View.GONE);
        } else {
            this.dislikeFirstItemTx.setText(R.string.pv_dislike_recommend_less);
        }
        this.dislikeSecondItemTx.setText(R.string.kg_share_report);
        this.singleReason = isSingleReason;
        // Applied after the content is set so the dialog spans the full width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setupWindow() {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
    }

    private void setupContent() {
        View inflatedContentView = View.inflate(getContext(), R.layout.video_dislike_more_dialog, null);
        // Fills the @BindView fields from the inflated view; the unbinder is kept for onDismiss.
        unbinder = ButterKnife.bind(this, inflatedContentView);
        this.setContentView(inflatedContentView);
        // No blur load starts for an empty or null cover URL, leaving loadDisposable null.
        if (!TextUtils.isEmpty(coverUrl)) {
            loadDisposable = ImageCacheManager.loadBlur(coverUrl, playerModuleDislikeMoreBlurBg);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the bound view fields and click listeners; afterwards the view fields are null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R2.id.tv_dislike_first_item)
    public void onFirstItemClick() {
        if (listener != null) {
            listener.onRecommendLessClicked();
        }
        dismiss();
    }

    /**
     * singleReason picks which listener method reports the item: without or with reasonId.
     */
    @OnClick(R2.id.tv_dislike_second_item)
    public void onSecondItemClick() {
        if (listener != null) {
            if (singleReason) {
                listener.onDislikeItem(itemId);
            } else {
                listener.onDislikeItemWithReason(itemId, reasonId);
            }
        }
        dismiss();
    }

    @OnClick(R2.id.cancel_choose_dislike)
    public void cancelChooseDislike() {
        if (listener != null) {
            listener.onDislikeCancel();
        }
        dismiss();
    }

    /**
     * Disposing after closing keeps a still-running blur load from updating the hidden image; the
     * field is cleared so later calls skip this step.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (loadDisposable != null) {
            if (!loadDisposable.isDisposed()) {
                loadDisposable.dispose();
            }
            loadDisposable = null;
        }
    }

    public interface DislikeActionListener {
        void onDislikeItem(String itemId);

        void onDislikeItemWithReason(String itemId, String reasonId);

        void onDislikeCancel();

        void onRecommendLessClicked();
    }
}
