/*
 * Host contract for player transitions: it builds an Animator per transition code, takes progress
 * updates, and reports its mode and hit height; the MODE constants alias TRANSITION_1 to
 * TRANSITION_4.
 */
package video.perfection.com.playermodule.player;

import android.animation.Animator;

public interface PlayerTransitionHost {
    int TRANSITION_1 = 1;
    int TRANSITION_2 = 2;
    int TRANSITION_3 = 3;
    int TRANSITION_4 = 4;
    int TRANSITION_5 = 5;

    int MODE_1 = TRANSITION_1;
    int MODE_2 = TRANSITION_2;
    int MODE_3 = TRANSITION_3;
    int MODE_4 = TRANSITION_4;

    Animator createTransitionAnimator(int transition);

    void onTransitionProgress(float offset, int section, boolean forward);

    int getTransitionMode();

    int getDisplayHitHeigh();
}
