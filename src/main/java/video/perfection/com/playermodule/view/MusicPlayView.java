/*
 * An animated music badge: a poster image spins without end while two note views drift along a
 * curved path, fading in and out, growing and tilting. Both kinds of animation start when the
 * window gains focus and stop when it loses focus or the view is detached; startAnimations and
 * stopAnimations can also be called directly. The two notes run on the same two-second track, with
 * the first delayed by half a cycle so they alternate.
 */
package video.perfection.com.playermodule.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.util.DensityUtils;

public class MusicPlayView extends FrameLayout {
    private ImageView posterImg;
    private View noteIcon;
    private View noteIconB;
    private AnimatorSet notesAnimator;
    private RotateAnimation rotateAnimation;
    /**
     * Length in ms of one note cycle; half of it is also the offset between the two notes.
     */
    private static long TRACK_DURATION = 2000;

    public MusicPlayView(@NonNull Context context) {
        this(context, null);
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bb_friends_music_animation_view, this, true);
        posterImg = (ImageView) findViewById(R.id.id_bb_friends_music_poster_img);
        noteIcon = findViewById(R.id.id_bb_friends_music_icon);
        noteIconB = findViewById(R.id.id_bb_friends_music_icon_b);
        initRotation();
        initNotes();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Gaining focus restarts both animations; losing it stops them so nothing runs while
            // another window is on top.
            if (notesAnimator != null && rotateAnimation != null) {
                startAnimations();
            }
        } else {
            stopAnimations();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animations once the view leaves the window.
        stopAnimations();
    }

    public ImageView getPosterImgView() {
        return posterImg;
    }

    private void initRotation() {
        // One full turn about the image centre every 4 s, linear and repeating without end.
        rotateAnimation = new RotateAnimation(0, 360,
                                              RotateAnimation.RELATIVE_TO_SELF, 0.5f,//centerX
                                              RotateAnimation.RELATIVE_TO_SELF, 0.5f);//centerY
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(4000);
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startAnimations() {
        if (posterImg != null && rotateAnimation != null) {
            // Clearing first keeps repeated calls from stacking, and the rotation restarts from 0
            // degrees.
            posterImg.clearAnimation();
            posterImg.startAnimation(rotateAnimation);
        }

        if (notesAnimator != null) {
            // Starting the set again also replays note A's half-cycle delay.
            notesAnimator.start();
        }
    }

    public void stopAnimations() {
        if (posterImg != null) {
            posterImg.clearAnimation();
        }
        if (notesAnimator != null) {
            // cancel stops the note set where it is; the poster's rotation is cleared above.
            notesAnimator.cancel();
        }
    }

    private void initNotes() {
        NoteAnimator noteAnimator = new NoteAnimator(getContext(), noteIcon, 0);
        noteAnimator.buildAnimator();
        // Delays note A by 1000 ms (2000 / 2) so the two notes are half a cycle apart.
        noteAnimator.getAnimator().setStartDelay(TRACK_DURATION / 2);
        NoteAnimator noteAnimatorB = new NoteAnimator(getContext(), noteIconB, 1);
        noteAnimatorB.buildAnimator();
        notesAnimator = new AnimatorSet();
        notesAnimator.playTogether(noteAnimator.getAnimator(), noteAnimatorB.getAnimator());
    }

    /**
     * Builds one note's looping set: position along a fixed curve plus alpha, scale and rotation
     * tracks, all of the same length.
     */
    private static class NoteAnimator {
        private final Context context;
        private final View noteView;
        private PathMeasure pathMeasure;
        private Path path;
        private float progress;
        private float[] position;
        private float[] tangent;
        private float pathLength;
        private AnimatorSet animatorSet;
        private final int noteIndex;

        NoteAnimator(Context context, View noteView, int noteIndex) {
            this.context = context;
            this.noteView = noteView;
            this.noteIndex = noteIndex;
            initPath();
        }

        public Animator getAnimator() {
            return animatorSet;
        }

        private void initPath() {
            position = new float[2];
            tangent = new float[2];
            path = new Path();
            // Measured on an empty path here; buildAnimator calls setPath after adding segments,
            // because PathMeasure reads the path only when it is set.
            pathMeasure = new PathMeasure(path, false);
        }

        void buildAnimator() {
            int characterWidth = DensityUtils.dip2px(context, 65);
            int iconHeight = DensityUtils.dip2px(context, 80);
            // The curve runs from (40 dp, 65 dp) through control point (0, 65 dp) to about (13 dp,
            // 0). At 3 px per dp that is (120, 195) via (0, 195) to (40, 0), a bow to the left
            // while rising.
            path.moveTo(iconHeight / 2, characterWidth);
            path.quadTo(0, characterWidth, iconHeight / 6, 0);
            pathMeasure.setPath(path, false);
            // The length is cached so each frame only scales it by progress.
            pathLength = pathMeasure.getLength();
            long duration = TRACK_DURATION / 1;

            // Animates from 0 to 2 and halves the value, giving progress 0 to 1 over one cycle; a
            // value of 1.0 puts the note at half the path length.
            ValueAnimator locationAnimator = ValueAnimator.ofFloat(0, 2.0f);
            locationAnimator.setDuration(duration);
            locationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            locationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            locationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    progress = value / 2.0f;
                    // The position is written into the reused array and applied as translation, so
                    // the curve is measured from the note's laid-out place.
                    pathMeasure.getPosTan(pathLength * progress, position, tangent);
                    noteView.setTranslationX(position[0]);
                    noteView.setTranslationY(position[1]);
                }
            });

            // Fades in to full at mid-cycle and back out, so each note appears and vanishes along
            // its track.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(noteView, "alpha", 0f, 1f,
                    0f);
            alphaAnimator.setDuration(duration);
            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);

            // Grows to 1.5x at mid-cycle and ends at 1.2x before the restart snaps it back to 1x.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(noteView, "scaleX", 1f, 1.5f,
                    1.2f);
            scaleX.setDuration(duration);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleX.setRepeatMode(ObjectAnimator.RESTART);

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(noteView, "scaleY", 1f, 1.5f,
                    1.2f);
            scaleY.setDuration(duration);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatMode(ObjectAnimator.RESTART);

            // Tilts up to 60 degrees at mid-cycle and back again.
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(noteView, "rotation",
                    0,
                    60,
                    0);
            rotateAnimator.setDuration(duration);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

            animatorSet = new AnimatorSet();
            // AnimatorSet.setInterpolator applies to every child, so all five tracks advance
            // linearly and stay in step.
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.playTogether(locationAnimator, alphaAnimator, scaleX,
                    scaleY,
                    rotateAnimator);
        }
    }
}
