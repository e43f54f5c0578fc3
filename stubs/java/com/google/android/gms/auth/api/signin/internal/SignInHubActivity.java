package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Play services' sign-in screen. Google's servers cannot be reached here, so it
 * answers at once as Google would for the test account: its id, and its name and photo (on the
 * stand-in server) when the profile was asked for, and its email when that was asked for.
 */
public class SignInHubActivity extends Activity {
    public static final String EXTRA_EMAIL = "signin.requestEmail";
    public static final String EXTRA_PROFILE = "signin.requestProfile";
    public static final String EXTRA_ID = "signin.id";
    public static final String EXTRA_NAME = "signin.displayName";
    public static final String EXTRA_EMAIL_ADDRESS = "signin.email";
    public static final String EXTRA_PHOTO = "signin.photoUrl";
    /** The test account this stand-in signs in. */
    public static final String TEST_ID = "google_test_10002";
    public static final String TEST_NAME = "Google Tester";
    public static final String TEST_EMAIL = "google.tester@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra(EXTRA_ID, TEST_ID);
        if (getIntent().getBooleanExtra(EXTRA_PROFILE, false)) {
            result.putExtra(EXTRA_NAME, TEST_NAME);
            result.putExtra(EXTRA_PHOTO, System.getProperty("smartvideo.server.url", "http://127.0.0.1/") + "files/avatar_google.png");
        }
        if (getIntent().getBooleanExtra(EXTRA_EMAIL, false)) {
            result.putExtra(EXTRA_EMAIL_ADDRESS, TEST_EMAIL);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
