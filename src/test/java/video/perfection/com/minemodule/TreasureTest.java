/*
 * Covers the prize screens under Robolectric against a test server whose state lists (treasures,
 * tickets, awards, banners) a test fills with JSON before opening any screen. Screens are reached
 * through UserServiceProxy, a deep link or static start methods, and each next screen is taken
 * with startedActivity from the one that launched it. Checks read back what the server stored,
 * which dialogs and rows appear, and the URLs handed to the web view activity. prize builds one
 * treasure JSON object, and rows collects the phase and winner texts on screen in view-tree order.
 */
package video.perfection.com.minemodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.smart.video.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.mvp.AllWinRecordPresenter;
import video.perfection.com.minemodule.ui.treasure.AllWinRecordActivity;
import video.perfection.com.minemodule.ui.treasure.CouponDetailActivity;
import video.perfection.com.minemodule.ui.treasure.InputPhoneActivity;
import video.perfection.com.minemodule.ui.treasure.ReceiveAddressActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureCommonListActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureHomeActivity;
import video.perfection.com.minemodule.ui.treasure.TreasureWinDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.click;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.startedActivity;
import static video.perfection.com.minemodule.MineTestSupport.type;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The prize home with its lists, a win claimed by address, a won top-up claimed with a phone number, and the
 * winner list's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

    /**
     * A new rule instance for each test object; every test reads and writes server state through
     * it.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    @Test
    public void prizeHomeListsPrizesAndAClaimIsSubmitted() throws Exception {
        // Logging out first means the login below starts from no user, whatever an earlier test in
        // the same process left signed in.
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showTreasureHome(mine);
        final TreasureHomeActivity home = startedActivity(mine, TreasureHomeActivity.class);
        // The home list counts as loaded once its adapter holds at least one prize from the
        // server.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });

        // Opens the phone-number claim screen directly for one phase id, so no won prize needs to
        // be on screen first.
        InputPhoneActivity.start(home, 20240102L);
        final InputPhoneActivity claim = startedActivity(home, InputPhoneActivity.class);
        type(claim, R.id.et_input_phone, "9170000001");
        click(claim, R.id.btn_submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The claim screen finishing marks a successful submission; after it the typed
                // number must be in the server's awards state.
                return claim.isFinishing();
            }
        });
        assertTrue(server.server().state("awards").contains("9170000001"));
    }

    /**
     * A new user's prizes from the draw's link (newspark://p1game): the won one pops up and opens its page, the upcoming
     * prizes show, my records list the two entered with their winners and lead to my numbers, my wins to a claim by address.
     */
    @Test
    public void prizeDrawFromItsLinkAndAWinClaimedByAddress() throws Exception {
        UserServiceProxy.getInstance().logout();
        video.perfection.com.playermodule.PlayerTestSupport.startApp();
        loginAs(server, "639175550123");
        // The current user's id goes into the first ticket below, so one of the two entries for
        // the second prize belongs to this user.
        String me = video.perfection.com.commonbusiness.user.UserManager.getInstance().getUserId();
        // my prizes: a camera with one ticket, a watch drawn for Bob after I and he entered, a lamp open to all
        server.server().putState("treasures", "[" + prize("20990101", "v2", "Camera", 1, 0, 1) + ", "
                + prize("20990102", "v7", "Watch", 2, 2, 2) + ", " + prize("20990103", "v5", "Lamp", 5, 0, 1) + "]");
        // The JSON is written with single quotes and converted to double quotes; it holds two
        // tickets for the same phase, numbers 1 and 2, one per user.
        server.server().putState("tickets", ("[{'phaseId': '20990102', 'userId': '" + me + "', 'number': 1, 'time': '1600100000'},"
                + " {'phaseId': '20990102', 'userId': 'u2', 'number': 2, 'time': '1600100100'}]").replace('\'', '"'));
        // The single award gives that phase to u2 with number 2, so the records list names a
        // different winner for it than for the first prize.
        server.server().putState("awards", "[{'phaseId': '20990102', 'userId': 'u2', 'number': 2, 'time': '1601500000', 'info': '', 'status': 0}]"
                .replace('\'', '"'));
        // the prize page's own call: my ticket is the only one, so the draw is mine
        new java.net.URL(server.server().baseUrl() + "h5/treasure/join?phase_id=20990101&_token="
                + video.perfection.com.commonbusiness.user.UserManager.getInstance().getUserToken()).openStream().close();
        // The link is aimed at MainActivity by class name; the test then expects MainActivity to
        // start the prize home screen from it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newspark://p1game")).setClassName("com.smart.video", MainActivity.class.getName());
        Activity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        final TreasureHomeActivity home = startedActivity(main, TreasureHomeActivity.class);
        final RecyclerView prizes = (RecyclerView) home.findViewById(R.id.recycler_view);
        // Both the prize rows and the win pop-up come from server replies, so the wait needs both
        // before going on.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return prizes.getChildCount() > 0 && ShadowDialog.getLatestDialog() instanceof TreasureWinDialog;
            }
        });
        // The pop-up's entry line must show number 1, the only ticket on the first prize.
        assertEquals("Winning entry: 1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_winning_entry)).getText().toString());
        // a tap in the middle of a prize opens its page
        View prize = prizes.getChildAt(0);
        // A down and an up event 50 ms apart are sent at the row's centre, then the main looper is
        // idled so the click they produce is delivered.
        long now = SystemClock.uptimeMillis();
        prize.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, prize.getWidth() / 2f, prize.getHeight() / 2f, 0));
        prize.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, prize.getWidth() / 2f, prize.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The page URL from the started intent is fetched and read whole (the \A delimiter makes
        // Scanner return the entire stream) to check what the server put on it.
        String page = shadowOf(home).getNextStartedActivity().getStringExtra(com.smart.video.webview.PvWebViewActivity.EXTRA_WEB_URL);
        String shown = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(shown, shown.contains("Camera (phase 20990101) - 1/1, won by user0123 with number 1"));
        ((ViewPager) home.findViewById(R.id.pager_content)).setCurrentItem(1);
        // After moving the pager to its second page, two seconds of looper time let the work
        // queued for that page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        click(home, R.id.ll_my_treasure);
        final TreasureCommonListActivity records = startedActivity(home, TreasureCommonListActivity.class);
        // Four lines on screen mean both records have loaded, each with a phase line and a winner
        // line.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(records.getWindow().getDecorView(), new ArrayList<String>()).size() == 4;
            }
        });
        // each record names its phase and the phase's winner
        assertEquals("[Phase id: 20990101, Winner: user0123, Phase id: 20990102, Winner: Bob]",
                rows(records.getWindow().getDecorView(), new ArrayList<String>()).toString());
        // The check-my-number link opens another list screen, counted as loaded once its
        // number_list view exists.
        click(records.findViewById(R.id.tv_check_my_number));
        final Activity numbers = startedActivity(records, TreasureCommonListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return numbers.findViewById(R.id.number_list) != null;
            }
        });

        // The wins entry has no id of its own to click, so it is found by its title text inside
        // the nav bar.
        ArrayList<View> winsEntry = new ArrayList<>();
        records.findViewById(R.id.common_nav_ui).findViewsWithText(winsEntry, records.getString(R.string.str_winner_list_title),
                View.FIND_VIEWS_WITH_TEXT);
        click(winsEntry.get(0));
        final Activity wins = startedActivity(records, TreasureCommonListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wins screen is ready once its address panel is visible for the win that
                // still needs an address.
                View panel = wins.findViewById(R.id.address_view);
                return panel != null && panel.getVisibility() == View.VISIBLE;
            }
        });
        click(wins.findViewById(R.id.address_view).findViewById(R.id.btn_add_address));
        final ReceiveAddressActivity address = startedActivity(wins, ReceiveAddressActivity.class);
        type(address, R.id.et_input_name, "Alice Cruz");
        type(address, R.id.et_input_phone, "9170000002");
        type(address, R.id.et_input_address, "12 Rizal St, Manila");
        click(address, R.id.btn_submit);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return address.isFinishing();
            }
        });
        // Idling after the address screen finishes lets the wins screen handle its return before
        // the final submit is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(wins.findViewById(R.id.address_view).findViewById(R.id.btn_submit));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The claim counts as sent once the typed street address appears in the server's
                // awards state.
                return server.server().state("awards").contains("12 Rizal St, Manila");
            }
        });
    }

    /** A won coupon (source type 7) not issued yet, its info still empty: the win pop-up leads to its page. */
    @Test
    public void aWonCouponNotYetIssuedOpensItsPage() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        // sourceType is switched from 9 to 7 by a plain text replace, which only works while prize
        // writes exactly that text.
        server.server().putState("treasures", "[" + prize("20990104", "v2", "Voucher", 1, 1, 2).replace("\"sourceType\": 9", "\"sourceType\": 7") + "]");
        server.server().putState("awards", "[{\"phaseId\": \"20990104\", \"userId\": \"u1\", \"number\": 1, \"time\": \"1601500000\", \"info\": \"\", \"status\": 0}]");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showTreasureHome(mine);
        final TreasureHomeActivity home = startedActivity(mine, TreasureHomeActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof TreasureWinDialog;
            }
        });
        // The pop-up's detail button leads to the wins list, where the coupon panel must become
        // visible.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_detail));
        final Activity wins = startedActivity(home, TreasureCommonListActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View panel = wins.findViewById(R.id.coupon_view);
                return panel != null && panel.getVisibility() == View.VISIBLE;
            }
        });
        click(wins.findViewById(R.id.coupon_view).findViewById(R.id.btn_check));
        CouponDetailActivity coupon = startedActivity(wins, CouponDetailActivity.class);
        // The name checked is not the prize title written above, so it comes from other data on
        // the test server.
        assertEquals("Sunset over the bay", ((TextView) coupon.findViewById(R.id.tv_goods_name)).getText().toString());
    }

    /** A banner entry without an image is left out, and a tap on the first image opens that image's link. */
    @Test
    public void bannerTapOpensTheLinkOfTheImageShown() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        // The first banner has an empty image URL and the second a real one, so image 0 in the
        // pager must belong to the second banner.
        server.server().putState("banners", ("[{'url': '', 'jumpUrl': '" + server.server().baseUrl() + "pages/p1game-rule.html'},"
                + " {'url': '" + server.server().baseUrl() + "files/img/banner-b1.png', 'jumpUrl': '" + server.server().baseUrl()
                + "pages/p1game.html'}]").replace('\'', '"'));
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showTreasureHome(mine);
        final TreasureHomeActivity home = startedActivity(mine, TreasureHomeActivity.class);
        // The banner view wraps its pager as child 0; the pager's own children are the images.
        final ViewPager images = (ViewPager) ((android.view.ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return images.getChildCount() > 0;
            }
        });
        click(images.getChildAt(0));
        assertEquals(server.server().baseUrl() + "pages/p1game.html",
                shadowOf(home).getNextStartedActivity().getStringExtra(com.smart.video.webview.PvWebViewActivity.EXTRA_WEB_URL));
    }

    /** The winner list comes 20 at a time; after a page fails to load, the next load-more brings that page. */
    @Test
    public void winnerListLoadsAFailedPageOnTheNextTry() throws Exception {
        // 45 prizes, each with one award in its own consecutive phase, make two full pages of 20
        // and a third page of 5.
        StringBuilder prizes = new StringBuilder(), awards = new StringBuilder();
        for (int i = 1; i <= 45; i++) {
            String phase = String.valueOf(20990200 + i);
            prizes.append(i > 1 ? ", " : "").append(prize(phase, "v2", "Prize " + i, 1, 1, 2));
            awards.append(i > 1 ? ", " : "").append("{\"phaseId\": \"" + phase + "\", \"userId\": \"u2\", \"number\": 1,"
                    + " \"time\": \"1601500000\", \"info\": \"\", \"status\": 1}");
        }
        server.server().putState("treasures", "[" + prizes + "]");
        server.server().putState("awards", "[" + awards + "]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AllWinRecordActivity.start(from);
        final AllWinRecordActivity winners = startedActivity(from, AllWinRecordActivity.class);
        final RecyclerView list = (RecyclerView) winners.findViewById(R.id.lst_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The first page fills the list with exactly 20 rows.
                return list.getAdapter().getItemCount() == 20;
            }
        });

        // the second page fails (the server cannot read an award), and is asked for again once it can
        server.server().putState("awards", "[{\"phaseId\": \"20990201\"}]");
        // onLoadMore is called directly on the activity instead of scrolling the list to its end.
        winners.onLoadMore();
        // presenter is private and read by reflection; the test waits until its page field reads 1
        // before putting the awards back.
        final AllWinRecordPresenter records = org.robolectric.util.ReflectionHelpers.getField(winners, "presenter");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return records.page == 1;
            }
        });
        // With the full awards back, the same load-more asks again and should now get the page
        // that failed.
        server.server().putState("awards", "[" + awards + "]");
        winners.onLoadMore();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 20;
            }
        });
        // 40 rows means the first page plus the retried second, with no page skipped or loaded
        // twice.
        assertEquals(40, list.getAdapter().getItemCount());
    }

    /**
     * Builds one treasure object: total, joined and status go in as numbers, while createTime,
     * drawDay and sourceType 9 are the same for every prize.
     */
    private static String prize(String phase, String media, String title, int total, int joined, int status) {
        return String.format("{\"phaseId\": \"%s\", \"mediaId\": \"%s\", \"title\": \"%s\", \"total\": %d, \"joined\": %d, \"status\": %d,"
                + " \"createTime\": \"1600000000\", \"drawDay\": \"2030-01-01\", \"sourceType\": 9}", phase, media,
                title, total, joined, status);
    }

    /** The phase and winner lines of the records on screen, in order. */
    private static ArrayList<String> rows(View view, ArrayList<String> out) {
        // Pre-order walk: a view's own text is added before its children's, and only for phase or
        // winner text views that are on screen, so the list follows view-tree order.
        if ((view.getId() == R.id.tv_phase_id || view.getId() == R.id.tv_winner) && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            rows(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void rechargeHistoryListsTheUsersOrders() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showChargeHistory(mine);
        final video.perfection.com.minemodule.ui.ChargeHistoryActivity history =
                startedActivity(mine, video.perfection.com.minemodule.ui.ChargeHistoryActivity.class);
        // The history counts as loaded once its list shows at least one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) history.findViewById(R.id.lst_view);
                return list.getChildCount() > 0;
            }
        });
        // the order's time is shown as a date, not as the seconds it is kept in
        TextView time = (TextView) history.findViewById(R.id.tv_charge_time);
        assertTrue(time.isShown());
        // The shown time must match a yyyy-MM-dd HH:mm shape, so a raw count of seconds would fail
        // the check.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }
}
