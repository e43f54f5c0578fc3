package testsupport;

import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in API server (stubs/server) in-process on a free port, points the app's one
 * host setting {@code smartvideo.server.url} at it, gives the host a phone's device (see
 * {@link #phoneHost()}), and stops the server afterwards.
 */
public class StubServerRule extends ExternalResource {
    public static final String URL_PROPERTY = "smartvideo.server.url";

    private StubServer server;
    private String previous;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        previous = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, server.baseUrl());
        phoneHost();
    }

    /**
     * What a phone has and Robolectric leaves unset: a baseband version (sent with the device
     * info) and mounted external storage.
     */
    public static void phoneHost() {
        ShadowBuild.setRadioVersion("1.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void after() {
        if (previous == null) {
            System.clearProperty(URL_PROPERTY);
        } else {
            System.setProperty(URL_PROPERTY, previous);
        }
        server.stop();
        server = null;
    }

    public StubServer server() {
        return server;
    }
}
