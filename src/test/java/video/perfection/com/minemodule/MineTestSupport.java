package video.perfection.com.minemodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the mine part's tests: wait for work that goes through the stand-in server, start
 * the page an activity asked for, read the last tip.
 */
public final class MineTestSupport {
    private MineTestSupport() {
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // the looper's clock goes on with the real one, so delayed steps (a page closing after its tip) run too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /**
     * Builds and shows the activity that {@code from} started last.
     */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Clicks and lets the main looper run, which also re-arms ButterKnife's one-click-per-frame guard.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the phone's user (see PlayerTestSupport.loginAs). */
    public static void loginAs(testsupport.StubServerRule server, String phone) throws Exception {
        video.perfection.com.playermodule.PlayerTestSupport.loginAs(server, phone);
    }

    /**
     * Opens a router page the way the app's screens do and returns its host activity.
     */
    public static Activity openPage(int page, android.os.Bundle args) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        video.perfection.com.commonbusiness.ui.CommonRouter.getInstance().openPage(from, page, args);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("page " + page + " was not opened");
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app's tips go out as system toasts (notifications on, drawing over apps allowed), so
     * lastTip can read them.
     */
    public static void tipsAsToasts() {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        org.robolectric.util.ReflectionHelpers.setStaticField(lab.com.commonview.tip.Tip.class, "notificationState", -1);
        lab.com.commonview.tip.Tip.clearAll();
    }

    public static String lastTip() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "null";
        }
        TextView message = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
