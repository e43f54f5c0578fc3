package video.perfection.com.commonbusiness;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.update.DownloadBroadcastReceiver;
import video.perfection.com.commonbusiness.update.UpdateChecker;
import video.perfection.com.commonbusiness.update.UpdateConfig;
import video.perfection.com.commonbusiness.update.UpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * APK download: a silent update (toastType 3) found at start is downloaded in the
 * background; when DownloadManager reports it complete a notification tells so, and a tap on it
 * installs the APK through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /** FileProvider keeps the roots it first read for good; each test has its own folders. */
    @org.junit.Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    @Test
    public void silentUpdateDownloadsThenNotificationTapInstalls() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // As on a device, the app's external files lie under the external storage root (the
        // FileProvider's external-path); Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toPath());
        server.server().putState("upgrade", "{\"version\": 9999, \"name\": \"9.9.9\", \"description\": \"Fixes\","
                + " \"download\": \"${base}files/app/update.apk\", \"mode\": 1, \"suggest\": \"New version\", \"toastType\": 3}");
        CommonBusinessTests.startApp();
        CommonBusinessTests.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return UpdateChecker.getInstance().getConfig().getString(UpdateConfig.autoUpdateTaskIdKey, null) != null;
            }
        });
        long id = Long.parseLong(UpdateChecker.getInstance().getConfig().getString(UpdateConfig.autoUpdateTaskIdKey, null));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(server.server().baseUrl() + "files/app/update.apk", shadowOf(request).getUri().toString());

        // DownloadManager finishes the file.
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadBroadcastReceiver.NOTIFICATION_ID);
        assertNotNull(done);
        app.sendBroadcast(shadowOf(done.contentIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent install;
        do {
            install = shadowOf(app).getNextStartedActivity();
        } while (install != null && !Intent.ACTION_VIEW.equals(install.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * A forced update downloads in the dialog; once DownloadManager reports the APK done, the
     * button reads install, and a tap on it installs that APK.
     */
    @Test
    public void forcedUpdateDialogInstallsTheDownloadedApk() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toPath());
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(activity, true);
        dialog.showUpdate("Version 9.9.9 is ready", "Fixes");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(android.net.Uri.parse(server.server().baseUrl() + "files/app/update.apk"))
                .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        // Robolectric numbers downloads from 0, which DownloadManager never gives and the dialog
        // does not look up, so this test's download takes the second number.
        dm.enqueue(new DownloadManager.Request(android.net.Uri.parse(server.server().baseUrl() + "files/app/other.apk")));
        long id = dm.enqueue(request);
        dialog.onDownloadStarted(id);

        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView confirm = dialog.findViewById(R.id.tv_update_dialog_confirmTx);
        assertEquals(app.getString(R.string.kg_check_update_intsall_new_version), confirm.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        confirm.performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        dialog.dismiss();
    }
}
