/*
 * Drives deep links and the page router under Robolectric and checks which screen each one leads
 * to. openLink builds a VIEW intent aimed straight at MainActivity, sets the activity up and
 * drains the main looper, so the intents MainActivity started can be read afterwards. Robolectric
 * does not launch started activities itself, so each test builds the next activity by hand from
 * the intent taken by AppTestSupport.next. The video test sends DispatchActivity's intent back
 * into the same MainActivity controller through newIntent, then polls with waitFor until the
 * player has been started.
 */
package com.smart.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.smart.video.push.DispatchActivity;
import com.smart.video.push.PushClientProxy;
import com.smart.video.scheme.SchemeJumpHelper;
import com.smart.video.ui.PGCHomeActivityV1;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity;
import video.perfection.com.commonbusiness.ui.CommonRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Deep links of the edition's scheme (a user page, a video) and the page router.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static ActivityController<MainActivity> openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setClassName makes the intent explicit, so it reaches MainActivity without any
        // intent-filter matching on the scheme.
        view.setClassName("com.smart.video", MainActivity.class.getName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, view).setup();
        // Idling runs the tasks MainActivity posted while handling the link, so the activities it
        // starts are recorded before the caller looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void userLinkOpensThatUsersPage() {
        MainActivity main = openLink("newspark://web/u?uid=u2").get();
        Intent page = AppTestSupport.next(main, PGCHomeActivityV1.class);
        assertEquals("u2", page.getBundleExtra("bundle").getString("uid"));
        PGCHomeActivityV1 user = Robolectric.buildActivity(PGCHomeActivityV1.class, page).setup().get();
        // The page still running after setup shows it accepted the uid from the bundle extra
        // rather than closing at once.
        assertFalse(user.isFinishing());
    }

    @Test
    public void videoLinkGoesThroughDispatchToThePlayer() throws Exception {
        // The controller is kept rather than only the activity, because newIntent is sent to it
        // later and the polling lambda reads main.get() from it.
        final ActivityController<MainActivity> main = openLink("newspark://web/v?vid=v1");
        Intent dispatch = AppTestSupport.next(main.get(), DispatchActivity.class);
        // The video id travels as a PushMsg parcelable under DispatchActivity.EXTRA_KEY, the same
        // form PushTest reads after a notification tap.
        PushClientProxy.PushMsg msg = dispatch.getParcelableExtra(DispatchActivity.EXTRA_KEY);
        assertEquals("v1", msg.videoId);
        DispatchActivity trampoline = Robolectric.buildActivity(DispatchActivity.class, dispatch).setup().get();
        // The intent DispatchActivity started toward MainActivity goes to the MainActivity that is
        // already running through newIntent, instead of to a new instance.
        main.newIntent(AppTestSupport.next(trampoline, MainActivity.class));
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it once the wait ends.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(main.get()).peekNextStartedActivity() != null;
            }
        });
        Intent player = shadowOf(main.get()).getNextStartedActivity();
        // Only the class name containing "Player" is checked; the class name is also the failure
        // message, so a failed run shows where the link landed.
        assertTrue(player.getComponent().getClassName(), player.getComponent().getClassName().contains("Player"));
    }

    @Test
    public void onlyTheEditionsSchemeIsHandledAndPathsMatchInOrder() {
        // A bare Activity hosts the helper, so its started intents are recorded on an activity
        // that does no link handling of its own.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An http URI with the same host and path yields flag false, so only the edition's own
        // scheme is handled.
        assertFalse(SchemeJumpHelper.handleSchemeUri(host, "http://web/u?uid=u2", 0).flag);
        // "/uv" contains the user path, which is matched before the video path
        assertTrue(SchemeJumpHelper.handleSchemeUri(host, "newspark://web/uv?uid=u3&vid=v1", 0).flag);
        // Reading uid u3 from the started page shows that the user path won, even though the link
        // also carries a vid.
        assertEquals("u3", AppTestSupport.next(host, PGCHomeActivityV1.class).getBundleExtra("bundle").getString("uid"));
    }

    @Test
    public void routerOpensSettingsInTheFragmentHost() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Page id 3 is expected to give a CommonWithTitleFullActivity intent whose "page" extra
        // names SettingFragment.
        CommonRouter.getInstance().openPage(host, 3, null);
        Intent page = AppTestSupport.next(host, CommonWithTitleFullActivity.class);
        assertEquals("video.perfection.com.minemodule.ui.SettingFragment", page.getStringExtra("page"));
        CommonWithTitleFullActivity settings = Robolectric.buildActivity(CommonWithTitleFullActivity.class, page).setup().get();
        // After setup the host has put a fragment into common_page_container, built from the class
        // named in the "page" extra.
        assertNotNull(settings.getSupportFragmentManager().findFragmentById(R.id.common_page_container));
    }
}
