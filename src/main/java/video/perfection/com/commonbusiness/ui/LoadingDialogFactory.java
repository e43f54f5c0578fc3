/*
 * Builds a title-less loading dialog in code: a horizontal, translucent black bar holding a
 * ProgressBar and, when a message is given, white text, on a transparent window. The two-argument
 * overload makes the dialog cancelable. Showing and dismissing the dialog is left to the caller.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Builds the modal "loading" dialog: a spinner and an optional line of text.
 */
public class LoadingDialogFactory {

    public Dialog createLoadingDialog(Activity activity, String message) {
        return createLoadingDialog(activity, message, true);
    }

    public Dialog createLoadingDialog(Activity activity, String message, boolean cancelable) {
        Dialog dialog = new Dialog(activity);
        // Window features must be requested before setContentView, which is why this comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels, for example 32 px at density 2.0; it is used for the outer
        // padding and the gap before the text.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        // The 0xcc alpha makes the black about 80% opaque.
        layout.setBackgroundColor(0xcc000000);
        layout.addView(new ProgressBar(activity));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setPadding(padding, 0, 0, 0);
            text.setText(message);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        // getWindow can be null; a transparent window background removes the default frame so only
        // the dark bar shows.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // cancelable governs the back key only; touching outside never dismisses the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
