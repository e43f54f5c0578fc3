/*
 * Shows an overlay that prompts the user to bind a phone number. show() must run after the
 * layout's children exist, because it looks them up to set the hint and the click handlers. show()
 * sets the hint text from the remote config key "user_add_friend_phone_find_tip" when that value
 * is non-empty, and otherwise keeps the layout's own text. Closing fades the overlay and hides it,
 * and the open button reports a statistics event and starts the bind-phone flow.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.playermodule.R;

public class BindPhoneDialogView extends RelativeLayout {
    public BindPhoneDialogView(Context context) {
        super(context);
    }

    public BindPhoneDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * show() does not change the overlay's visibility itself. It only fills the hint and attaches
     * the listeners, so the caller makes the view visible.
     */
    public void show() {
        TextView view = (TextView) findViewById(R.id.friend_bind_phone_dialog_hint);

        String phone = AppConfig.getInstance().getString(
                "user_add_friend_phone_find_tip", "");
        if (!TextUtils.isEmpty(phone)) {
            view.setText(phone);
        }

        // The root consumes taps, so clicks on the overlay do not reach the views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallow clicks so they do not reach views below
            }
        });
        findViewById(R.id.friend_bind_phone_dialog_close_tv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animate().alpha(0f).start();
                        // setVisibility(GONE) runs right after the fade starts, so the overlay
                        // disappears at once. dismiss() below does the same.
                        setVisibility(GONE);
                    }
                });
        findViewById(R.id.friend_bind_phone_dialog_open_tv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.reportEvent("tel_binding_addfriend");
                        // The context is cast to Activity, so this view must have been inflated
                        // with an Activity context or the cast throws.
                        UserServiceProxy.getInstance().startBindPhone((Activity)getContext(),
                                null);
                    }
                });
    }

    public void dismiss() {
        animate().alpha(0f).start();
        setVisibility(GONE);
    }
}
