/*
 * Checks what MainActivity does at start and on its tabs, and how repeated launches behave across
 * state kept in AppConfig, StatisticsManager and UserManager. Dialogs are found through
 * ShadowDialog's record of shown dialogs: shown returns the first one of a given class, hasShown
 * turns that into a boolean, and text reads a TextView inside a dialog. Tests that launch more
 * than once rely on state left by the earlier launch, so the popup test clears the dialog record
 * between launches to judge each launch alone.
 */
package com.smart.video;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.util.AppConfig;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testsupport.StandIns;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.LoginStrategy;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.MineTestSupport;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;
import video.perfection.com.playermodule.news.HomePopDialog;
import video.perfection.com.playermodule.news.PolicyDialog;
import video.perfection.com.playermodule.player.AbsPlayerFragmentForSquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * Start (launcher to MainActivity on the Home tab, first-run consent, an account without links
 * stays logged in), tabs that need a login (back twice), the news edition hides both entries
 * to the shoot/upload sheet (the camera tab and the Mine tab's guide, so the sheet is not reachable in
 * this edition), and the global config fetched at start turns on the daily home popup.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void launcherOpensHomeTabAndAsksPrivacyConsentOnFirstRun() {
        MainActivity main = AppTestSupport.launch().get();
        // Page id 18 is what MainActivity reports right after launch, together with an
        // AbsPlayerFragmentForSquare in main_frame.
        assertEquals(18, main.currentPageId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof AbsPlayerFragmentForSquare);
        // The failure message lists every shown dialog, so a failed run shows what appeared
        // instead of PolicyDialog.
        assertTrue(String.valueOf(ShadowDialog.getShownDialogs()), hasShown(PolicyDialog.class));
        // the dialog says what it asks and offers both answers
        Dialog policy = shown(PolicyDialog.class);
        assertEquals(main.getString(R.string.player_policy_content), text(policy, R.id.policy_content_tv));
        assertEquals(main.getString(R.string.player_policy_agree), text(policy, R.id.policy_agree_tv));
        assertEquals(main.getString(R.string.player_policy_disagree), text(policy, R.id.policy_disagree_tv));
    }

    @Test
    public void accountWithoutLinksStaysLoggedInAtStart() throws Exception {
        // Dan signs in with Facebook, then his Facebook and Weibo links are removed
        Activity mineTab = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in for the Mine tab, so the login screen it starts can be taken
        // from its recorded intents.
        UserServiceProxy.getInstance().loginFromActivity(mineTab, 1, "login_from_mine_tab", LoginStrategy.MINE_TAB);
        Activity login = MineTestSupport.startedActivity(mineTab, OverseaUserLoginActivity.class);
        MineTestSupport.click(login, R.id.iv_facebook_icon);
        // The screen started by the Facebook tap is answered through StandIns, and the test then
        // waits until UserManager reports a login.
        StandIns.answerStartedScreen(login);
        waitFor(() -> UserManager.getInstance().isLoggedIn());
        // Both removals block until the server answers, so the account has no third-party links
        // before the next launch.
        ApiServiceManager.getInstance().getApiService().removeThirdParty("12").blockingFirst();
        ApiServiceManager.getInstance().getApiService().removeThirdParty("3").blockingFirst();

        AppTestSupport.launch();
        // A new launch reloads the user info; the wait ends once that info exists and its
        // account-binding wrap reports isNull.
        waitFor(() -> UserManager.getInstance().getUserInfo() != null
                && UserManager.getInstance().getUserInfo().getAccountBindingWrap().isNull());
        assertTrue(UserManager.getInstance().isLoggedIn());
        // the server session goes on too
        assertEquals("Dan", ApiServiceManager.getInstance().getApiService().getAccountInfo().blockingFirst()
                .getData().getInfo().getUserBasic().getUserName());
    }

    @Test
    public void loggedOutFollowTabAsksForLoginAndStaysOnHome() {
        MainActivity main = AppTestSupport.launch().get();
        main.findViewById(R.id.main_tab_follow_ll).performClick();
        // The login is started for a result with REQUEST_CODE_FOLLOW_LOGIN, and the page id stays
        // 18, so the tab did not switch.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OverseaUserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CODE_FOLLOW_LOGIN, login.requestCode);
        assertEquals(18, main.currentPageId());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = AppTestSupport.launch().get();
        // The first back press leaves MainActivity running and only the second finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void globalConfigTurnsOnTheHomePopupShownOncePerDay() throws Exception {
        // the app was left (as MainActivity.exitApp does), so the next launcher start is a fresh one
        StatisticsManager.getInstance().resetSession();
        // show_home_pop is cleared first, so seeing it become 1 proves this launch fetched the
        // config and set it.
        AppConfig.getInstance().putInt("show_home_pop", 0);
        AppTestSupport.launch();
        // a fresh start fetches the global config, which switches the popup on
        waitFor(() -> AppConfig.getInstance().getInt("show_home_pop", 0) == 1);
        // has_show_home_pop is cleared so the next launch sees a popup that has not been shown
        // yet.
        AppConfig.getInstance().putBoolean("has_show_home_pop", false);
        // Clearing ShadowDialog's record makes hasShown see only dialogs from the launch that
        // follows.
        ShadowDialog.reset();
        AppTestSupport.launch();
        assertTrue(hasShown(HomePopDialog.class));
        ShadowDialog.reset();
        AppTestSupport.launch();
        // has_show_home_pop is not reset between the second and third launches, and the third
        // shows no popup.
        assertFalse(hasShown(HomePopDialog.class));
    }

    @Test
    public void newsEditionHidesBothEntriesToTheCameraSheet() throws Exception {
        loginAs(server, "639170000001");
        MainActivity main = AppTestSupport.launch().get();
        // The camera tab is GONE straight after launch, before any tab is touched.
        assertEquals(View.GONE, main.findViewById(R.id.main_tab_camera_ll).getVisibility());
        main.findViewById(R.id.main_tab_mine_ll).performClick();
        // The guide image only exists once the Mine page is inflated, so its presence is awaited
        // before it is read.
        waitFor(() -> main.findViewById(R.id.user_page_ugc_guide_tip_img) != null);
        // Running 500 ms of main-looper time lets delayed posts on the page run before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, main.findViewById(R.id.user_page_ugc_guide_tip_img).getVisibility());
    }

    private static boolean hasShown(Class<? extends Dialog> type) {
        return shown(type) != null;
    }

    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // The view must be a TextView; a missing id makes findViewById return null and the call
        // throws a NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
