/*
 * Contract for UI feedback: a short message shown from any context, and a loading dialog built for
 * an activity that can be made cancelable or not.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Short messages and the loading dialog.
 */
public interface DialogProvider {

    void showMessage(Context context, String message);

    Dialog createLoadingDialog(Activity activity, String message, boolean cancelable);
}
