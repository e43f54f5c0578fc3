package testsupport;

import android.os.Environment;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;
import video.perfection.com.commonbusiness.user.UserManager;

/**
 * Starts the stand-in API server (stubs/server) in-process on a free port, points the app's one
 * host setting {@code smartvideo.server.url} at it, gives the host a phone's device (see
 * {@link #phoneHost()}), starts the app logged out, and stops the server afterwards.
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
        // the app keeps its session in statics, which outlive a test: a session an earlier test's server issued is
        // unknown to this one, whose answers would log the user out in the middle of this test
        UserManager.getInstance().setLoggedIn(false);
        UserManager.getInstance().setUserToken(null);
        UserManager.getInstance().setUserId("");
        UserManager.getInstance().clearUserInfo();
        // so does the home feed's record of the channels it has shown, which makes a new start show the cached page only
        video.perfection.com.playermodule.player.PlayerFragmentForSquareContainer.navStates.clear();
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
