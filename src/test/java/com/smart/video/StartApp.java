package com.smart.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import testsupport.StubServerRule;

/**
 * The README's start command (not part of the test run): starts the stand-in API server and gives
 * the host a phone's device before Robolectric creates the manifest's Application, opens the
 * LAUNCHER activity through its MAIN/LAUNCHER intent, follows the activities it starts, and prints
 * the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(Integer.getInteger("smartvideo.server.port", 0));
        System.setProperty(StubServerRule.URL_PROPERTY, server.baseUrl());
        StubServerRule.phoneHost();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws InterruptedException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int i = 0; intent != null && i < 5; i++) {
            activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // the server's answers arrive on other threads: let the looper run them for a few seconds
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView());
            }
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

    /** The texts on screen: shown and not scrolled or clipped out (a ViewPager's other pages). */
    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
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
