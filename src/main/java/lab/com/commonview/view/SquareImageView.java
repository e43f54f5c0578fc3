/*
 * Makes an ImageView square by passing its width spec as the height spec, so the height is
 * measured under the same constraint as the width.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** an image view as tall as it is wide */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
