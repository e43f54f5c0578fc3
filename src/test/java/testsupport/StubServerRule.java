package testsupport;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stand-in API server (stubs/server) in-process on a free port, points the app's one
 * host setting {@code smartvideo.server.url} at it, and stops it afterwards.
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
