/*
 * A bottom-anchored dialog offering reasons for disliking a video. Each of five options, wired by
 * ButterKnife, reports one choice to the DislikeListener and then dismisses. Three options send
 * fixed reason codes, one reports the author, and one passes the content name and id for a custom
 * reason. The author-report option is visible only when an author id is set, reporting was
 * requested, and the author is not the signed-in user.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.playermodule.R;

public class FullSquareVideoDislikeDialog extends Dialog implements DialogInterface.OnDismissListener {
    private Unbinder unbinder;

    DislikeListener listener;

    String contentName;
    String contentId;
    private String authorId;
    private boolean showReport;
    private View reportItem;

    public FullSquareVideoDislikeDialog(Activity activity, String contentName, String contentId, DislikeListener dislikeLister) {
        // The short form passes an empty author id and no report flag, so the report option stays
        // hidden.
        this(activity, contentName, contentId, "", false, dislikeLister);
    }

    public FullSquareVideoDislikeDialog(Activity activity, String contentName, String contentId,
                                        String authorId, boolean showReport,
                                        DislikeListener dislikeLister) {
        super(activity);
        this.authorId = authorId;
        this.showReport = showReport;
        this.listener = dislikeLister;
        this.contentName = contentName;
        this.contentId = contentId;
        // A window feature must be requested before content is set, so setupWindow runs before
        // bindViews; the layout size is set once the content exists.
        setupWindow();
        bindViews();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setupWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
    }

    private void bindViews() {
        View content = View.inflate(getContext(), R.layout.full_square_video_dislike_dialog, null);
        // Binds the click handlers to views in the inflated layout rather than the window; the
        // returned Unbinder is released in onDismiss.
        unbinder = ButterKnife.bind(this, content);
        // Same view as the fourth ButterKnife-bound option, kept so its visibility can be toggled.
        reportItem = content.findViewById(R.id.choose_dislike_4);
        setReportVisible(showReport);
        setContentView(content);
    }

    /**
     * The flag is stored, but visibility comes from shouldShowReport, so passing true still hides
     * the option when the author is missing or is the current user.
     */
    public void setReportVisible(boolean visible) {
        this.showReport = visible;
        reportItem.setVisibility(shouldShowReport() ? View.VISIBLE : View.GONE);
    }

    private boolean shouldShowReport() {
        // Example: authorId "42", showReport true and current user "42" give false; the same
        // values with current user "7" give true.
        return authorId != null && showReport && !authorId.equals(UserManager.getInstance().getUserId());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The generated binding throws if unbind runs twice, so this is expected to run once per
        // dialog.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.choose_dislike_1)
    public void chooseDislikeType1() {
        if (listener != null) {
            // Reason codes are passed as strings; the dialog dismisses whether or not a listener
            // is set.
            listener.onReasonSelected("201");
        }
        this.dismiss();
    }

    @OnClick(R.id.choose_dislike_2)
    public void chooseDislikeType2() {
        if (listener != null) {
            listener.onReasonSelected("202");
        }
        this.dismiss();
    }

    @OnClick(R.id.choose_dislike_3)
    public void chooseDislikeType3() {
        if (listener != null) {
            listener.onReasonSelected("203");
        }
        this.dismiss();
    }

    @OnClick(R.id.choose_dislike_4)
    public void chooseDislikeType4() {
        if (listener != null) {
            listener.onAuthorReported(authorId);
        }
        this.dismiss();
    }

    @OnClick(R.id.choose_dislike_5)
    public void chooseDislikeType5() {
        if (listener != null) {
            listener.onCustomReasonSelected(contentName, contentId);
        }
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Callbacks for the three kinds of choice; each one is made before the dialog dismisses.
     */
    public interface DislikeListener {
        void onReasonSelected(String reason);

        void onCustomReasonSelected(String contentName, String contentId);

        void onAuthorReported(String authorId);
    }
}
