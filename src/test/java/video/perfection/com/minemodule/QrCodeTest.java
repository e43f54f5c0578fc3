package video.perfection.com.minemodule;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import testsupport.StandIns;
import video.perfection.com.minemodule.ui.QRCodeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.lastTip;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * J48: a scanned web address opens in the app's browser; other text is shown as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    @Test
    public void scannedLinkOpensTheBrowserAndTextIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandIns.cameraSees("http://127.0.0.1/p/1");
        final Activity page = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(page).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals("http://127.0.0.1/p/1", started[0].getStringExtra("webUrl"));

        StandIns.cameraSees("ticket 000123");
        Robolectric.buildActivity(QRCodeActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "ticket 000123".equals(lastTip());
            }
        });
    }
}
