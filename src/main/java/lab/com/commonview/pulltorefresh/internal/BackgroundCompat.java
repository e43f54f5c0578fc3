package lab.com.commonview.pulltorefresh.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BackgroundCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
