package video.perfection.com.commonbusiness;

import android.content.Intent;
import android.os.Looper;

import com.smart.video.MainActivity;
import com.smart.video.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helper of the commonbusiness tests: starts the app from its launcher, and waits for work that
 * crosses threads (server answers, database transactions), running the main looper meanwhile.
 */
final class CommonBusinessTests {
    private CommonBusinessTests() {
    }

    /** The launcher intent through WelcomeActivity to the MainActivity it opens. */
    static MainActivity startApp() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
