/*
 * Checks which way Tip shows its text, depending on whether the app may draw over others. With
 * Robolectric's default, no overlay permission, the tip's view is added through the window
 * manager, and the test reads it as the last view the shadow window manager holds. Once overlays
 * are allowed, the tip must appear as a Toast that ShadowToast records. Each test sets Tip's
 * static notificationState back to -1 and calls Tip.clearAll before showing anything, because
 * statics survive from one test to the next.
 */
package lab.com.commonview.tip;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class TipTest {

    @Test
    public void tipShowsItsTextInTheTipLayout() {
        // the notification probe runs once per process; start from "not probed yet"
        ReflectionHelpers.setStaticField(Tip.class, "notificationState", -1);
        Tip.clearAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the host's default, drawing over apps not allowed: the tip goes into a window of its own
        Tip.makeText(activity, "Copied").show();
        List<View> windows = Shadow.<ShadowWindowManagerImpl>extract(activity.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE)).getViews();
        // The newest window is the tip just shown; its text lives in the view with id
        // android.R.id.message.
        TextView window = windows.get(windows.size() - 1).findViewById(android.R.id.message);
        assertEquals("Copied", window.getText().toString());
        // notifications on and drawing over apps allowed: the tip goes out as the system Toast
        ShadowSettings.setCanDrawOverlays(true);
        Tip.makeText(activity, "Press back again to exit").show();
        // getLatestToast gives null when no Toast was shown, so assertNotNull is what proves this
        // tip took the Toast path.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        TextView message = toast.getView().findViewById(android.R.id.message);
        assertEquals("Press back again to exit", message.getText().toString());
    }

    @Test
    public void tipFromAStringResourceAndStyleShowsAsToast() {
        ReflectionHelpers.setStaticField(Tip.class, "notificationState", -1);
        Tip.clearAll();
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The text comes from the library's own R class; in the default locale the test expects it
        // to read "just now".
        Tip.makeText(activity, lab.com.commonview.R.string.text_just, Tip.STYLE_DEFAULT).show();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("just now", message.getText().toString());
    }
}
