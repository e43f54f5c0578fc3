/*
 * Drives the login page and the account page of the mine part against a stub server, one flow per
 * test, and each test starts with the user logged out. openLoginPage asks UserServiceProxy to
 * start a login from a bare activity and builds the page that call started. submitWithSmsCode
 * types a phone number, waits for the server to record a code, types that code and submits, and it
 * serves both the login page and the bind-phone page. Network answers come on other threads, so
 * each check that depends on one goes through waitFor, which runs the main looper until the
 * condition holds.
 */
package video.perfection.com.minemodule;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import com.kg.v1.util.AppPreferences;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.base.CommonWithTitleFullActivity;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.click;
import static video.perfection.com.minemodule.MineTestSupport.lastTip;
import static video.perfection.com.minemodule.MineTestSupport.startedActivity;
import static video.perfection.com.minemodule.MineTestSupport.type;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Phone + SMS code login, the push token, a third-party login through its stand-in, account management,
 * and the language on the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own rule instance.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @org.junit.Before
    public void tips() {
        // Tips must go out as system toasts, or lastTip cannot read them.
        MineTestSupport.tipsAsToasts();
    }

    @org.junit.Before
    public void loggedOut() {
        // UserManager is a singleton, so a session left by one test would carry over into the next
        // without this logout.
        UserServiceProxy.getInstance().logout();
    }

    private OverseaUserLoginActivity openLoginPage() {
        // A bare activity acts as the caller, and its shadow records the intent that the login
        // call starts.
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().loginFromActivity(mineTab, 1, "login_from_mine_tab", LoginStrategy.MINE_TAB);
        // startedActivity fails the test unless the last started intent targets
        // OverseaUserLoginActivity.
        return startedActivity(mineTab, OverseaUserLoginActivity.class);
    }

    /**
     * Types the phone, has the code sent, types the code the stand-in server sent and submits; waits until
     * the page closes.
     */
    private void submitWithSmsCode(final Activity page, final String phone, int submit) throws Exception {
        type(page, R.id.et_phone_input, phone);
        click(page, R.id.tv_get_code);
        // The server keys each code by "63" plus the typed number, so phone "9170000001" is looked
        // up as "639170000001", the same form loginAs takes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.server().smsCode("63" + phone) != null;
            }
        });
        // The code is read again here because the poll above only checked that it exists.
        type(page, R.id.et_code_input, server.server().smsCode("63" + phone));
        // The submit button differs by page: tv_sign_in on the login page, tv_bind_phone on the
        // bind-phone page.
        click(page, submit);
        // The page closes only after the server has answered the submit, so its closing marks the
        // end of the flow.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
    }

    @Test
    public void smsCodeLoginStoresUserTokenAndPushToken() throws Exception {
        final OverseaUserLoginActivity page = openLoginPage();
        submitWithSmsCode(page, "9170000001", R.id.tv_sign_in);
        // A successful login closes the page with RESULT_OK for its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertFalse(UserManager.getInstance().getUserToken().isEmpty());
        assertEquals("Alice", UserManager.getInstance().getUserInfo().getUserBasic().getUserName());
        // the push token is bound on the server after the login and kept
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The default "" keeps the wait going until the push token has actually been
                // written to the preferences.
                return !AppPreferences.getInstance().getString("token12", "").isEmpty();
            }
        });
    }

    @Test
    public void wrongCodeAndBadPhoneAreRefused() throws Exception {
        final OverseaUserLoginActivity page = openLoginPage();
        // An empty number is refused on the page itself, before anything reaches the server.
        type(page, R.id.et_phone_input, "");
        click(page, R.id.tv_get_code);
        assertEquals(page.getString(R.string.mine_illegal_phone), lastTip());
        // This number is also refused as illegal on sign-in, and the check below confirms that no
        // code was ever requested for it.
        type(page, R.id.et_phone_input, "8170000001");
        click(page, R.id.tv_sign_in);
        assertEquals(page.getString(R.string.mine_illegal_phone), lastTip());
        assertNull(server.server().smsCode("638170000001"));

        type(page, R.id.et_phone_input, "9170000001");
        // No code was requested for this number, so "0000" reaches the server as a wrong code.
        type(page, R.id.et_code_input, "0000");
        click(page, R.id.tv_sign_in);
        // The refusal comes back from the server, so the test waits for its tip instead of reading
        // it at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastTip().contains("verification code");
            }
        });
        // After a refused code the page stays open and no session exists.
        assertFalse(page.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /**
     * A Facebook login through its stand-in, under a loading dialog, reaches the server login (the seed's Dan); then settings ->
     * account management (router page 16) shows Facebook linked, binds a phone on the bind phone page and links LINE and
     * Google through their stand-ins.
     */
    @Test
    public void facebookLoginThenAccountPageBindsPhoneAndLinksLine() throws Exception {
        final OverseaUserLoginActivity login = openLoginPage();
        // the page offers no Twitter login (its icons have no platform)
        assertEquals(android.view.View.GONE, login.findViewById(R.id.iv_twitter_icon).getVisibility());
        // Tapping the icon starts the third-party login screen and opens the loading dialog
        // checked below.
        click(login, R.id.iv_facebook_icon);
        // a loading dialog shows until the login is done
        final android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(loading != null && loading.isShowing());
        // Answers the third-party screen the login page started, which lets the server login go
        // on.
        testsupport.StandIns.answerStartedScreen(login);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // The loading dialog must be dismissed once the login has finished.
        assertFalse(loading.isShowing());
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertFalse(UserManager.getInstance().getUserToken().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mine_login_succeed), lastTip());

        // openPage opens the router page the way the app's screens do and returns the activity
        // that hosts it.
        Activity settings = MineTestSupport.openPage(3, null);
        click(settings, R.id.account_manage_ly);
        // The account row does not start its own activity: the "page" extra of the intent names
        // the fragment class for the shared host to show.
        android.content.Intent pageIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(video.perfection.com.minemodule.ui.AccountManageFragment.class.getName(), pageIntent.getStringExtra("page"));
        // The host is built from that same intent, so it shows the fragment that the intent names.
        org.robolectric.android.controller.ActivityController<CommonWithTitleFullActivity> host =
                Robolectric.buildActivity(CommonWithTitleFullActivity.class, pageIntent).setup();
        final Activity account = host.get();
        final String linked = account.getString(R.string.account_manage_has_bind_third_party);
        assertEquals(linked, state(account, R.id.tv_bind_facebook_state));
        // Before the bind, the phone row shows the not-bound text.
        assertEquals(account.getString(R.string.account_manage_not_binded_tip), state(account, R.id.tv_bind_phone_state));

        click(account, R.id.layout_bind_phone);
        final video.perfection.com.minemodule.ui.BindPhoneActivity page =
                startedActivity(account, video.perfection.com.minemodule.ui.BindPhoneActivity.class);
        // The bind-phone page runs the same SMS flow as the login, with its own submit button.
        submitWithSmsCode(page, "9170000099", R.id.tv_bind_phone);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Pausing and resuming the host lets the account page refresh its rows before the phone
        // row is checked again.
        host.pause().resume();
        assertEquals(linked, state(account, R.id.tv_bind_phone_state));

        click(account, R.id.layout_bind_line);
        testsupport.StandIns.answerStartedScreen(account);
        // The LINE link arrives asynchronously, so the test polls the row text until it shows the
        // linked state.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return linked.equals(state(account, R.id.tv_bind_line_state));
            }
        });

        click(account, R.id.layout_bind_google);
        testsupport.StandIns.answerStartedScreen(account);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return linked.equals(state(account, R.id.tv_bind_google_state));
            }
        });
    }

    private static String state(Activity page, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is not in the layout.
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void languageChosenOnTheLoginPageIsApplied() throws Exception {
        // The language switch can change the JVM-wide default locale, so the default is saved here
        // and restored in the finally block to keep later tests unaffected.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            OverseaUserLoginActivity page = openLoginPage();
            click(page, R.id.ll_language_wrapper);
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            android.widget.ListView list = (android.widget.ListView) dialog.findViewById(R.id.lv_language);
            // a row holds its language's name and mark, not the dialog's close button
            org.junit.Assert.assertNull(list.getChildAt(0).findViewById(R.id.btn_close_page));
            // Row index 2 is expected to select "in", with the third entry of contry_name shown as
            // the page's language name.
            shadowOf(list).performItemClick(2);
            assertEquals("in", com.oversea.settings.LanguageManager.getInstance().getCurrentLanguage());
            // The page's resources must follow the chosen language at once, without a restart.
            assertEquals(new java.util.Locale("in").getLanguage(), page.getResources().getConfiguration().locale.getLanguage());
            assertEquals(page.getResources().getStringArray(R.array.contry_name)[2],
                    ((android.widget.TextView) page.findViewById(R.id.tv_language_name)).getText().toString());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void countryPickerSortsByPinyinAndReturnsTheChosenCode() {
        Activity picker = Robolectric.buildActivity(video.perfection.com.minemodule.ui.CountryCodePickerActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) picker.findViewById(R.id.country_lv_list);
        // Lays out the list rows so that getChildAt can return them.
        shadowOf(list).populateItems();
        // the hot country heads the list, then the countries by the first letter of their pinyin
        android.view.View second = list.getChildAt(2);
        // The child at index 2 must start a new letter section headed "M".
        assertEquals("M", ((android.widget.TextView) second.findViewById(R.id.country_catalog)).getText().toString());
        // Row 0 is the hot country, and picking it returns its calling code to the caller.
        click(list.getChildAt(0).findViewById(R.id.country_code_pick_ly));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("63", shadowOf(picker).getResultIntent().getStringExtra("countryNumber"));
    }
}
