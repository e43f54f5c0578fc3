/*
 * Drives the download module end to end under Robolectric. Each test either seeds rows into the
 * download table through DatabaseManager or hands requests to a DAO of DownloadManager2. It then
 * starts DownloadCenterService with its binder wired in and pumps the paused main looper while
 * background threads fetch from local HTTP servers. Results are read back as files on disk,
 * DownloadObject status and sizes, posted notifications or StickerCfgModel rows. Because the
 * module's singletons are static, tearDown releases the manager, resets the database and only then
 * nulls their fields.
 */
package com.kg.v1.download;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.kg.v1.download.bean.DownloadObject;
import com.kg.v1.download.bean.DownloadRequest;
import com.kg.v1.download.bean.ShortVideoObject;
import com.kg.v1.download.database.DatabaseManager;
import com.kg.v1.download.model.DownloadState;
import com.kg.v1.download.notification.DownloadNotifier;
import com.kg.v1.download.util.DownloadUtils;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import com.sun.net.httpserver.HttpServer;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.db.DatabaseConfigHolder;
import video.perfection.com.commonbusiness.db.StickerCfgModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A short video handed to the download facade is fetched over HTTP by DownloadCenterService
 * into its save folder (the record in download.db says done); a paused one resumes where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    /**
     * The rule supplies a stub server; the paths appended to its baseUrl start without a slash, so
     * every URL built here relies on baseUrl ending with one.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The current test's application; tearDown passes it to release, so it must be set before any
     * test body runs.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set first, so anything that later asks AppContext for a context gets this test's
        // application and not one left from an earlier test.
        AppContext.setContext(app);
    }

    /**
     * The download singletons outlive a test (Robolectric keeps static fields): drop them so each
     * test starts from its own application, database and service.
     */
    @After
    public void tearDown() throws Exception {
        // Two tests switch the Wi-Fi-only setting on, and the preference singleton can outlive the
        // test, so it is switched off here.
        AppPreferences.getInstance().putBoolean("setting_only_download_in_wifi", false);
        // Release has to go through the live instance before its static field is cleared below;
        // after the null-out that instance can no longer be reached.
        com.kg.v1.download.controller.DownloadManager2.getInstance(app).release(app, true);
        DatabaseManager.getInstance().reset();
        // The two classes keep their singleton under different field names, so the name is picked
        // per class. Setting a static field with a null target clears it, so the next getInstance
        // cannot hand back the old object.
        for (Class<?> single : new Class<?>[]{com.kg.v1.download.controller.DownloadManager2.class, DownloadNotifier.class}) {
            Field f = single.getDeclaredField(single == DownloadNotifier.class ? "sInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The three DAOs cached on DownloadManager2's instance are nulled too, so no later test
        // gets DAOs made against the earlier database and service.
        for (String dao : new String[]{"taskDao", "shortTaskDao", "fileDao"}) {
            Field f = DownloadManager2.class.getDeclaredField(dao);
            f.setAccessible(true);
            f.set(DownloadManager2.getInstance(), null);
        }
    }

    /**
     * Order matters here. setupService creates the service, then the shadow application is told to
     * answer a bind to that component with this service's binder. Only after that does init run,
     * so any bind made during init is served by this instance. idleMainLooper then runs whatever
     * init posted.
     */
    private void startDownloads() {
        DownloadCenterService service = Robolectric.setupService(DownloadCenterService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadCenterService.class), service.onBind(new Intent()));
        DownloadManager2.getInstance().init(app);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shortVideoIsDownloaded() throws Exception {
        startDownloads();
        // Fixture video from the stub server; the same URL is read directly below for the expected
        // bytes.
        String url = server.server().baseUrl() + "files/video/v3.mp4";
        DownloadRequest request = new DownloadRequest();
        request.id = "v3";
        request.url = url;
        request.title = "v3";
        request.saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
        DownloadManager2.getInstance().getShortTaskDao().addTasksAsync(app, Collections.singletonList(request), true, null);

        // Returns the stored local path array once the record says done; its first entry is the
        // saved file, and null means the wait timed out.
        String[] done = waitUntilDone("v3");
        assertNotNull(done);
        // The expected bytes are fetched straight from the same URL, so the check does not depend
        // on knowing the fixture's content.
        assertArrayEquals(read(url), Files.readAllBytes(new File(done[0]).toPath()));
    }

    /**
     * A server that ignores Range answers 200 with the whole file: the short video is still saved
     * whole.
     */
    @Test
    public void shortVideoIsDownloadedFromServerWithoutRanges() throws Exception {
        final byte[] whole = read(server.server().baseUrl() + "files/video/v3.mp4");
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler reads no request headers, so even a ranged request gets status 200 with the
        // full body length.
        plain.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            ex.sendResponseHeaders(200, whole.length);
            ex.getResponseBody().write(whole);
            ex.close();
        });
        plain.start();
        try {
            startDownloads();
            DownloadRequest request = new DownloadRequest();
            request.id = "v7";
            // The port comes from the bound address; the handler is mounted at "/", so any path,
            // here v7.mp4, gets the same body.
            request.url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/v7.mp4";
            request.title = "v7";
            request.saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
            DownloadManager2.getInstance().getShortTaskDao().addTasksAsync(app, Collections.singletonList(request), true, null);

            String[] done = waitUntilDone("v7");
            assertNotNull(done);
            assertArrayEquals(whole, Files.readAllBytes(new File(done[0]).toPath()));
        } finally {
            // Stopping in finally frees the port and dispatcher thread even when an assertion
            // fails.
            plain.stop(0);
        }
    }

    /**
     * With 21 short videos held (over the cap of 20), adding one more drops the oldest held task
     * and keeps the newest.
     */
    @Test
    public void shortVideoQueueOverTheCapDropsTheOldest() throws Exception {
        // The 21 rows get createTime 1000 to 1020, so h0 (1000) is the oldest and h20 (1020) the
        // newest; all share one save folder.
        ShortVideoObject[] held = new ShortVideoObject[21];
        for (int i = 0; i < held.length; i++) {
            held[i] = new ShortVideoObject("h" + i, "01");
            held[i].downloadUrl = server.server().baseUrl() + "files/video/h" + i + ".mp4";
            held[i].saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
            held[i].fileName = held[i].title = "h" + i;
            held[i].createTime = 1000 + i;
            held[i].setStatus(5);
        }
        // Rows are written to the table before startDownloads, so the manager has to pick them up
        // from the database at start-up instead of through a DAO call.
        DatabaseManager.getInstance().init(app);
        DatabaseManager.downloadTableSchema.insertAll(Arrays.<DownloadObject>asList(held));
        startDownloads();
        // One second of looper time for start-up; the assert proves h0 is known before v8 is
        // added, so its later absence comes from the add.
        idle(10);
        assertTrue(DownloadManager2.isShortDownloaded("h0"));
        DownloadRequest request = new DownloadRequest();
        request.id = "v8";
        request.url = server.server().baseUrl() + "files/video/v8.mp4";
        request.title = "v8";
        DownloadManager2.getInstance().getShortTaskDao().addTasksAsync(app, Collections.singletonList(request), true, null);

        // Polls at most 50 rounds of idle(1) and stops as soon as h0 is gone; the asserts then
        // demand that h0 is dropped and h20 is kept.
        for (int i = 0; i < 50 && DownloadManager2.isShortDownloaded("h0"); i++) {
            idle(1);
        }
        assertFalse(DownloadManager2.isShortDownloaded("h0"));
        assertTrue(DownloadManager2.isShortDownloaded("h20"));
    }

    /**
     * A long video goes through the video controller into the download folder, and the finished
     * notification (opening the download page) is posted.
     */
    @Test
    public void longVideoIsDownloadedAndNotified() throws Exception {
        startDownloads();
        // Half a second of looper time lets start-up settle before the task is added.
        idle(5);
        String url = server.server().baseUrl() + "files/video/v6.mp4";
        // The title "Clip" decides the file name: the test expects Clip.mp4 in
        // DownloadUtils.getDownloadDir.
        DownloadManager2.getInstance().getTaskDao().addDownloadTaskAsync(app, url, "", "Clip", "v6",
                null, null, null, null, false, null);

        byte[] whole = read(url);
        // waitForFile returns whether or not the full length was reached; a short file fails the
        // byte comparison below.
        File saved = waitForFile(new File(DownloadUtils.getDownloadDir(app), "Clip.mp4"), whole.length);
        assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
        // More looper time after the file is complete, so the completion notification has been
        // posted before it is read.
        idle(5);
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadNotifier.ID_COMPLETE);
        // The notification's content title carries the video title, and its content intent keeps
        // the download page's action.
        assertEquals("Clip", shadowOf(done).getContentTitle().toString());
        assertEquals("android.exampleapp.download", shadowOf(done.contentIntent).getSavedIntent().getAction());
    }

    /**
     * A long video whose server answers 503 for longer than the worker's own five tries fails
     * once, is started again by the controller and is saved whole.
     */
    @Test
    public void longVideoIsRetriedAfterItFails() throws Exception {
        final byte[] whole = read(server.server().baseUrl() + "files/video/v6.mp4");
        // A one-slot array lets the lambda count requests. With no executor set, HttpServer runs
        // handlers on its single dispatcher thread, so the count is not raced.
        final int[] requests = {0};
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            // Requests 1 to 5 get 503 with length -1 (no body); request 6 onward gets the whole
            // file. So with the worker's five tries, only a restart reaches the 200.
            if (++requests[0] <= 5) {
                ex.sendResponseHeaders(503, -1);
            } else {
                ex.sendResponseHeaders(200, whole.length);
                ex.getResponseBody().write(whole);
            }
            ex.close();
        });
        flaky.start();
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            startDownloads();
            DownloadManager2.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
            DownloadManager2.getInstance().getTaskDao().addDownloadTaskAsync(app,
                    "http://127.0.0.1:" + flaky.getAddress().getPort() + "/v9.mp4", "", "Flaky", "v9",
                    null, null, null, null, false, null);

            File saved = new File(DownloadUtils.getDownloadDir(app), "Flaky.mp4");
            // Polls up to 150 rounds of idle(5), about 75 s of looper time, until the file reaches
            // the full length.
            for (int i = 0; i < 150 && saved.length() < whole.length; i++) {
                idle(5);
            }
            assertArrayEquals(whole, Files.readAllBytes(saved.toPath()));
        } finally {
            flaky.stop(0);
        }
    }

    /**
     * A download paused at byte 400 (its row in download.db and its 400 bytes on disk) is resumed
     * with a Range request: the saved part stays, only the rest is fetched.
     */
    @Test
    public void pausedDownloadResumesFromItsSavedPart() throws Exception {
        String url = server.server().baseUrl() + "files/video/v4.mp4";
        byte[] whole = read(url);
        ShortVideoObject paused = new ShortVideoObject("v4", "01");
        paused.downloadUrl = url;
        paused.saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
        paused.fileName = "v4";
        paused.title = "v4";
        // totalSize is the full length and completeSize is 400, so the rest starts at byte 400.
        // For a 10,000-byte file that leaves 9,600 bytes to fetch.
        paused.totalSize = whole.length;
        paused.setCompleteSize(400);
        paused.setStatus(5);
        new File(paused.saveDir).mkdirs();
        // The partial file is 400 zero bytes at the object's save path, matching completeSize; its
        // folder is created just before.
        Files.write(new File(paused.getSavePath()).toPath(), new byte[400]);
        DatabaseManager.getInstance().init(app);
        DatabaseManager.downloadTableSchema.insertAll(Collections.<DownloadObject>singletonList(paused));

        startDownloads();
        idle(10);
        // Resumes the seeded row by its id once start-up has loaded it.
        DownloadManager2.getInstance().getShortTaskDao().startTasksByKey("v4");

        File saved = waitForFile(new File(paused.saveDir, "v4.mp4"), whole.length);
        // Expected content is the server file with its first 400 bytes set to zero. The kept part
        // is the seeded zeros, and the rest must come from the ranged fetch; a full refetch would
        // differ wherever the fixture's first 400 bytes are non-zero.
        byte[] expected = whole.clone();
        Arrays.fill(expected, 0, 400, (byte) 0);
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }

    /**
     * A playlist task (way 1 in download.db) of three 32 KiB segments ends with the sizes of the
     * whole playlist, not of its last segment.
     */
    @Test
    public void playlistSizesCoverAllSegments() throws Exception {
        HttpServer hls = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 is bound at create, so the base URL can be built before start and used inside the
        // handler.
        final String base = "http://127.0.0.1:" + hls.getAddress().getPort() + "/";
        hls.createContext("/", ex -> {
            // A .m3u8 path gets a playlist of three absolute segment URLs; every other path gets
            // 32768 zero bytes.
            byte[] body = ex.getRequestURI().getPath().endsWith(".m3u8")
                    ? ("#EXTM3U\n" + base + "s0.ts\n" + base + "s1.ts\n" + base + "s2.ts\n").getBytes()
                    : new byte[32768];
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        hls.start();
        try {
            ShortVideoObject playlist = new ShortVideoObject("p1", "01");
            playlist.downloadWay = 1;
            playlist.downloadUrl = base + "p1.m3u8";
            playlist.saveDir = new File(app.getFilesDir(), "dl/p1").getAbsolutePath();
            playlist.fileName = playlist.title = "p1";
            playlist.setStatus(5);
            new File(playlist.saveDir).mkdirs();
            DatabaseManager.getInstance().init(app);
            DatabaseManager.downloadTableSchema.insertAll(Collections.<DownloadObject>singletonList(playlist));
            startDownloads();
            idle(10);
            DownloadManager2.getInstance().getShortTaskDao().startTasksByKey("p1");

            // The loop re-reads status on this same object, so it relies on getDownloadObject
            // returning the instance the running task updates.
            DownloadObject done = DownloadManager2.getDownloadObject("p1");
            for (int i = 0; i < 100 && done.status != DownloadState.FINISHED; i++) {
                idle(1);
            }
            assertEquals(DownloadState.FINISHED, done.status);
            // Three segments of 32768 bytes give 98304 for both sizes; the last segment alone
            // would give 32768.
            assertEquals(3 * 32768, done.getCompleteSize());
            assertEquals(3 * 32768, done.totalSize);
        } finally {
            hls.stop(0);
        }
    }

    /**
     * A sticker zip goes through the file controller: it is unpacked next to itself and its
     * cfg.json is stored as a StickerCfgModel with the folder.
     */
    @Test
    public void stickerIsDownloadedAndUnpacked() throws Exception {
        // The start-up call commonbusiness asked the app for (DBFlow).
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(DatabaseConfigHolder.class).build());
        startDownloads();
        DownloadRequest request = new DownloadRequest();
        request.id = "s1";
        request.url = server.server().baseUrl() + "files/sticker/s1.zip";
        request.title = "s1";
        request.saveDir = new File(app.getFilesDir(), "stickers/s1").getAbsolutePath();
        // Goes through the file DAO, with false as the third argument, where the short-video calls
        // pass true.
        DownloadManager2.getInstance().getFileDao().addTasksAsync(app, Collections.singletonList(request), false, null);

        DownloadObject sticker = null;
        // Up to 200 rounds of 50 ms looper time plus 50 ms sleep; the object is fetched by id each
        // round because it may not exist right after the async add.
        for (int i = 0; i < 200 && (sticker == null || sticker.status != DownloadState.FINISHED); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            sticker = DownloadManager2.getShortDownloadObject("s1");
        }
        assertEquals(DownloadState.FINISHED, sticker.status);
        // After unpacking, cfg.json sits in the save folder itself, and the stored bg path
        // resolves relative to that folder.
        assertTrue(new File(request.saveDir, "cfg.json").isFile());
        // Reads the one StickerCfgModel row, which needs the DBFlow set-up above.
        StickerCfgModel cfg = SQLite.select().from(StickerCfgModel.class).querySingle();
        assertEquals("s1", cfg.getSid());
        assertEquals(request.saveDir, cfg.getSavePath());
        assertTrue(new File(request.saveDir, cfg.getBgPath()).isFile());
    }

    /**
     * With "download in Wi-Fi only" on, a task held for Wi-Fi is not fetched over mobile data and
     * starts by itself once Wi-Fi connects.
     */
    @Test
    public void wifiOnlyTaskWaitsForWifi() throws Exception {
        AppPreferences.getInstance().putBoolean("setting_only_download_in_wifi", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is LTE mobile data while the Wi-Fi-only setting is on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        String url = server.server().baseUrl() + "files/video/v5.mp4";
        ShortVideoObject held = new ShortVideoObject("v5", "01");
        held.downloadUrl = url;
        held.saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
        held.fileName = "v5";
        held.title = "v5";
        held.setStatus(8);
        DatabaseManager.getInstance().init(app);
        // The held row is written before start-up so the service meets it when it starts.
        DatabaseManager.downloadTableSchema.insertAll(Collections.<DownloadObject>singletonList(held));
        startDownloads();
        // A connectivity broadcast is sent on mobile data too, so the no-fetch check covers a
        // network change, not only start-up.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(20);
        File saved = new File(held.saveDir, "v5.mp4");
        assertFalse(saved.exists());

        // Switching to Wi-Fi and broadcasting again is the only trigger; no start call is made for
        // the held task.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        byte[] whole = read(url);
        assertArrayEquals(whole, Files.readAllBytes(waitForFile(saved, whole.length).toPath()));
    }

    /**
     * With "download in Wi-Fi only" on, the restart of the waiting tasks at start fetches none of
     * them over mobile data.
     */
    @Test
    public void wifiOnlyRestartLeavesWaitingTasksOnMobileData() throws Exception {
        AppPreferences.getInstance().putBoolean("setting_only_download_in_wifi", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ShortVideoObject waiting = new ShortVideoObject("v6", "01");
        waiting.downloadUrl = server.server().baseUrl() + "files/video/v5.mp4";
        waiting.saveDir = new File(app.getFilesDir(), "dl").getAbsolutePath();
        waiting.fileName = "v6";
        waiting.title = "v6";
        // A waiting row on mobile data; startDownloads itself runs the restart of waiting tasks.
        waiting.setStatus(0);
        DatabaseManager.getInstance().init(app);
        DatabaseManager.downloadTableSchema.insertAll(Collections.<DownloadObject>singletonList(waiting));
        startDownloads();
        idle(20);
        // The file name comes from fileName v6, not from the URL's v5.mp4.
        assertFalse(new File(waiting.saveDir, "v6.mp4").exists());
    }

    /** Lets the service's threads and the main looper (with its clock) run for n * 100 ms. */
    static void idle(int n) throws InterruptedException {
        // Each step moves the main looper's clock 100 ms and sleeps 20 ms of real time, so
        // idle(10) is 1 s of looper time and about 0.2 s of wall time.
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static File waitForFile(File file, long length) throws InterruptedException {
        // At most 100 rounds of idle(1), about 10 s of looper time; the file is returned either
        // way.
        for (int i = 0; i < 100 && file.length() < length; i++) {
            idle(1);
        }
        return file;
    }

    static String[] waitUntilDone(String id) throws InterruptedException {
        // At most 200 rounds of 50 ms looper time and 50 ms sleep, about 10 s; the path is checked
        // before sleeping, and null comes back on timeout.
        for (int i = 0; i < 200; i++) {
            // Handlers post with delays: the paused main looper's clock moves on with the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String[] path = DownloadManager2.getShortLocalPath(id);
            if (path != null) {
                return path;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Reads the whole body into memory in 4 KiB chunks; the try closes the stream. Used for
     * expected bytes and to feed the custom servers.
     */
    static byte[] read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
