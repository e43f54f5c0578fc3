/*
 * Tests ProxyPreCacheComponent end to end over real HTTP under Robolectric. Each test attaches the
 * component to the application, starts it, and turns an origin URL into a loopback proxy URL with
 * resolveRedirect; the read helper then fetches both URLs so their bytes can be compared. The
 * first test also checks the cached file, the progress and a Range request after the
 * StubServerRule server is stopped. The second test runs its own HttpServer, which answers one
 * path with a 302 to another. VideoCacheManager.shutdown runs after each test.
 */
package com.danikula.precache;

import android.app.Application;


import com.danikula.videocache.VideoCacheManager;

import com.kg.v1.util.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import testsupport.StubServerRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pre-cache component the player asks for "component.bobo.preCache" hands out a 127.0.0.1
 * url that serves the video, keeps a copy, and serves that copy once the origin is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyPreCacheComponentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void tearDown() {
        VideoCacheManager.shutdown();
    }

    @Test
    public void proxyServesTheVideoAndThenItsCachedCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ProxyPreCacheComponent component = new ProxyPreCacheComponent();
        component.attach(app);
        component.start();

        String source = server.server().baseUrl() + "files/video/v1.mp4";
        String proxied = component.resolveRedirect(source);
        // The URL doubles as the assertion message, so a failure shows what resolveRedirect
        // returned.
        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));

        byte[] direct = read(source, null);
        // The direct read comes first and serves as the reference the proxy's bytes must equal.
        assertArrayEquals(direct, read(proxied, null));
        // The proxy finishes its copy right after the last byte went out.
        for (int i = 0; i < 100 && component.getCachedFile(source) == null; i++) {
            Thread.sleep(50);
        }
        // The poll above waits up to 100 times 50 ms, about 5 s. If no copy appears, cached is
        // null and toPath() throws, failing the test.
        File cached = component.getCachedFile(source);
        assertArrayEquals(direct, Files.readAllBytes(cached.toPath()));
        // Progress is expected at exactly 100 once the whole file is cached.
        assertEquals(100, component.getProgress(source));

        // With the origin stopped, the reads that follow can only be served from the cached copy.
        server.server().stop();
        assertArrayEquals(direct, read(proxied, null));
        // A range request on the cached copy answers the tail only.
        byte[] tail = read(proxied, "bytes=100-");
        // bytes=100- asks for everything from offset 100 to the end, so a 1000-byte video yields a
        // 900-byte tail that begins with direct[100].
        assertEquals(direct.length - 100, tail.length);
        assertEquals(direct[100], tail[0]);
    }

    /** An origin that moved the video answers with a Location path on its own host, as CDNs often do. */
    @Test
    public void proxyFollowsARedirectToAPathOnTheSameHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // The reference bytes come from the rule's server, which stays up during this test.
        final byte[] video = read(server.server().baseUrl() + "files/video/v1.mp4", null);
        // Port 0 lets the system choose a free port, which is read back through getAddress to
        // build the source URL.
        HttpServer origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                boolean head = "HEAD".equals(ex.getRequestMethod());
                // Only /old/clip.mp4 redirects, and its Location is a path on the same host; every
                // other path, /new/clip.mp4 included, serves the video.
                if (ex.getRequestURI().getPath().equals("/old/clip.mp4")) {
                    ex.getResponseHeaders().set("Location", "/new/clip.mp4");
                    // A length of -1 sends the headers with no body.
                    ex.sendResponseHeaders(302, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", "video/mp4");
                    // For HEAD, Content-Length is set by hand and the headers go out with -1, so
                    // no body follows; a GET sends the full video with its length.
                    if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(video.length));
                    ex.sendResponseHeaders(200, head ? -1 : video.length);
                    if (!head) ex.getResponseBody().write(video);
                }
                ex.close();
            }
        });
        origin.start();
        // finally stops the origin even when the assertion fails; stop(0) does not wait for open
        // exchanges.
        try {
            ProxyPreCacheComponent component = new ProxyPreCacheComponent();
            component.attach(app);
            component.start();
            String source = "http://127.0.0.1:" + origin.getAddress().getPort() + "/old/clip.mp4";
            // Matching bytes show that the proxy followed the relative Location to the origin's
            // own host.
            assertArrayEquals(video, read(component.resolveRedirect(source), null));
        } finally {
            origin.stop(0);
        }
    }

    /**
     * Reads a URL to the end, adding a Range header only when range is not null. getInputStream
     * throws on an HTTP error status, so a failed fetch fails the calling test.
     */
    private static byte[] read(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
