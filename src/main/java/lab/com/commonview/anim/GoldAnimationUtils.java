package lab.com.commonview.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

public class GoldAnimationUtils {

    /** a pulse of the reward icon (scale 1 -> 1.2 -> 1) over {@code duration} ms, repeated if asked */
    public static AnimatorSet createRewardAnimator(Context context, View view, boolean repeat, long duration) {
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.2f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.2f, 1f);
        for (ValueAnimator a : new ValueAnimator[]{x, y}) {
            a.setDuration(duration);
            a.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{x, y});
        return set;
    }
}
