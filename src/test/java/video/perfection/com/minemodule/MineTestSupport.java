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
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in as the phone's user the way the account service does (code from the stand-in server,
     * then v1/user/register through UserServiceProxy), and waits until the session is stored.
     */
    public static void loginAs(final testsupport.StubServerRule server, String phone) throws Exception {
        video.perfection.com.commonbusiness.network.ApiServiceManager.getInstance().getApiService()
                .sendCaptcha(phone).blockingFirst();
        video.perfection.com.commonbusiness.user.UserServiceProxy.getInstance().checkPhoneBinding(phone,
                server.server().smsCode(phone), null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video.perfection.com.commonbusiness.user.UserManager.getInstance().isLoggedIn();
            }
        });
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

    public static String lastTip() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
