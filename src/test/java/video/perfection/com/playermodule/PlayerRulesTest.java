/*
 * Checks two rules with Robolectric, each test standing alone. One shows a PolicyDialog on a bare
 * activity and tests its two buttons against the "has_agree_policy" flag in AppConfig. The other
 * calls CommentLimitChecker twice for one input and once for another.
 */
package video.perfection.com.playermodule;

import android.app.Activity;

import com.kg.v1.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import video.perfection.com.playermodule.news.PolicyDialog;
import video.perfection.com.playermodule.util.CommentLimitChecker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rules the playermodule pages rest on: the first-run privacy consent, the comment send interval.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {


    @Test
    public void policyConsentIsStoredAndARefusalTellsTheHost() {
        // a first run: nothing agreed yet
        AppConfig.getInstance().putBoolean("has_agree_policy", false);
        // A plain Activity is enough to host the dialog, so the app and its launcher flow are not
        // started here.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous listener can only change a final variable's
        // contents.
        final boolean[] refused = {false};
        PolicyDialog dialog = new PolicyDialog(main);
        dialog.setOnAgreeListener(new PolicyDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                refused[0] = true;
            }
        });
        dialog.show();
        dialog.findViewById(R.id.policy_disagree_tv).performClick();
        // The listener's onAgree is called by the disagree button, and the stored flag stays
        // false.
        assertTrue(refused[0]);
        assertFalse(AppConfig.getInstance().getBoolean("has_agree_policy", false));

        // The flag is reset so the agree click's effect is measured on its own, on the same dialog
        // instance shown again.
        refused[0] = false;
        dialog.show();
        dialog.findViewById(R.id.policy_agree_tv).performClick();
        assertFalse(refused[0]);
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.getInstance().getBoolean("has_agree_policy", false));
    }

    @Test
    public void aSecondCommentFromTheSameInputWithinTheIntervalIsHeldBack() {
        // The two calls run back to back for input 7: the first is let through and the second is
        // limited.
        assertFalse(CommentLimitChecker.isLimited(7));
        assertTrue(CommentLimitChecker.isLimited(7));
        // another input is counted on its own
        assertFalse(CommentLimitChecker.isLimited(8));
    }
}
