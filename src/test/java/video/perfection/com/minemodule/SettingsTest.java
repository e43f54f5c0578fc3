/*
 * Drives the mine module's settings screens under Robolectric against a local test server, opening
 * each page through the router helpers and checking stored preferences, server state, started
 * intents or shown dialogs. Two setup methods run before every test: one sends app tips to toasts
 * so lastTip can read them, the other signs in a fixed phone number, so each test starts with a
 * signed-in user. Results that arrive later are awaited with waitFor polling a Callable. Tests
 * that change process-wide state (default locale, API environment, debug config, an extra server)
 * put it back in finally blocks.
 */
package video.perfection.com.minemodule;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.util.AppContext;
import com.oversea.settings.LanguageManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.click;
import static video.perfection.com.minemodule.MineTestSupport.lastTip;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.openPage;
import static video.perfection.com.minemodule.MineTestSupport.type;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Language (kept after a restart), settings (cache clear, logout, engineer mode), notification switch,
 * feedback, player decode mode and the simple web page, through the router pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own rule
     * instance; loginAs and the server state reads below all go through it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Tips shown by the app become toasts here, which is what lets later checks read the latest
     * one through lastTip.
     */
    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    /**
     * Every test in this class starts signed in as this number; a test that needs a signed-out
     * user would have to log out itself.
     */
    @Before
    public void loggedIn() throws Exception {
        loginAs(server, "639170000001");
    }

    @Test
    public void settingsClearCacheThenLogout() throws Exception {
        // A 4096-byte file inside a video-cache folder under the external cache dir gives the
        // clear-cache action something real to delete; the test later waits for this exact file to
        // disappear.
        final File cached = new File(new File(AppContext.getContext().getExternalCacheDir(), "video-cache"), "v1.mp4");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[4096]);
        out.close();

        final Activity page = openPage(3, null);
        // The cache size text is filled in after the page opens; waiting for it to be non-empty
        // means the page has finished its size read before the clear row is tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) page.findViewById(R.id.setting_clear_item_txt)).getText().length() > 0;
            }
        });
        click(page, R.id.setting_clear_item_ly);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !cached.exists();
            }
        });

        // Logout asks for confirmation first: the latest AlertDialog Robolectric recorded is that
        // dialog, and its confirm view is clicked directly.
        click(page, R.id.setting_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.findViewById(R.id.common_dialog_confirmTx).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !UserManager.getInstance().isLoggedIn();
            }
        });
        // The token check accepts either null or an empty string, so it holds whichever of the two
        // logout leaves behind.
        assertTrue(UserManager.getInstance().getUserToken() == null || UserManager.getInstance().getUserToken().isEmpty());
    }

    /**
     * Engineer mode: seven taps on the version (the default "norelease" channel) show the entry; a server
     * address set there (debug on) points the app's API calls at it and sends the app home.
     */
    @Test
    public void engineerModePointsTheAppAtAnotherServer() throws Exception {
        // Port 0 lets this second server take any free port; its baseUrl is what gets typed into
        // the engineer screen.
        stubserver.StubServer other = stubserver.StubServer.start(0);
        try {
            // The final assertion expects ${base} to come back as this second server's own base
            // URL, so a match shows the redpack reply came from it and not from the rule's server.
            other.putState("redpack", "{\"entry\": {\"invite\": {\"jumpUrl\": \"${base}other.html\"}}}");
            Activity settings = openPage(3, null);
            // Before any taps the engineer entry is GONE and the UUID reset row is not on screen;
            // both must flip after the taps.
            assertEquals(android.view.View.GONE, settings.findViewById(R.id.setting_engineermode_item).getVisibility());
            assertFalse(settings.findViewById(R.id.setting_uuid_reset).isShown());
            for (int i = 0; i < 7; i++) {
                click(settings, R.id.setting_version_info_txt);
            }
            assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.setting_engineermode_item).getVisibility());
            assertTrue(settings.findViewById(R.id.setting_uuid_reset).isShown());
            click(settings, R.id.setting_engineermode_item);
            // The engineer screen is hosted in the common full-screen title activity, so it is
            // taken from the settings page's started activities by that class.
            Activity engineer = MineTestSupport.startedActivity(settings, video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity.class);
            click(engineer, R.id.switch_engineermode_event_post);
            type(engineer, R.id.lay_test_url_input, other.baseUrl());
            click(engineer, R.id.test_url_btn);
            // Applying the address starts a new activity; reading jump2Home with a false default
            // means a missing extra fails the check.
            Intent home = shadowOf(engineer).getNextStartedActivity();
            assertTrue(home.getBooleanExtra("jump2Home", false));
            // The redpack config is fetched synchronously with blockingFirst through the live API
            // service, so the jump URL in the reply shows which server actually answered.
            assertEquals(other.baseUrl() + "other.html", video.perfection.com.commonbusiness.network.ApiServiceManager.getInstance()
                    .getApiService().getRedpackConfig().blockingFirst().getData().getRewardEntryConfig().getRewardInviteNode().getJumpUrl());
        } finally {
            // Runs even when an assertion fails: the environment goes back to default, debug
            // config is reset and the extra server stops, so later tests in the same process do
            // not call a stopped server.
            video.perfection.com.commonbusiness.network.ApiClientFactory.switchEnvironment(false, null);
            video.perfection.com.commonbusiness.settings.DebugConfig.reset();
            other.stop();
        }
    }

    @Test
    public void notificationSwitchIsPosted() throws Exception {
        final Activity page = openPage(8, null);
        // Rows are searched from the page's root view; the notification switches are built into it
        // after the page loads, hence the wait below.
        final android.view.ViewGroup root = (android.view.ViewGroup) page.findViewById(R.id.setting_ui_root);
        // A one-element array lets the anonymous Callable hand the found view back, since a local
        // it captures must be final.
        final android.view.View[] switchView = new android.view.View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                switchView[0] = findTagged(root);
                return switchView[0] != null;
            }
        });
        // the rows hold their title, description and tagged switch only
        assertEquals(null, stray(root));
        // The preference key is the fixed prefix plus the switch's tag; the value is first read
        // with default true, then the wait reads with the old value as default, so it passes only
        // once a stored value differs from the starting one.
        final String key = "notifications_setting_" + switchView[0].getTag();
        final boolean before = com.kg.v1.util.AppPreferences.getInstance().getBoolean(key, true);
        switchView[0].performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.kg.v1.util.AppPreferences.getInstance().getBoolean(key, before) != before;
            }
        });
    }

    /**
     * Depth-first search that returns the first notification switch carrying a String tag; a
     * matching view is returned before its own children are searched, and null comes back when the
     * tree has none.
     */
    private static android.view.View findTagged(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child.getTag() instanceof String && child.getId() == R.id.notification_config_item__switch) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                android.view.View found = findTagged((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A switch without an item's tag or a tip view among the rows: neither belongs to a row. */
    private static android.view.View stray(android.view.ViewGroup group) {
        // Depth-first search for the first notification switch with no tag, or any Tips view; the
        // test asserts null, so one such view anywhere under the root fails it.
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if ((child.getId() == R.id.notification_config_item__switch && child.getTag() == null)
                    || child instanceof video.perfection.com.commonbusiness.ui.Tips) {
                return child;
            }
            if (child instanceof android.view.ViewGroup && stray((android.view.ViewGroup) child) != null) {
                return stray((android.view.ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // The feedback text and contact are typed, then sent through the title bar's action group;
        // the wait passes once the server's feedback state holds the typed text.
        final Activity page = openPage(5, null);
        type(page, R.id.feedback_content_txt, "the player stops at 10 s");
        type(page, R.id.feedback_contact, "alice@example.com");
        click(page, R.id.nav_item_more_txt_group);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server().state("feedback").contains("the player stops at 10 s");
            }
        });
    }

    @Test
    public void languageChoiceSwitchesAndRestarts() throws Exception {
        // The JVM default locale is saved first and restored in finally, because the language
        // switch and the simulated restart change process-wide state that would leak into later
        // tests.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            chooseLanguage(before);
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    private void chooseLanguage(java.util.Locale device) throws Exception {
        Activity page = openPage(17, null);
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Item 1 of the language list is picked and then confirmed with the title bar action; the
        // assertions that follow expect it to be tl.
        shadowOf(list).performItemClick(1);
        click(page, R.id.nav_item_more_txt_group);
        assertEquals("tl", LanguageManager.getInstance().getCurrentLanguage());
        assertEquals(new java.util.Locale("tl").getLanguage(), RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK so no activity built under the
        // old language stays on the stack.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Asking for the language that is already current returns false.
        assertFalse(LanguageManager.getInstance().switchLanguage("tl", page, true));

        // the app starts again in a new process (the device's language until the app applies the stored one)
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both the JVM default and the resources configuration are set back to the device locale
        // and Application.onCreate runs again, imitating a cold start; the main activity must
        // still come up in tl, so the choice was stored and applied again at start.
        java.util.Locale.setDefault(device);
        android.content.res.Configuration fresh = new android.content.res.Configuration(app.getResources().getConfiguration());
        fresh.setLocale(device);
        app.getResources().updateConfiguration(fresh, null);
        app.onCreate();
        Activity main = video.perfection.com.playermodule.PlayerTestSupport.startApp();
        assertEquals("tl", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void playerDecodeModeAndPreCacheAreStored() throws Exception {
        Activity page = openPage(9, null);
        click(page, R.id.switch_player_decode_hard);
        // Each read uses -1 as its default, so a key the switch never wrote fails the check
        // instead of passing by accident.
        assertEquals(3, com.kg.v1.util.AppConfig.getInstance().getInt("play_setting_decode_type", -1));
        // switching to hard decoding warns once; tapping it again does not
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(warning != null && warning.isShowing());
        warning.dismiss();
        click(page, R.id.switch_player_decode_hard);
        // The latest dialog being the same instance as the dismissed warning shows the second tap
        // on hard decoding opened no new dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() == warning);
        click(page, R.id.switch_player_decode_system);
        assertEquals(1, com.kg.v1.util.AppConfig.getInstance().getInt("play_setting_decode_type", -1));
        click(page, R.id.switch_player_pre_cache);
        // Pre-cache is read with default true, so only an explicitly stored false passes.
        assertFalse(com.kg.v1.util.AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true));
    }

    @Test
    public void simpleWebPageLoadsItsUrlAndClearsCookiesWhenClosed() throws Exception {
        String url = server.server().baseUrl() + "pages/p1game.html";
        // A cookie is set for the page URL beforehand so closing the page has something to clear.
        android.webkit.CookieManager.getInstance().setCookie(url, "session=1");
        android.os.Bundle args = new android.os.Bundle();
        args.putString(video.perfection.com.minemodule.ui.SimpleWebViewFragment.WEB_URL_ARG, url);
        // A bare activity acts as launcher: the router records the intent on it, and that intent
        // then builds the real host activity with the web fragment.
        Activity from = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        video.perfection.com.commonbusiness.ui.CommonRouter.getInstance().openPageClass(from, 18,
                video.perfection.com.minemodule.ui.SimpleWebViewFragment.class, args);
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity> host =
                org.robolectric.Robolectric.buildActivity(video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity.class, intent).setup();
        android.webkit.WebView web = (android.webkit.WebView) host.get().findViewById(R.id.common_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The host is taken through pause, stop and destroy before the cookie is read, so the
        // check sees the state after the page is fully closed.
        host.pause().stop().destroy();
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url) == null);
    }
}
