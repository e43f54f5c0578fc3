package video.perfection.com.playermodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerViewAdapter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the playermodule tests: let the main looper (and its frames) run until server answers
 * have arrived, open the page an activity started, find fragments, views and list rows.
 */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    /**
     * Runs the main looper, 20 ms of clock at a time so layout frames and delayed posts happen too,
     * until the condition holds. Answers of the stand-in server arrive on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The controller of the page startApp returned last, through which a test turns the phone. */
    public static org.robolectric.android.controller.ActivityController<? extends Activity> mainController;

    /**
     * Starts the app as the launcher does (Application, the LAUNCHER activity, then the page it goes
     * on to) and agrees to the first-run privacy dialog; returns the main page.
     */
    public static com.smart.video.MainActivity startApp() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int i = 0; i < 3 && intent != null && !(activity instanceof com.smart.video.MainActivity); i++) {
            mainController = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup();
            activity = mainController.get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        if (!(activity instanceof com.smart.video.MainActivity)) {
            fail("the launcher did not lead to MainActivity but to " + activity);
        }
        android.app.Dialog policy = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (policy instanceof video.perfection.com.playermodule.news.PolicyDialog && policy.isShowing()) {
            policy.findViewById(R.id.policy_agree_tv).performClick();
        }
        return (com.smart.video.MainActivity) activity;
    }

    /**
     * The cards of a feed page (PlayerSquareDataFragment and the other AbsDataFragment lists).
     */
    @SuppressWarnings("unchecked")
    public static List<video.perfection.com.playermodule.playercard.CardDataItemForPlayer> cards(Fragment feed) {
        RecyclerView list = feed == null || feed.getView() == null ? null
                : (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        if (list == null || !(list.getAdapter() instanceof LRecyclerViewAdapter)) {
            return new java.util.ArrayList<>();
        }
        return ((video.perfection.com.commonbusiness.card.RecyclerCardAdapter) ((LRecyclerViewAdapter) list.getAdapter())
                .getInnerAdapter()).getItems();
    }

    /**
     * Scrolls a feed page's list to its first card of the card type and returns that card's view once it is laid out
     * (the page may show its cached cards first and then the server's).
     */
    public static View cardView(final Fragment feed, final int cardType) throws Exception {
        final RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    Object data = child instanceof video.perfection.com.commonbusiness.card.AbsCardItemView
                            ? ((video.perfection.com.commonbusiness.card.AbsCardItemView) child).getCardDataItem() : null;
                    if (data instanceof video.perfection.com.playermodule.playercard.CardDataItemForPlayer
                            && ((video.perfection.com.playermodule.playercard.CardDataItemForPlayer) data).getPosition() == cardType) {
                        found[0] = child;
                    }
                }
                for (int i = 0; found[0] == null && i < cards(feed).size(); i++) {
                    if (cards(feed).get(i).getPosition() == cardType) {
                        list.scrollToPosition(i + ((LRecyclerViewAdapter) list.getAdapter()).getHeaderViewsCount());
                        break;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * The Home tab's visible feed page once it lists cards. On a first run the Home tab starts as a single feed page and
     * is replaced by the channel tabs (PlayerFragmentForSquareContainer) when the server's nav answers: this waits for those.
     */
    public static video.perfection.com.playermodule.player.PlayerSquareDataFragment homeFeed(final FragmentActivity main)
            throws Exception {
        final video.perfection.com.playermodule.player.PlayerSquareDataFragment[] feed =
                new video.perfection.com.playermodule.player.PlayerSquareDataFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment tabs = fragment(main,
                        video.perfection.com.playermodule.player.PlayerFragmentForSquareContainer.class, false);
                feed[0] = tabs == null ? null : find(tabs.getChildFragmentManager().getFragments(),
                        video.perfection.com.playermodule.player.PlayerSquareDataFragment.class, true);
                return feed[0] != null && !cards(feed[0]).isEmpty();
            }
        });
        return feed[0];
    }

    /**
     * Shows the home page's channel tab with that title and returns its feed page once it lists cards.
     */
    public static video.perfection.com.playermodule.player.PlayerSquareDataFragment channel(
            FragmentActivity main, String title) throws Exception {
        homeFeed(main);
        final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager_content);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        final Fragment[] page = new Fragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                page[0] = ((video.perfection.com.playermodule.player.PlayerPagerAdapter) pager.getAdapter())
                        .getFragmentAt(pager.getCurrentItem());
                return page[0] != null && !cards(page[0]).isEmpty();
            }
        });
        return (video.perfection.com.playermodule.player.PlayerSquareDataFragment) page[0];
    }

    /**
     * How many of the cards show a video.
     */
    public static int videoCards(Fragment feed) {
        int n = 0;
        for (video.perfection.com.playermodule.playercard.CardDataItemForPlayer card : cards(feed)) {
            if (card.getEffectiveVideo() != null) {
                n++;
            }
        }
        return n;
    }

    /**
     * Logs in as the phone's user the way the login page does (SMS code from the stand-in server,
     * then v1/user/register through UserServiceProxy) and waits until the session is stored.
     */
    public static void loginAs(testsupport.StubServerRule server, String phone) throws Exception {
        video.perfection.com.commonbusiness.network.ApiServiceManager.getInstance().getApiService()
                .sendCaptcha(phone).blockingFirst();
        video.perfection.com.commonbusiness.user.UserServiceProxy.getInstance().registerUser(phone,
                server.server().smsCode(phone), new video.perfection.com.commonbusiness.user.PhoneCheckCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        fail("login failed: " + code + " " + msg);
                    }
                });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return video.perfection.com.commonbusiness.user.UserManager.getInstance().isLoggedIn();
            }
        });
    }

    /**
     * Starts the app and taps the music name on the first home feed card whose video has music; returns
     * the music page once it lists the videos that use that song.
     */
    public static video.perfection.com.playermodule.player.MusicListPanelActivity openMusicPage(
            testsupport.StubServerRule server) throws Exception {
        // the device's media player can open the song's audio (the page prepares a preview of it)
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                org.robolectric.RuntimeEnvironment.getApplication(), android.net.Uri.parse(server.server().baseUrl()
                        + "files/audio/m1.wav")), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        final com.smart.video.MainActivity main = startApp();
        final Fragment feed = homeFeed(main);
        final View[] music = new View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    if (child instanceof video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2
                            && ((video.perfection.com.playermodule.playercard.cardview.FullSquarePlayCardViewItemV2) child)
                            .getCardDataItem().getEffectiveVideo().getMediaHeel() != null) {
                        music[0] = child.findViewById(R.id.music_name);
                    }
                }
                return music[0] != null;
            }
        });
        music[0].performClick();
        final video.perfection.com.playermodule.player.MusicListPanelActivity page = startedActivity(main,
                video.perfection.com.playermodule.player.MusicListPanelActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment list = fragment(page, video.perfection.com.playermodule.player.MusicListPanelFragment.class, false);
                return list != null && list.getView() != null
                        && rows((RecyclerView) list.getView().findViewById(R.id.content)) > 0;
            }
        });
        return page;
    }

    /**
     * Builds and shows the activity that {@code from} started last.
     */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first added fragment of the type in the activity, child fragments included; with
     * {@code visibleOnly} only one the user sees (the current pager page).
     */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, boolean visibleOnly) {
        return find(activity.getSupportFragmentManager().getFragments(), type, visibleOnly);
    }

    /**
     * The first added fragment of the type among these fragments and their children.
     */
    public static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        return find(fragments, type, false);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type, boolean visibleOnly) {
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (type.isInstance(f) && (!visibleOnly || f.getUserVisibleHint())) {
                return type.cast(f);
            }
            T child = find(f.getChildFragmentManager().getFragments(), type, visibleOnly);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** True when the view or a view it draws shows this text. */
    public static boolean draws(View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (draws(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first view of the type under root, in tree order.
     */
    public static <T extends View> T view(View root, Class<T> type) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = view(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Rows of a list, without the header and footer a wrapping LRecyclerViewAdapter adds.
     */
    public static int rows(RecyclerView list) {
        if (list == null || list.getAdapter() == null) {
            return 0;
        }
        RecyclerView.Adapter adapter = list.getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            adapter = ((LRecyclerViewAdapter) adapter).getInnerAdapter();
        }
        return adapter.getItemCount();
    }

    /**
     * The article's web view of a news page (BbNewsDetailsActivity): the header of the page's comment list.
     */
    public static tv.yixia.bobo.base.web.XWebView articleView(Activity details) {
        lab.com.commonview.pulltorefresh.PullToRefreshListView list = (lab.com.commonview.pulltorefresh.PullToRefreshListView)
                details.findViewById(R.id.player_module_comment_refresh_list_view);
        android.widget.ListView listView = list == null ? null : list.getRefreshableView();
        if (listView == null || listView.getHeaderViewsCount() == 0 || listView.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < listView.getHeaderViewsCount(); i++) {
            tv.yixia.bobo.base.web.XWebView web = view(listView.getAdapter().getView(i, null, listView),
                    tv.yixia.bobo.base.web.XWebView.class);
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
