/*
 * Answers switch queries by numeric tag with the text "true" or "false": tag 1 reads a static flag
 * and tag 2 combines two app config values. Any other tag gives null. getString delegates with sub
 * 0 and no format, which formatString does not use. The bundle builders return null and the page
 * and URL methods do nothing.
 */
package com.smart.video.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanvevio.core.precache.ExtendedComponentRouter;

import com.kg.v1.util.AppConfig;
import com.kg.v1.util.SwitchFlags;

public class SwitchProvider extends BaseStatsCallback implements ExtendedComponentRouter {

    @Override
    public String getString(int tag) {
        return formatString(tag, 0, null);
    }

    @Override
    public String formatString(int tag, int sub, String format) {
        String result = null;
        switch (tag) {
            case 1:
                result = SwitchFlags.flagOne ? "true" : "false";
                break;
            case 2:
                // Tag 2 is true only when both keys are true: the second key, defaulting to true,
                // is read only when the first, defaulting to false, is on.
                boolean pluginOn = AppConfig.getInstance().getBoolean("kg_mp4_switch", false);
                if (pluginOn) {
                    pluginOn = AppConfig.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
                }

                result = pluginOn ? "true" : "false";
                break;
        }

        return result;
    }

    @Override
    public Bundle buildBundle(int tag, Bundle defaults) {
        return null;
    }

    @Override
    public Bundle buildBundleForContext(Context context, int tag, Bundle defaults) {
        return null;
    }

    @Override
    public void openPageWithBundle(Activity activity, Bundle data) {

    }

    @Override
    public void openUrl(Activity activity, String url) {

    }
}
