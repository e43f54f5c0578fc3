/*
 * Shows dialog_policy with agree and refuse choices and cannot be closed by back or an outside
 * touch, so one of the two must be tapped. Each tap closes the dialog first, and only the refuse
 * tap reaches OnAgreeListener.
 */
package video.perfection.com.playermodule.news;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.kg.v1.util.AppConfig;

import video.perfection.com.playermodule.R;

/**
 * First-run privacy consent. Agreeing stores "has_agree_policy" so it is not asked again;
 * refusing closes the dialog and tells the listener, whose host then leaves the app.
 */
public class PolicyDialog extends Dialog implements View.OnClickListener {

    public interface OnAgreeListener {
        void onAgree();
    }

    private OnAgreeListener onAgreeListener;

    public PolicyDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_policy);
        findViewById(R.id.policy_agree_tv).setOnClickListener(this);
        findViewById(R.id.policy_disagree_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the branch so either answer closes it. Agreeing writes the flag and
        // does not call the listener, and a refusal with no listener set only closes the dialog.
        dismiss();
        if (v.getId() == R.id.policy_agree_tv) {
            AppConfig.getInstance().putBoolean("has_agree_policy", true);
        } else if (onAgreeListener != null) {
            onAgreeListener.onAgree();
        }
    }
}
