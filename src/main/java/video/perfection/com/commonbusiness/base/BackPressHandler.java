/*
 * Declares back-press and key-down callbacks that return booleans, plus an integer identity.
 */
package video.perfection.com.commonbusiness.base;

import android.view.KeyEvent;

public interface BackPressHandler {
    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    int provideIdentity();
}
