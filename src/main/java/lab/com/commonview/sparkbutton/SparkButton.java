/*
 * A FrameLayout that centres one ImageView and is its own click listener. Each tap flips checked,
 * plays a 300ms scale pop (0.6 to 1.2 to 1) when the button becomes checked, and then reports the
 * new state to the listener. setChecked changes only the flag, with no animation or callback.
 */
package lab.com.commonview.sparkbutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A like button: a tap flips its checked state, pops the icon and tells the listener.
 */
public class SparkButton extends FrameLayout implements View.OnClickListener {

    private final ImageView imageView;
    private boolean checked;
    private SparkClickListener listener;

    public SparkButton(Context context) {
        this(context, null);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this);
    }

    public void setEventListener(SparkClickListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onClick(View v) {
        // The state flips first, so both the pop and the listener see the new value.
        setChecked(!checked);
        if (checked) {
            AnimatorSet pop = new AnimatorSet();
            pop.playTogether(ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.6f, 1.2f, 1f),
                    ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.6f, 1.2f, 1f));
            pop.setDuration(300).start();
        }
        // The listener is optional.
        if (listener != null) {
            listener.onSparkClick(this, imageView, checked);
        }
    }
}
