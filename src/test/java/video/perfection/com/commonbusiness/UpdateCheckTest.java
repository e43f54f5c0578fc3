package video.perfection.com.commonbusiness;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.update.UpdateChecker;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J12: the automatic update check prompts once a day (a dismissed prompt is not shown again the
 * same day), while a check the user asks for always prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static Dialog promptOf(Activity host, boolean auto) throws Exception {
        ShadowDialog.reset();
        UpdateChecker.getInstance().checkUpdate(host, auto, null);
        Thread.sleep(1500);
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void automaticCheckPromptsOncePerDayManualAlways() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        final Dialog first = promptOf(host, true);
        assertTrue(first.isShowing());
        first.findViewById(video.perfection.com.commonbusiness.R.id.iv_update_dialog_cancel).performClick();

        assertNull(promptOf(host, true));
        assertTrue(promptOf(host, false).isShowing());
    }
}
