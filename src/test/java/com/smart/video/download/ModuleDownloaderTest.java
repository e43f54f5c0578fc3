/*
 * Downloads the player module zip twice through ModuleDownloader from the stub server: once with
 * the CRC from the global config and once with a wrong CRC. Each download reports into a one-slot
 * queue that the helper polls, so the test blocks until a callback fires or 20 seconds pass.
 */
package com.smart.video.download;

import com.kg.v1.util.AppContext;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import testsupport.StubServerRule;
import video.perfection.com.commonbusiness.network.ApiServiceManager;

import static org.junit.Assert.assertEquals;

/**
 * A native module zip named in the global config ("kd.plugin.update") is downloaded and
 * accepted only when its CRC matches.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleDownloaderTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Capacity 1: each result must be polled before the next download reports, since add throws
     * IllegalStateException on a full ArrayBlockingQueue.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(1);

    private String download(String url, String crc, String saveFile) throws InterruptedException {
        new ModuleDownloader().download("player", url, crc, saveFile, new ModuleDownloader.DownloadCallback("player") {
            @Override
            public void onSuccess(String moduleName, String filePath) {
                results.add("ok");
            }

            @Override
            public void onError(String moduleName, int errCode, String filePath, String reason) {
                results.add(String.valueOf(errCode));
            }
        });
        // poll returns null on timeout, so a download that never calls back fails the assertEquals
        // instead of hanging the test.
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void zipIsKeptOnlyWithTheConfiguredCrc() throws Exception {
        String filesDir = AppContext.getContext().getFilesDir().getAbsolutePath();
        // Registers 100000 blocks with 50000 free and available for the files directory, so a
        // free-space check on the download target finds room.
        ShadowStatFs.registerStats(filesDir, 100000, 50000, 50000);
        // Fetches the global config from the stub server, blocking for the first answer, and digs
        // out the arm64 entry of the player module under kd.plugin.update.
        JSONObject player = new JSONObject(ApiServiceManager.getInstance().getCloudService()
                .getGlobalConfig(new HashMap<String, Object>()).blockingFirst().string())
                .getJSONObject("data").getJSONObject("kd.plugin.update").getJSONObject("player").getJSONObject("arm64");
        String saveFile = filesDir + "/modules/player.zip";

        assertEquals("ok", download(player.getString("url"), player.getString("crc"), saveFile));
        // The config carries the CRC as a decimal string, so it is parsed to a long before being
        // compared with the checksum of the saved file.
        assertEquals(Long.parseLong(player.getString("crc")), ModuleDownloader.getChecksum(new File(saveFile)));
        // a zip whose CRC differs is refused (after the retries)
        assertEquals("-1006", download(player.getString("url"), "1", saveFile));
    }
}
