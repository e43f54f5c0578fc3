/*
 * One platform's login: started from an activity, then fed that activity's results.
 */
package com.video.chuhai.base;

import android.app.Activity;
import android.content.Intent;

public interface ILoginProd {

    void login(Activity context, ILoginCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
