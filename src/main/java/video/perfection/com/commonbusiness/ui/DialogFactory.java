/*
 * Singleton DialogProvider: showMessage shows a short toast, and createLoadingDialog delegates to
 * one shared LoadingDialogFactory. getInstance and getDefault return the same object, the latter
 * typed as the interface.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's {@link DialogProvider}.
 */
public class DialogFactory implements DialogProvider {

    private static final DialogFactory instance = new DialogFactory();

    private final LoadingDialogFactory loadingDialogFactory = new LoadingDialogFactory();

    public static DialogFactory getInstance() {
        return instance;
    }

    public static DialogProvider getDefault() {
        return instance;
    }

    @Override
    public void showMessage(Context context, String message) {
        // A null context or an empty message is ignored silently.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // The toast uses the application context rather than the caller's context.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public Dialog createLoadingDialog(Activity activity, String message, boolean cancelable) {
        return loadingDialogFactory.createLoadingDialog(activity, message, cancelable);
    }
}
