/*
 * Builds and shows dark-themed alert dialogs from custom layouts, whose text views take the place
 * of the stock title and buttons. The many showTipDialog overloads fill in defaults and funnel
 * into the twelve-argument version, while DialogParams gathers the same settings through chained
 * setters for the params-based tip, cellular and video-cut dialogs. Each button runs its listener
 * with the dialog and a which value of 0, then dismisses the dialog, which also fires any dismiss
 * listener. A dialog is shown only when the activity is non-null and not finishing, but it is
 * returned either way.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import video.perfection.com.commonbusiness.R;

public class DialogUtils {

    private DialogUtils() {}

    /**
     * Defaults: no cancel or dismiss listener, and cancelable through the nine-argument overload.
     */
    public static Dialog showTipDialog(Activity activity, String title, String message, String confirmText,
        String cancelText, final DialogInterface.OnClickListener confirmListener,
        final DialogInterface.OnClickListener cancelListener) {
        return showTipDialog(activity, title, message, confirmText, cancelText, confirmListener, cancelListener, null,
            null);
    }

    /**
     * No title and no cancel or dismiss listener; cancelable through the nine-argument overload.
     */
    public static Dialog showTipDialog(Activity activity, String message, String confirmText, String cancelText,
        final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener) {
        return showTipDialog(activity, message, confirmText, cancelText, confirmListener, cancelListener, null, null);
    }

    /**
     * No title or cancel/dismiss listeners; the caller chooses whether back press and outside taps
     * cancel.
     */
    public static Dialog showTipDialog(Activity activity, String message, String confirmText, String cancelText,
        final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener,
        boolean cancelable) {
        return showTipDialog(activity, null, message, confirmText, cancelText, confirmListener, cancelListener, null,
            null, cancelable);
    }

    /**
     * No title; cancelable through the nine-argument overload.
     */
    public static Dialog showTipDialog(Activity activity, String message, String confirmText, String cancelText,
        final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener,
        DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        return showTipDialog(activity, null, message, confirmText, cancelText, confirmListener, cancelListener,
            onCancelListener, onDismissListener);
    }

    /**
     * cancelable is fixed to true here, so every overload that lacks that flag yields a cancelable
     * dialog.
     */
    public static Dialog showTipDialog(Activity activity, String title, String message, String confirmText,
        String cancelText, final DialogInterface.OnClickListener confirmListener,
        final DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener,
        DialogInterface.OnDismissListener onDismissListener) {
        return showTipDialog(activity, title, message, confirmText, cancelText, confirmListener, cancelListener,
            onCancelListener, onDismissListener, true);
    }

    /**
     * Adds no extra action: extra text and extra listener are null, so the extra view ends up
     * hidden.
     */
    public static Dialog showTipDialog(final Activity activity, String title, String message, String confirmText,
        String cancelText, final DialogInterface.OnClickListener confirmListener,
        final DialogInterface.OnClickListener cancelListener, DialogInterface.OnCancelListener onCancelListener,
        DialogInterface.OnDismissListener onDismissListener, boolean cancelable) {
        return showTipDialog(activity, title, message, null, confirmText, cancelText, null, confirmListener,
            cancelListener, onCancelListener, onDismissListener, cancelable);
    }

    /**
     * Core builder. Title, extra, confirm and cancel views are hidden when their text is empty,
     * while an empty message leaves the message view as the layout defines it.
     */
    public static Dialog showTipDialog(final Activity activity, String title, String message, String extraTx,
        String confirmText, String cancelText, final DialogInterface.OnClickListener extraListener,
        final DialogInterface.OnClickListener confirmListener, final DialogInterface.OnClickListener cancelListener,
        DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener,
        boolean cancelable) {
        AlertDialog.Builder builder;
        // API 11 is the first level with the holo theme constant; older devices get the default
        // theme.
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(cancelable);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because the dialog window becomes its container through
        // setView.
        View view = inflater.inflate(R.layout.prompt_common_tip_title_dialog, null);
        TextView titleTx = (TextView)view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView)view.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = (TextView)view.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView)view.findViewById(R.id.common_dialog_confirmTx);
        TextView extraTextView = (TextView)view.findViewById(R.id.common_dialog_extraTx);
        builder.setView(view);
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
            titleTx.setVisibility(View.VISIBLE);
        } else {
            titleTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        // Created before the click handlers so each handler can capture this dialog, pass it to
        // its listener and dismiss it.
        final AlertDialog dialog = builder.create();
        //附加事件
        if (!TextUtils.isEmpty(extraTx)) {
            extraTextView.setText(extraTx);
            extraTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (extraListener != null) {
                        // The 0 passed as which is the same for every button; callers learn which
                        // was pressed only from which listener runs.
                        extraListener.onClick(dialog, 0);
                    }
                    // Dismissal runs even when the listener is null, so a button given only text
                    // simply closes the dialog.
                    dialog.dismiss();
                }
            });
            extraTextView.setVisibility(View.VISIBLE);
        } else {
            extraTextView.setVisibility(View.GONE);
        }
        //确定按钮
        if (!TextUtils.isEmpty(confirmText)) {
            // Unlike the extra view, confirm and cancel are never set VISIBLE here; they appear
            // only if the layout leaves them visible.
            confirmTx.setText(confirmText);
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }
        //取消按钮
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTx.setText(cancelText);
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
        }
        //事件回调
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(onDismissListener);
        // Showing on a finishing activity is skipped; the dialog is still built and handed back
        // unshown.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Mutable option holder filled by chained setters and read field by field by the params-based
     * show methods. cancelable starts false, unlike the overloads above, so a dialog built from it
     * cannot be cancelled unless setCancelable(true) is called.
     */
    public static class DialogParams {
        Activity activity;
        String   title;
        String   message;
        String   confirmText;
        String   cancelText;
        DialogInterface.OnClickListener     confirmListener;
        DialogInterface.OnClickListener     cancelListener;
        DialogInterface.OnDismissListener   onDismissListener;
        DialogInterface.OnCancelListener    onCancelListener;
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
        /**
         * Label for the toggle row; only showTipDialog(DialogParams) reads it, and only that
         * method uses onCheckedChangeListener and onCancelListener.
         */
        String singleChoiceText;
        boolean cancelable;

        /**
         * Only the activity is required up front; every other option stays null or false until
         * set.
         */
        public DialogParams(Activity activity) {
            this.activity = activity;
        }

        public DialogParams setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogParams setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogParams setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogParams setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DialogParams setSingleChoiceText(String singleChoiceText) {
            this.singleChoiceText = singleChoiceText;
            return this;
        }

        public DialogParams setConfirmListener(DialogInterface.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public DialogParams setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public DialogParams setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public DialogParams setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public DialogParams setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            this.onCheckedChangeListener = onCheckedChangeListener;
            return this;
        }

        public DialogParams setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }

    /**
     * Same layout and button handling as the core overload, without the extra action and with an
     * optional toggle row.
     */
    public static Dialog showTipDialog(final DialogParams params) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(params.activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(params.activity);
        }
        builder.setCancelable(params.cancelable);
        LayoutInflater inflater = LayoutInflater.from(params.activity);
        View view = inflater.inflate(R.layout.prompt_common_tip_title_dialog, null);
        TextView titleTx = (TextView)view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView)view.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = (TextView)view.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView)view.findViewById(R.id.common_dialog_confirmTx);
        final TextView singleChoiceTx = (TextView)view.findViewById(R.id.common_dialog_single_choice_tx);
        builder.setView(view);
        if (!TextUtils.isEmpty(params.title)) {
            titleTx.setText(params.title);
            titleTx.setVisibility(View.VISIBLE);
        } else {
            titleTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(params.singleChoiceText)) {
            singleChoiceTx.setText(params.singleChoiceText);
            singleChoiceTx.setVisibility(View.VISIBLE);
            // Copied to a final local so the anonymous click handler can capture it.
            final CompoundButton.OnCheckedChangeListener checkedListener = params.onCheckedChangeListener;
            singleChoiceTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's selected state is the toggle's only storage; each tap flips it
                    // and reports the new value.
                    singleChoiceTx.setSelected(!singleChoiceTx.isSelected());
                    if (checkedListener != null) {
                        // No CompoundButton exists here, so the listener gets null as its button
                        // and must rely on the boolean alone.
                        checkedListener.onCheckedChanged(null, singleChoiceTx.isSelected());
                    }
                }
            });
        } else {
            singleChoiceTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(params.message)) {
            messageTx.setText(params.message);
        }
        // Created after the views are filled and before the handlers, so the handlers close over
        // it.
        final AlertDialog dialog = builder.create();
        //确定按钮
        if (!TextUtils.isEmpty(params.confirmText)) {
            confirmTx.setText(params.confirmText);
            final DialogInterface.OnClickListener confirmListener = params.confirmListener;
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }
        //取消按钮
        if (!TextUtils.isEmpty(params.cancelText)) {
            cancelTx.setText(params.cancelText);
            final DialogInterface.OnClickListener cancelListener = params.cancelListener;
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
        }
        //事件回调
        dialog.setOnCancelListener(params.onCancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        if (params.activity != null && !params.activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Bottom-anchored prompt whose texts come from its own layout; from params it takes only the
     * activity, the cancelable flag, both button listeners and the dismiss listener.
     */
    public static Dialog showCellularDialog(final DialogParams params) {
        // Always uses the holo theme, with no API-level check as in the other builders.
        AlertDialog.Builder builder = new AlertDialog.Builder(
            params.activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(params.cancelable);
        LayoutInflater inflater = LayoutInflater.from(params.activity);
        View view = inflater.inflate(R.layout.prompt_common_tip_cellular_dialog, null);
        TextView confirmTx = (TextView)view.findViewById(R.id.common_dialog_confirmTx);
        TextView cancelTx = (TextView)view.findViewById(R.id.common_dialog_cancelTx);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final DialogInterface.OnClickListener confirmListener = params.confirmListener;
        final DialogInterface.OnClickListener cancelListener = params.cancelListener;
        // Both buttons are wired regardless of any text, since this layout supplies their labels.
        confirmTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        //事件回调
        dialog.setOnDismissListener(params.onDismissListener);
        if (params.activity != null && !params.activity.isFinishing()) {
            dialog.show();
            // Window attributes are changed only after show() on this branch, so an unshown dialog
            // keeps the default placement.
            Window window = dialog.getWindow();
            if (window == null) {
                // Without a window there is nothing to reposition, so the shown dialog is returned
                // as is.
                return dialog;
            }
            window.setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Bottom gravity with full width and wrapped height pins the dialog across the bottom
            // edge, entering and leaving with the animation set above.
            wl.gravity = Gravity.BOTTOM;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
        return dialog;
    }

    /**
     * Single-button notice: only the confirm view is wired, and the rest of the content comes from
     * the layout.
     */
    public static Dialog showVideoCutDialog(final DialogParams params) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 11) {
            builder = new AlertDialog.Builder(params.activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(params.activity);
        }
        builder.setCancelable(params.cancelable);
        LayoutInflater inflater = LayoutInflater.from(params.activity);
        View view = inflater.inflate(R.layout.prompt_common_tip_video_cut_dialog, null);
        TextView confirmTx = (TextView)view.findViewById(R.id.common_dialog_confirmTx);
        // Forced visible whatever the layout declares, since it is this dialog's only wired
        // control.
        confirmTx.setVisibility(View.VISIBLE);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final DialogInterface.OnClickListener confirmListener = params.confirmListener;
        confirmTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        //事件回调
        dialog.setOnDismissListener(params.onDismissListener);
        if (params.activity != null && !params.activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
