package lab.com.commonview.transition;

import android.app.ActivityOptions;
import android.view.View;

public class SceneOptions {

    /** the next activity grows out of the given part of {@code source} */
    public static ActivityOptions makeScaleUpAnimation(View source, int startX, int startY, int width, int height) {
        return ActivityOptions.makeScaleUpAnimation(source, startX, startY, width, height);
    }
}
