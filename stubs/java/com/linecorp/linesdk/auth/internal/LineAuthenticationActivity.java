package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the LINE SDK's login screen. LINE cannot be reached here, so it answers at once as
 * LINE would for the test account (profile picture on the stand-in server). Without a channel id
 * the login fails, as LINE's does.
 */
public class LineAuthenticationActivity extends Activity {
    public static final String EXTRA_CHANNEL_ID = "line.channelId";
    public static final String EXTRA_APP_AUTH = "line.appAuth";
    public static final String EXTRA_USER_ID = "line.userId";
    public static final String EXTRA_DISPLAY_NAME = "line.displayName";
    public static final String EXTRA_PICTURE_URL = "line.pictureUrl";
    public static final String EXTRA_STATUS_MESSAGE = "line.statusMessage";
    public static final String EXTRA_ACCESS_TOKEN = "line.accessToken";
    public static final String EXTRA_ERROR = "line.error";
    /** The test account this stand-in signs in. */
    public static final String TEST_USER_ID = "line_test_10003";
    public static final String TEST_DISPLAY_NAME = "LINE Tester";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        String channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        if (channelId == null || channelId.length() == 0) {
            result.putExtra(EXTRA_ERROR, "invalid channel id");
        } else {
            result.putExtra(EXTRA_USER_ID, TEST_USER_ID)
                    .putExtra(EXTRA_DISPLAY_NAME, TEST_DISPLAY_NAME)
                    .putExtra(EXTRA_PICTURE_URL, System.getProperty("smartvideo.server.url", "http://127.0.0.1/") + "files/avatar_line.png")
                    .putExtra(EXTRA_STATUS_MESSAGE, "")
                    .putExtra(EXTRA_ACCESS_TOKEN, "line-test-token-10003");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
