/*
 * Holds the three icons of the post-play row: a replay icon and two share logos chosen by region.
 * They are built in code after inflation, with the middle one centred and the others placed left
 * and right of it by id. The icons start at zero scale and not clickable. show enables clicks and
 * plays the entrance AnimatorSet from AnimUtils; hide either plays the matching exit set or, if
 * requestHide was not called, snaps the icons to zero scale and the view to zero alpha. isShow
 * changes when an animation ends or on a snap hide, and it gates both show and hide.
 */
package video.perfection.com.playercore.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.task.AnimUtils;
import video.perfection.com.playermodule.R;

public class VideoShareContentView extends RelativeLayout {
    private ImageView iView1;
    private ImageView iView2;
    private ImageView iView3;
    /**
     * First and second AnimatorSet returned by AnimUtils.playGroupEntrance; their end listeners
     * set isShow.
     */
    private AnimatorSet captionRestoreAni;
    private AnimatorSet captionHideAni;
    /**
     * Becomes true only when the entrance animation ends, so hide does nothing while that
     * animation is still running.
     */
    private boolean isShow = false;
    /**
     * One-shot flag: the next hide animates out, then the flag is reset.
     */
    private boolean requestHide = false;
    /**
     * Zero scale keeps the icons invisible until the entrance animation grows them.
     */
    private float initScale = 0f;

    private int anim_duration = 700;
    private int anim_exit_duration = 200;
    private int icon_margin_h = 20;
    /**
     * Fixed view ids let the RelativeLayout rules place the outer icons against the middle one.
     */
    private int id_one = 1;
    private int id_two = 2;
    private int id_three = 3;

    /**
     * The tip layer's replay icon calls this before showTip, whose resetTipViews then hides the
     * row with the exit animation.
     */
    public void requestHide() {
        requestHide = true;
    }

    public VideoShareContentView(Context context) {
        super(context);
    }

    public VideoShareContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The icons are created here rather than in the constructors, so they exist once XML
        // inflation finishes, which is when the tip layer looks them up.
        iView1 = new ImageView(getContext());
        iView2 = new ImageView(getContext());
        iView3 = new ImageView(getContext());
        iView1.setImageResource(R.mipmap.kg_add_replay_white);
        iView2.setImageResource(RegionConfig.getInstance().isNews() ? R.mipmap.ic_whatsapp_logo : R.mipmap.ic_facebook_logo);
        iView3.setImageResource(RegionConfig.getInstance().isNews() ? R.mipmap.ic_viber_logo : R.mipmap.ic_line_logo);
        iView1.setId(id_one);
        iView2.setId(id_two);
        iView3.setId(id_three);
        LayoutParams p1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams p2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams p3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p1.addRule(RelativeLayout.LEFT_OF, id_two);
        p1.addRule(RelativeLayout.CENTER_VERTICAL);
        p2.addRule(RelativeLayout.CENTER_IN_PARENT);
        p3.addRule(RelativeLayout.RIGHT_OF, id_two);
        p3.addRule(RelativeLayout.CENTER_VERTICAL);
        // Only the middle icon has horizontal margins; the tip layer's updateLayout replaces them
        // later.
        p2.leftMargin = icon_margin_h;
        p2.rightMargin = icon_margin_h;
        iView1.setLayoutParams(p1);
        iView2.setLayoutParams(p2);
        iView3.setLayoutParams(p3);
        iView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iView1.setScaleX(initScale);
        iView1.setScaleY(initScale);
        iView2.setScaleX(initScale);
        iView2.setScaleY(initScale);
        iView3.setScaleX(initScale);
        iView3.setScaleY(initScale);
        iView1.setClickable(false);
        iView2.setClickable(false);
        iView3.setClickable(false);
        addView(iView1);
        addView(iView2);
        addView(iView3);
        initAnim();
        disableClicks();
    }

    private void initAnim() {
        AnimatorSet[] sets = AnimUtils.playGroupEntrance(this, iView1, iView2, iView3);
        captionRestoreAni = sets[0];
        captionHideAni = sets[1];
        captionRestoreAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isShow = true;
            }
        });
        captionHideAni.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isShow = false;
            }
        });
    }

    public void show() {
        // In Android, cancelling a running animator also calls its end listener, which sets isShow
        // to false, so the entrance then plays again.
        if (captionHideAni.isStarted()) {
            captionHideAni.cancel();
        }
        if (!isShow) {
            iView1.setClickable(true);
            iView2.setClickable(true);
            iView3.setClickable(true);
            captionRestoreAni.start();
        }
    }

    public void hide() {
        if (isShow) {
            disableClicks();
            if (requestHide) {
                requestHide = false;
                captionHideAni.start();
            } else {
                // Without a request the row is cleared at once, and isShow is set here because no
                // end listener will run.
                isShow = false;
                iView1.setScaleY(0);
                iView1.setScaleX(0);
                iView2.setScaleY(0);
                iView2.setScaleX(0);
                iView3.setScaleY(0);
                iView3.setScaleX(0);
                setAlpha(0);
            }
        }
    }

    /**
     * Also called by the tip layer after it sets click listeners, since setting a listener makes a
     * view clickable.
     */
    public void disableClicks() {
        iView1.setClickable(false);
        iView2.setClickable(false);
        iView3.setClickable(false);
    }

    public ImageView getIvOne() {
        return iView1;
    }

    public ImageView getIvTwo() {
        return iView2;
    }

    public ImageView getIvThree() {
        return iView3;
    }
}
