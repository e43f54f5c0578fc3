/*
 * Drives YXPublishActivity against the stub server, building its intent from fresh video and cover
 * files in the cache directory. Success is judged by the page finishing with RESULT_OK, and the
 * first test also reads the server's video list to confirm the title. The other tests cover a page
 * recreated while the upload runs, a failed upload retried from the main screen's popup once the
 * file has content, and a publish without a session, which goes to the login page. The tests that
 * upload log in first through loginAs.
 */
package video.perfection.com.minemodule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.yixia.publish.YXPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * The publish screen uploads the recorded video under its title, a failed upload offers one retry; without a
 * session it asks for the login first.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * JUnit makes a new test object for each test method, so each test gets its own stub server
     * rule.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    /**
     * Each call rewrites both files, so a file emptied by an earlier test gets its content back.
     */
    private Intent publishIntent() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "record.mp4");
        File cover = new File(dir, "record.jpg");
        for (File f : new File[]{video, cover}) {
            FileOutputStream out = new FileOutputStream(f);
            // The content only has to be non-empty; an empty video file is what the server refuses
            // in the retry test.
            out.write(new byte[2048]);
            out.close();
        }
        return new Intent(RuntimeEnvironment.getApplication(), YXPublishActivity.class)
                .putExtra("cover", cover.getAbsolutePath())
                .putExtra("video", video.getAbsolutePath())
                .putExtra("title", "my first video");
    }

    @Test
    public void publishUploadsTheVideo() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        // setup() alone starts the upload, and the page finishes itself once the server accepts
        // it.
        final Activity page = Robolectric.buildActivity(YXPublishActivity.class, publishIntent()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // the server names the video with the title given
        Scanner videos = new Scanner(new URL(server.server().baseUrl() + "v1/user/videos?userId=u1").openStream()).useDelimiter("\\A");
        assertTrue(videos.next().contains("\"title\":\"my first video\""));
    }

    /**
     * The page is recreated (a rotation) while its upload runs: the upload's end finishes the new
     * page with its result.
     */
    @Test
    public void publishRecreatedDuringTheUploadFinishesTheNewPage() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        // The page is only created, not fully set up, so the recreate below happens while the
        // upload is still running.
        final ActivityController<YXPublishActivity> page = Robolectric.buildActivity(YXPublishActivity.class, publishIntent()).create();
        page.recreate();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.get().isFinishing();
            }
        });
        // After recreate, page.get() returns the new instance, and this is the one that must carry
        // the result.
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
    }

    /**
     * The upload fails while the publish page covers the main screen; back on the main screen its popup offers the one
     * retry, and the retry uploads again.
     */
    @Test
    public void failedUploadOffersARetryThatUploadsAgain() throws Exception {
        // Starting from the launcher intent puts the welcome screen first, and that screen starts
        // the main activity the test builds next.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(com.smart.video.WelcomeActivity.class, launcher).setup().get();
        ActivityController<com.smart.video.MainActivity> main =
                Robolectric.buildActivity(com.smart.video.MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Intent publish = publishIntent();
        File video = new File(publish.getStringExtra("video"));
        // the recording is not written yet: the server refuses the empty file
        new FileOutputStream(video).close();
        // Pausing main lets the publish page cover it, as it does in the app.
        main.pause();
        final ActivityController<YXPublishActivity> page = Robolectric.buildActivity(YXPublishActivity.class, publish).setup();
        final String failed = page.get().getString(R.string.bb_publish_failed);
        // The failure shows as a tip, and the test waits for it before returning to the main
        // screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return failed.equals(MineTestSupport.lastTip());
            }
        });
        // Pausing the publish page and resuming main brings back the main screen, where the retry
        // popup appears.
        page.pause();
        main.resume();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View retry = popup.getContentView().findViewById(R.id.kk_ugc_publish_progress_retry_img);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The file gets content again before the retry, so the second upload succeeds.
        FileOutputStream out = new FileOutputStream(video);
        out.write(new byte[2048]);
        out.close();
        // The click is not followed by idle here, because waitFor runs the looper while it polls.
        retry.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The retry finishes the same publish page whose first upload failed.
                return page.get().isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
    }

    @Test
    public void publishWithoutSessionAsksForLogin() throws Exception {
        // With no session, the page starts the login instead of uploading.
        UserServiceProxy.getInstance().logout();
        Activity page = Robolectric.buildActivity(YXPublishActivity.class, publishIntent()).setup().get();
        // The login is started during setup, so the intent is already recorded when setup returns.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(OverseaUserLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
