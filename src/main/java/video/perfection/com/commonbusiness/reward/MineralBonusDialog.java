/*
 * Shows a full-screen dialog with no title and a transparent background, whose layout holds a
 * bonus text and a close icon, and reports its dismissal to one optional callback. The views exist
 * only after onCreate inflates the layout, which Dialog runs when the dialog is first shown or
 * created, so setBonusText must come after that point. Tapping the close icon dismisses the
 * dialog. Any dismissal, however caused, reaches onDismiss and then the registered callback.
 */
package video.perfection.com.commonbusiness.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import video.perfection.com.commonbusiness.R;

public class MineralBonusDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final String TAG = "MineralBonusDialog";

    private TextView bonusText;
    private ImageView closeButton;

    private DismissCallback dismissCallback;

    public MineralBonusDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MineralBonusDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MineralBonusDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Called from every constructor but has an empty body, so all view setup happens in onCreate.
     */
    private void init(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView below, or the window throws an exception.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mineral_bonus, null);
        closeButton = content.findViewById(R.id.iv_close);
        bonusText = content.findViewById(R.id.tv_bonus);
        closeButton.setOnClickListener(this);
        setContentView(content);
        // Applied after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The dialog registers itself as its own dismiss listener; a caller's setOnDismissListener
        // would replace it and the DismissCallback would stop firing.
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    /**
     * bonusText is null until onCreate has run, so this must not be called before the dialog is
     * created.
     */
    public void setBonusText(String text) {
        bonusText.setText(text);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }
}
