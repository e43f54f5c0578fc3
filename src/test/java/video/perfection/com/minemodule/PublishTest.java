package video.perfection.com.minemodule;

import android.app.Activity;
import android.content.Intent;

import com.yixia.publish.YXPublishActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.ui.OverseaUserLoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static video.perfection.com.minemodule.MineTestSupport.loginAs;
import static video.perfection.com.minemodule.MineTestSupport.waitFor;

/**
 * J4: the publish screen uploads the recorded video; without a session it asks for the login first.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @org.junit.Before
    public void tips() {
        MineTestSupport.tipsAsToasts();
    }

    private Intent publishIntent() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File video = new File(dir, "record.mp4");
        File cover = new File(dir, "record.jpg");
        for (File f : new File[]{video, cover}) {
            FileOutputStream out = new FileOutputStream(f);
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
        final Activity page = Robolectric.buildActivity(YXPublishActivity.class, publishIntent()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void publishWithoutSessionAsksForLogin() throws Exception {
        UserServiceProxy.getInstance().logout();
        Activity page = Robolectric.buildActivity(YXPublishActivity.class, publishIntent()).setup().get();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(OverseaUserLoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
