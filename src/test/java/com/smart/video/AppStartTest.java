/*
 * Boots the application from its manifest under Robolectric and checks that the launcher intent
 * resolves to WelcomeActivity. After starting it and running half a second of main-looper time,
 * exactly one network receiver of the module manager is registered.
 */
package com.smart.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationComesUpAndLauncherOpens() {
        // Robolectric creates the application class named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppBootstrap);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.smart.video");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertTrue(welcome instanceof WelcomeActivity);
        // the module manager listens for network changes once, half a second after start
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Receivers are matched by the nested class's name, so the test needs no access to that
        // class; a count of exactly one proves a single registration.
        int listeners = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver().getClass().getName().equals("com.smart.video.download.ModuleManager$NetworkReceiver")) {
                listeners++;
            }
        }
        assertEquals(1, listeners);
    }
}
