/*
 * Runs the plugin manager's full install of the push module against the stub server. A local
 * ConfigProvider fetches the plugin list over HTTP in init() and maps each entry to a
 * ModuleUpdateInfo. The test registers the module implementation, an install listener and this
 * provider, then calls PluginMgr.init. It pumps the main looper for up to a minute until the
 * listener records a result. Afterwards it checks the zip on disk, the zip's CRC against the list,
 * and plugin.json in the version folder, and expects the reported result to be an error.
 */
package tv.yixia.base.plugin;

import android.app.Application;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import testsupport.StubServerRule;
import tv.yixia.base.plugin.impl.MPushModule;
import tv.yixia.base.plugin.impl.ModuleStore;
import tv.yixia.base.plugin.module.ModuleUpdateInfo;
import tv.yixia.base.util.ZipUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plugin manager reads the plugin list from the server, downloads the newer zip, checks its
 * CRC against the list and installs it: the module unpacks into its version folder. (Loading the
 * plugin's dex into the app's class loader needs ART, so on the JVM the install ends with the
 * module's init failing and an install error being reported.)
 */
@RunWith(RobolectricTestRunner.class)
public class PluginInstallTest {

    /**
     * Package id of the push plugin, used as the module id, as the listener's filter and as the
     * packages query parameter.
     */
    private static final String MZPUSH = "com.lanveto.push.mzpush";

    @Rule
    public StubServerRule server = new StubServerRule();

    /** the plugin list as the server serves it on v1/basic/plugin/upgrade */
    private class ServerPluginConfig implements ConfigProvider<List<ModuleUpdateInfo>, String> {
        /**
         * Null until init() runs; getConfig hands it out as it stands.
         */
        List<ModuleUpdateInfo> list;

        @Override
        public List<ModuleUpdateInfo> getConfig() {
            return list;
        }

        @Override
        public void init() {
            try {
                // A synchronous OkHttp call on the calling thread; the body is expected to be JSON
                // with the entries under data.list.
                String body = new OkHttpClient().newCall(new Request.Builder()
                        .url(server.server().baseUrl() + "v1/basic/plugin/upgrade?packages=" + MZPUSH).build())
                        .execute().body().string();
                JSONArray array = new JSONObject(body).getJSONObject("data").getJSONArray("list");
                list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    ModuleUpdateInfo info = new ModuleUpdateInfo();
                    // Server field names map onto ModuleUpdateInfo as package to pluginId,
                    // versionCode to code and downloadUrl to url; crc stays a string.
                    info.pluginId = o.getString("package");
                    info.code = o.getInt("versionCode");
                    info.url = o.getString("downloadUrl");
                    info.crc = o.getString("crc");
                    list.add(info);
                }
            } catch (Exception e) {
                // Any fetch or parse failure becomes an AssertionError, so the test fails at once
                // rather than running on with a null list.
                throw new AssertionError(e);
            }
        }

        /**
         * The list is set only in init(), so updateConfig and the listener methods have nothing to
         * do here.
         */
        @Override
        public void updateConfig() {
        }

        @Override
        public void addListener(ConfigListener<List<ModuleUpdateInfo>> listener) {
        }

        @Override
        public void removeListener(ConfigListener<List<ModuleUpdateInfo>> listener) {
        }
    }

    @Test
    public void pluginIsDownloadedCrcCheckedAndUnpacked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers 100000 free blocks for the files directory so the download and unpack find
        // space.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // 0 means no result yet, 1 success and -1 error; it is atomic so a write made on another
        // thread is seen by the polling loop.
        final AtomicInteger result = new AtomicInteger();
        PluginMgr.shared().addAbsModuleImpl(MZPUSH, new MPushModule());
        PluginMgr.shared().monitorModuleInstallCall(new InstallListener() {
            @Override
            public void onInstallSuccess(String moduleId) {
                result.set(1);
            }

            @Override
            public void onInstallError(String moduleId, int errorCode) {
                result.set(-1);
            }

            @Override
            public String getModuleId() {
                return MZPUSH;
            }
        });
        ServerPluginConfig config = new ServerPluginConfig();
        PluginMgr.shared().setIConfigImpl(config);
        PluginMgr.shared().init(app);

        long end = System.currentTimeMillis() + 60000;
        // Idling the main looper lets callbacks posted there run, the listener's among them; the
        // loop stops at the first result or after 60 seconds.
        while (result.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("no install result", result.get() != 0);

        // The query names a single package, so the first entry of the list is the mzpush plugin.
        ModuleUpdateInfo info = config.getConfig().get(0);
        File zip = new File(ModuleStore.getModuleZipPath(MZPUSH, info.code));
        assertTrue(zip.isFile());
        // getZipCrc returns a number, which is turned into its decimal string to match the list's
        // crc text.
        assertEquals(info.crc, String.valueOf(ZipUtils.getZipCrc(zip)));
        // The path is built as module dir + version code + separator, so getModuleDir's result is
        // expected to end in a separator.
        assertTrue(new File(ModuleStore.getModuleDir(MZPUSH) + info.code + File.separator + "plugin.json").isFile());
        // the push plugin's dex cannot be loaded on the JVM, so the module reports an install error
        assertEquals(-1, result.get());
    }
}
