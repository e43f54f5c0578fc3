/*
 * Defines a comment item animation contract: bind it to a CommentBean, a listener and a delay,
 * then start, stop or reset it.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;

import video.perfection.com.commonbusiness.model.CommentBean;

public interface CommentItemAnimator {
    boolean isAnimating();

    void start();

    void stop();
    
    void reset();

    void bind(CommentBean bean, AutoScrollItemView.ItemActionListener listener, int delay);

    Animator getNextAnimator();
}
