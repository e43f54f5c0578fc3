/*
 * Exercises the profile edit page, the avatar sheet's permission prompt and the crop screen
 * through the app's own activities. The first two tests log in through loginAs against the stub
 * server and open router page 4, the profile page. answerPrompt acts as the system's permission
 * dialog: it reads the pending request, grants or denies everything in it, and hands the answer
 * back. The crop test needs no server or session: it writes a source image to the cache directory,
 * runs CropImageActivity with size extras and reads back the size of the saved file.
 */
package video.perfection.com.minemodule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.commonbusiness.user.UserServiceProxy;
import video.perfection.com.minemodule.crop.CropImageActivity;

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
 * The profile edit page saves to the server; the avatar crop gives a square of at most 200 px.
 * The system's answer to the avatar sheet's permission prompt reaches its request.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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

    @Test
    public void editedNicknameIsSaved() throws Exception {
        // A session left by an earlier test is cleared before logging in.
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity page = openPage(4, null);
        type(page, R.id.setting_user_name_txt, "Alice B");
        // Clicking this group starts the save that the wait below watches for.
        click(page, R.id.nav_item_more_txt_group);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Alice B".equals(UserManager.getInstance().getUserInfo().getUserBasic().getUserName());
            }
        });
        // Reading the account back through the app's API service confirms the server stored the
        // new name, not only the local UserManager.
        assertEquals("Alice B", ApiServiceManager.getInstance().getApiService().getAccountInfo().blockingFirst()
                .getData().getInfo().getUserBasic().getUserName());
    }

    @Test
    public void takePhotoOpensTheCameraOnceThePromptIsGranted() throws Exception {
        UserServiceProxy.getInstance().logout();
        loginAs(server, "639170000001");
        Activity page = openPage(4, null);
        click(page, R.id.head_part);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first tap on "take new avatar" raises a permission prompt.
        click(sheet.findViewById(R.id.take_new_avatar));
        // A denied prompt only shows the failure tip, and the sheet stays open so the user can try
        // again.
        answerPrompt(page, false);
        assertEquals(page.getString(R.string.permission_request_failed), lastTip());
        assertTrue(sheet.isShowing());
        click(sheet.findViewById(R.id.take_new_avatar));
        // storage for the sheet, then camera and storage for the page
        answerPrompt(page, true);
        answerPrompt(page, true);
        // The sheet closes once every prompt has been granted, and the camera capture intent is
        // then started.
        assertFalse(sheet.isShowing());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
    }

    /**
     * Answers the page's open permission prompt the way the system does: grants or denies all it
     * asks and hands the answer back to the page.
     */
    private static void answerPrompt(Activity page, boolean grant) {
        // The permission request is recorded as an activity started for a result, and this fails
        // with a NullPointerException if no prompt is pending.
        Intent prompt = shadowOf(page).getNextStartedActivityForResult().intent;
        String[] permissions = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granting in the application shadow as well means later permission checks see the
            // grant, and not just this one answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // The answer goes back with the prompt's own intent so that it matches the request it was
        // started for.
        shadowOf(page).receiveResult(prompt, Activity.RESULT_OK,
                new Intent(prompt).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Lets the page act on the answer, for example by raising the next prompt or starting the
        // camera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropGivesTheCentreSquareScaledToTheMaximum() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "photo.png");
        // An 800 x 400 source with aspect 1:1 gives a 400 x 400 centre square, and a maximum of
        // 200 scales that to 200 x 200.
        Bitmap photo = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(source);
        // The image is saved losslessly so the crop reads back exactly the given size.
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File target = new File(dir, "avatar.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(source))
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target))
                .putExtra("aspect_x", 1).putExtra("aspect_y", 1)
                .putExtra("max_x", 200).putExtra("max_y", 200);
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        click(crop, R.id.crop_done);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check the size of the output.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
    }
}
