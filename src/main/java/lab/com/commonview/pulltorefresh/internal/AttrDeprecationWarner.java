package lab.com.commonview.pulltorefresh.internal;

import android.util.Log;

public class AttrDeprecationWarner {

    public static void warnDeprecation(String deprecated, String replacement) {
        Log.w("PullToRefresh", "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
    }
}
