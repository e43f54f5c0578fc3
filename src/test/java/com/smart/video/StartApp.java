package com.smart.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test run): starts the stand-in API server, lets
 * Robolectric create the manifest's Application and open the LAUNCHER activity through its
 * MAIN/LAUNCHER intent, follows the activities it starts, and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start(Integer.getInteger("smartvideo.server.port", 0));
        System.setProperty("smartvideo.server.url", server.baseUrl());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            for (int i = 0; intent != null && i < 5; i++) {
                activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                ShadowLooper.idleMainLooper();
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
