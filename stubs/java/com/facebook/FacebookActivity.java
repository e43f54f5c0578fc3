package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's FacebookActivity, the screen a login or share goes through. No
 * Facebook service can be reached here, so it answers at once as Facebook would for the test
 * account: a login returns that account's token and user id, a share returns a post id.
 */
public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.login";
    public static final String ACTION_SHARE = "com.facebook.share";
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.access_token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_POST_ID = "com.facebook.post_id";
    /** The test account this stand-in signs in. */
    public static final String TEST_USER_ID = "fb_test_10001";
    public static final String TEST_TOKEN = "fb-test-token-10001";
    public static final String TEST_NAME = "Facebook Tester";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (ACTION_LOGIN.equals(getIntent().getAction())) {
            result.putExtra(EXTRA_ACCESS_TOKEN, TEST_TOKEN);
            result.putExtra(EXTRA_USER_ID, TEST_USER_ID);
        } else {
            result.putExtra(EXTRA_POST_ID, TEST_USER_ID + "_" + System.currentTimeMillis());
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
