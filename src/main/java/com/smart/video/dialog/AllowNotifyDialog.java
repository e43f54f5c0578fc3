/*
 * Dialog asking the user to allow notifications, shown as a centred full-screen window with cancel
 * and open buttons. Open tries the system notification settings and falls back to the app settings
 * page if that throws. Every constructor keeps its context so the click handler can cast it to
 * Activity, and both buttons dismiss the dialog.
 */
package com.smart.video.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.smart.video.R;

import video.perfection.com.commonbusiness.task.SettingsHelper;

public class AllowNotifyDialog extends Dialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView openView;
    /**
     * onClick casts this to Activity, so the open button needs an Activity context.
     */
    private Context context;

    public AllowNotifyDialog(@NonNull Context context) {
        super(context);
        setContext(context);
    }

    public AllowNotifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContext(context);
    }

    protected AllowNotifyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is added, so this precedes
        // setContentView below.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
        // Inflated with no parent, so the window layout set below decides the dialog size.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_allow_notify, null);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        openView = (TextView) rootView.findViewById(R.id.tv_open);
        cancelView.setOnClickListener(this);
        openView.setOnClickListener(this);
        this.setContentView(rootView);
        // Applied after the content is set, so the window spans the whole screen.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancel){
            dismiss();
        }
        if(v.getId() == R.id.tv_open){
            try {
                // Any exception while opening notification settings falls back to the app's
                // settings page; the dialog is dismissed in both cases.
                SettingsHelper.openNotificationSettings((Activity) context, -1);
            } catch (Exception e) {
                SettingsHelper.openAppSettings((Activity) context);
            }
            dismiss();
        }
    }
}
