/*
 * One platform's share action: sends content from an activity, reports through a callback, and
 * receives activity results.
 */
package com.video.chuhai.base;

import android.app.Activity;
import android.content.Intent;

import com.video.chuhai.entity.ShareContent;

public interface IShareProd {

    void share(Activity activity, ShareContent content, IShareCallback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
