/*
 * Exercises the video share sheet and the dialogs around it under Robolectric. Each test builds a
 * ShareBean for seed video v1, shows the sheet through UserServiceProxy, finds an item by its
 * label in the sheet's two RecyclerView rows and taps it, then checks where that led. Results come
 * back in several forms: intents recorded on a host activity, tips read with lastTip, clipboard
 * text, broadcasts, and EventBus events that this test object subscribes to and keeps in events.
 * The object is registered before each test and unregistered after it, so events only collect
 * during one test.
 */
package video.perfection.com.minemodule;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.kg.v1.download.DownloadCenterService;
import com.kg.v1.download.DownloadManager2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.StandIns;
import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.eventindex.DeleteVideoEvent;
import video.perfection.com.commonbusiness.eventindex.ShareResultEvent;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.share.CommonShareWalletDialog;
import video.perfection.com.minemodule.share.CommonTopShareDialog;
import video.perfection.com.minemodule.share.DownloadProgressDialog;
import video.perfection.com.minemodule.share.ShareProxyActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.lastTip;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The share sheet of a video, each of its ways routed to where it leads; the wallet popup after
 * a share from the home tab, and the top share banner. "Save" downloads the video to the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A new rule instance per test object; its server supplies the share, download and wallet URLs
     * used below.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Filled by the two subscriber methods in order of arrival; tests read and remove from the
     * front, so leftovers change what index 0 holds.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        MineTestSupport.tipsAsToasts();
        // The test object itself is registered so its @Subscribe methods receive delete and
        // share-result events; unregistering in tearDown stops a finished test's instance from
        // collecting more.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onDelete(DeleteVideoEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onShared(ShareResultEvent event) {
        events.add(event);
    }

    /** The seed video v1 as a feed shares it, as the user's own video or not. */
    private ShareBean video(boolean mine) {
        // page 18 is what the share result later reports as pageFrom, and mine selects between the
        // own-video items such as delete and the report item offered for someone else's video.
        ShareBean bean = new ShareBean();
        bean.shareType = 0;
        bean.shareId = "v1";
        bean.contentId = "v1";
        bean.mediaType = "video";
        bean.isMineVideo = mine;
        bean.page = 18;
        bean.shareTitle = "Cat jumps into a box";
        // Both links point at the test server, so copy, system share and download all work with
        // http URLs it serves.
        bean.shareWebUrl = server.server().baseUrl() + "v/v1";
        bean.downloadUrl = server.server().baseUrl() + "files/video/v1.mp4";
        return bean;
    }

    private Activity tap(int label, boolean mine) throws Exception {
        // Clears the application's record of started activities so a later read sees only what
        // this tap starts, not intents left by earlier taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showShareDialog(host, video(mine));
        // The sheet is the latest dialog Robolectric recorded after showShareDialog, and the item
        // is matched by the label string the host resolves.
        tapItem(ShadowDialog.getLatestDialog(), host.getString(label));
        return host;
    }

    /** Taps the item with that label in a share dialog's rows. */
    private void tapItem(final Dialog sheet, final String text) throws Exception {
        // The found item is passed out of the Callable through this one-element array.
        final android.view.View[] item = new android.view.View[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int id : new int[]{R.id.share_recycler_view_row_1, R.id.share_recycler_view_row_2}) {
                    RecyclerView row = (RecyclerView) sheet.findViewById(id);
                    if (row == null) {
                        continue;
                    }
                    // A RecyclerView creates no child views until measured and laid out; laying it
                    // out 4000 pixels wide makes every item a child so its title can be matched. A
                    // missing row id is skipped, and if several titles match, the last one found
                    // is tapped.
                    row.measure(0, 0);
                    row.layout(0, 0, 4000, 200);
                    for (int i = 0; i < row.getChildCount(); i++) {
                        android.widget.TextView title = (android.widget.TextView) row.getChildAt(i).findViewById(R.id.share_item_title);
                        // contentEquals compares the String with the title's CharSequence
                        // directly, without converting it first.
                        if (text.contentEquals(title.getText())) {
                            item[0] = row.getChildAt(i);
                        }
                    }
                }
                return item[0] != null;
            }
        });
        item[0].performClick();
    }

    /**
     * Polls the host's queue of started activities; each read takes one intent off it, so the
     * first intent started after the tap is the one returned.
     */
    private Intent waitStarted(final Activity host) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(host).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** Runs the share proxy the host started, with the Facebook stand-in answering. */
    private void shareThroughProxy(Activity host) throws Exception {
        // The started intent must target ShareProxyActivity; it is then built as a real activity
        // and StandIns.answerStartedScreen replies to the screen the proxy starts.
        Intent proxy = waitStarted(host);
        assertEquals(ShareProxyActivity.class.getName(), proxy.getComponent().getClassName());
        StandIns.answerStartedScreen(Robolectric.buildActivity(ShareProxyActivity.class, proxy).setup().get());
    }

    @Test
    public void eachWayOfTheSheetLeadsToItsTarget() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Facebook: the proxy page runs the Facebook share (stand-in) and posts the result for the page
        shareThroughProxy(tap(R.string.plt_fb, true));
        // remove(0) takes the share result off the list so it is empty again before the delete
        // check, which reads index 0.
        ShareResultEvent result = (ShareResultEvent) events.remove(0);
        assertEquals(ShareResultEvent.RESULT_SUCCESS, result.result);
        assertEquals(18, result.pageFrom);
        // Viber, WhatsApp, LINE, KakaoTalk: not installed here, each says so
        int[] ways = {R.string.plt_viber, R.string.plt_whatsapp, R.string.plt_line, R.string.plt_talk};
        int[] install = {R.string.mine_tip_install_viber, R.string.mine_tip_install_whatsapp,
                R.string.mine_tip_install_line, R.string.mine_tip_install_talk};
        for (int i = 0; i < install.length; i++) {
            final String expected = app.getString(install[i]);
            tap(ways[i], true);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return expected.equals(lastTip());
                }
            });
        }
        // system share: the chooser with the server's share text
        Intent chooser = waitStarted(tap(R.string.kg_share_more, true));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http"));
        // copy link
        tap(R.string.kg_share_link, true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return clip().contains("http");
            }
        });
        // delete: the delete event for v1
        tap(R.string.kg_share_delete_video, true);
        // Passes once the first collected event is the delete event, which needs the list emptied
        // by the remove above.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !events.isEmpty() && events.get(0) instanceof DeleteVideoEvent;
            }
        });
        // report (offered for another user's video): the report page (router page 6, hosted by class name)
        Intent report = waitStarted(tap(R.string.kg_share_report, false));
        assertEquals("video.perfection.com.playermodule.view.ReportFragment", report.getStringExtra("page"));
    }

    @Test
    public void copyOnTheSheetShowsItsTipToALoggedInUser() throws Exception {
        MineTestSupport.loginAs(server, "639170000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserServiceProxy.getInstance().showShareDialog(host, video(false));
        MineTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.copy));
        assertEquals(host.getString(R.string.player_str_0032), lastTip());
    }

    @Test
    public void inviteShareWithoutAUserGivesNothingToShare() throws Exception {
        // With no user signed in, turning the invite into a ShareBean for page 22 yields null.
        UserServiceProxy.getInstance().logout();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        org.junit.Assert.assertNull(ShareBean.translateFromUserInvite(
                video.perfection.com.commonbusiness.user.UserManager.getInstance().getUserInfo(), 22, host));
    }

    /**
     * Returns the first clip item's text, or an empty string when nothing was copied, so the
     * contains checks fail quietly instead of throwing.
     */
    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? "" : cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void savedVideoIsDownloadedToThePhone() throws Exception {
        // the download service the app binds at start (Robolectric needs its binder named)
        Context app = RuntimeEnvironment.getApplication();
        // The download service is built and its binder registered for bindService, so
        // DownloadManager2.init can bind to it here; write permission is granted so saving to
        // storage is not refused.
        DownloadCenterService service = Robolectric.setupService(DownloadCenterService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        DownloadManager2.getInstance().init(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        tap(R.string.kg_share_download, true);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The download item must open a DownloadProgressDialog, which is watched below until it
        // closes.
        assertTrue(dialog instanceof DownloadProgressDialog);
        // when the file is in, the dialog hands it to the media scanner and closes
        final String[] saved = new String[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every poll scans all broadcasts and keeps the path of the last media-scan
                // request; the wait ends only when a path is known and the dialog has closed.
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                        saved[0] = sent.getData().getPath();
                    }
                }
                return saved[0] != null && !dialog.isShowing();
            }
        });
        // The saved file must match, byte for byte, a fresh download of the same URL from the test
        // server.
        assertArrayEquals(readAll(new URL(video(true).downloadUrl).openStream()), Files.readAllBytes(new File(saved[0]).toPath()));
    }

    /**
     * Copies the stream in 8 KB chunks until read returns no more bytes, closes it and returns
     * everything read.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void walletPopupFollowsAShareFromHomeAndTheTopBannerShares() throws Exception {
        // the shares of the tests before count towards the day's three (statics outlive a test): this one starts a new day
        org.robolectric.util.ReflectionHelpers.setField(
                video.perfection.com.commonbusiness.reward.ShareConfigManager.getInstance(), "shareCount", 0);
        // no survey runs: the feed puts one at position 0 or 1 at random, and only the card at 0 becomes the wallet card
        server.server().putState("surveys", "[]");
        // startApp brings up the main screen and homeFeed returns its home feed fragment, whose
        // list is searched for the wallet card below.
        Activity main = video.perfection.com.playermodule.PlayerTestSupport.startApp();
        final android.support.v4.app.Fragment feed = video.perfection.com.playermodule.PlayerTestSupport.homeFeed((com.smart.video.MainActivity) main);

        // the server's share config is open: after a login the first home card is a wallet video; shared to Facebook,
        // the wallet popup follows (its link needs a user)
        MineTestSupport.loginAs(server, "639170000001");
        final RecyclerView list = (RecyclerView) feed.getView().findViewById(R.id.player_module_square_recycler_view);
        final android.view.View[] wallet = new android.view.View[1];
        // Looks through the cards now on screen for one whose effective video is flagged as
        // wallet; views that are not AbsCardItemView, or carry other data or no video, are
        // skipped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    android.view.View card = list.getChildAt(i);
                    Object data = card instanceof video.perfection.com.commonbusiness.card.AbsCardItemView
                            ? ((video.perfection.com.commonbusiness.card.AbsCardItemView) card).getCardDataItem() : null;
                    if (data instanceof video.perfection.com.playermodule.playercard.CardDataItemForPlayer
                            && ((video.perfection.com.playermodule.playercard.CardDataItemForPlayer) data).getEffectiveVideo() != null
                            && ((video.perfection.com.playermodule.playercard.CardDataItemForPlayer) data).getEffectiveVideo().isWallet) {
                        wallet[0] = card;
                    }
                }
                return wallet[0] != null;
            }
        });
        // The wallet card is shared to the first platform through the proxy; afterwards the wallet
        // popup must be the latest dialog and showing.
        wallet[0].findViewById(R.id.friend_share_tx).performClick();
        tapItem(ShadowDialog.getLatestDialog(), main.getString(R.string.plt_fb));
        shareThroughProxy(main);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CommonShareWalletDialog && popup.isShowing());
        // its Facebook item shares the wallet link the server hands out
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapItem(popup, main.getString(R.string.plt_fb));
        // The popup's share starts an intent carrying the ShareBean under share_bean; it must be a
        // wallet share whose link is on the test server.
        ShareBean shared = waitStarted(main).getParcelableExtra("share_bean");
        assertTrue(shared.isWalletShare);
        assertTrue(shared.shareWebUrl.startsWith(server.server().baseUrl()));

        // the top banner: its link item copies the link; left alone it closes itself after 5 s
        ShareBean top = video(false);
        // TOP gravity with shareType 2 brings up the top banner dialog instead of the bottom
        // sheet, as the instanceof check below confirms.
        top.gravity = Gravity.TOP;
        top.shareType = 2;
        top.shareWebUrl = server.server().baseUrl() + "v/top";
        UserServiceProxy.getInstance().showShareDialog(main, top);
        tapItem(ShadowDialog.getLatestDialog(), main.getString(R.string.kg_share_link));
        // The link item copies exactly the bean's shareWebUrl, not a link derived from it.
        assertEquals(top.shareWebUrl, clip());
        // The banner is shown again to test the auto close without any tap on it.
        UserServiceProxy.getInstance().showShareDialog(main, top);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner instanceof CommonTopShareDialog && banner.isShowing());
        // Advancing the main looper by 6 seconds passes the 5-second close delay, so the banner
        // must be gone with no user action.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(banner.isShowing());
    }
}
