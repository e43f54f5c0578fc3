package video.perfection.com.commonbusiness;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.update.UpdateChecker;
import video.perfection.com.commonbusiness.update.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Each start of the app checks for an update (v1/cloud/config key=version) and prompts at
 * most once a day (a dismissed prompt is not shown again the same day), while a check the user
 * asks for always prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private static Dialog awaitPrompt() throws Exception {
        Thread.sleep(1500);
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof UpdateDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void startPromptsOncePerDayManualCheckAlways() throws Exception {
        CommonBusinessTests.startApp();
        Dialog first = awaitPrompt();
        assertNotNull(first);
        // the title is the server's one-line summary of the update
        assertEquals("Version 9.9.9 is ready", ((android.widget.TextView) first.findViewById(R.id.tv_update_dialog_titleTx)).getText().toString());
        first.findViewById(R.id.iv_update_dialog_cancel).performClick();
        assertFalse(first.isShowing());

        ShadowDialog.reset();
        Activity again = CommonBusinessTests.startApp();
        assertNull(awaitPrompt());

        // without the server's summary the title names the new version
        server.server().putState("upgrade", "{\"version\": 9999, \"name\": \"9.9.9\", \"download\": \"${base}files/app/update.apk\", \"mode\": 1}");
        UpdateChecker.getInstance().checkUpdate(again, false, null);
        Dialog manual = awaitPrompt();
        assertEquals("Latest version: 9.9.9", ((android.widget.TextView) manual.findViewById(R.id.tv_update_dialog_titleTx)).getText().toString());
    }
}
