/*
 * Receives the tapped button, its icon view and the new checked state.
 */
package lab.com.commonview.sparkbutton;

import android.widget.ImageView;

public interface SparkClickListener {
    void onSparkClick(SparkButton button, ImageView imageView, boolean checked);
}
