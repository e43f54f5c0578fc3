/*
 * Starts an activity with transition options from any context, adding the new-task flag when the
 * starting context is not an activity.
 */
package lab.com.commonview.transition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SceneLauncher {

    public static void startActivity(Context from, Intent intent, Bundle options) {
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent, options);
    }
}
