/*
 * Overlay that asks the user to turn on push notifications. bindDialog records a show event for
 * the given id and makes the root take clicks, so touches do not reach the views beneath it. It
 * then wires the close and open buttons, which it looks up by id, so it needs the children to
 * exist already. The open button records a click for the same id and opens the notification
 * settings, falling back to the app settings page if that call throws.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.task.SettingsHelper;
import video.perfection.com.playermodule.R;

public class PushDialogView extends RelativeLayout {

    public PushDialogView(Context context) {
        super(context);
    }

    public PushDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindDialog(final Activity activity, final int id) {
        StatisticsManager.reportPushGuideOpenShow(id);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止点击穿透
            }
        });

        findViewById(R.id.msg_push_notifications_dialog_close_tv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        animate().alpha(0).start();
                        // Visibility becomes GONE right after the alpha animation is started.
                        setVisibility(GONE);
                    }
                });
        findViewById(R.id.msg_push_notifications_dialog_open_tv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticsManager.reportPushGuideOpenClickFrom(id);
                        try {
                            SettingsHelper.openNotificationSettings(activity, -1);
                        } catch (Exception e) {
                            SettingsHelper.openAppSettings(activity);
                        }
                    }
                });
    }

    /**
     * Hides the overlay the same way the close button does, without recording any event.
     */
    public void hide() {
        animate().alpha(0).start();
        setVisibility(GONE);
    }
}
