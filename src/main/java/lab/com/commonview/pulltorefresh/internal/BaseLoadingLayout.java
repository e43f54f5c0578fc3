/*
 * Builds the pull-to-refresh header or footer view. The constructor inflates a fixed layout, picks
 * labels, gravity and a loading image from the mode, orientation and styled attributes, then calls
 * reset() to reach the idle state. The owning pull view then drives it through the show and reset
 * methods and feeds it scroll, offset and touch data. Each state change sets the label text and
 * then calls one of the abstract hooks, so a subclass can animate its image. The isBottomLoad
 * flag, set once from the mode, turns off the image area, the loading drawable and the last-update
 * tip for end-side loaders, while a separate tip view can slide in over the refresh row.
 */
package lab.com.commonview.pulltorefresh.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lab.com.commonview.R;
import lab.com.commonview.pulltorefresh.LoadingLayoutInterface;
import lab.com.commonview.pulltorefresh.PullToRefresh;
import video.yixia.tv.lab.util.DensityUtils;

@SuppressLint("ViewConstructor")
public abstract class BaseLoadingLayout extends FrameLayout implements LoadingLayoutInterface {

    static final String TAG = "PullToRefresh-LoadingLayout";

    private Context context;
    /**
     * Minimum time in milliseconds a refresh stays on screen; getRefreshTimeRemaining counts down
     * from it.
     */
    private static final int MIN_DISPLAY_TIME = 1500;

    protected final PullToRefresh.Mode mode;
    protected final PullToRefresh.Orientation orientation;

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;
    private CharSequence lastUpdatedLabel;

    /**
     * Wall-clock time set by showRefreshing; it stays 0 until the first refresh.
     */
    private long refreshStartTime;

    protected PullBezier2View pullEllipseView;

    protected FrameLayout innerLayout;
    private LinearLayout refreshLayout;
    protected FrameLayout imageLayout;
    protected final TextView headerTextView;
    protected final ImageView loadingImage;
    private TextView lastUpdateTextView;

    protected int headerScroll;// current scroll offset of the header
    /**
     * Running slide animation of the last-update tip, or null; it is cancelled before each new
     * show or hide so two sets never move the same views.
     */
    private AnimatorSet lastUpdateAnimatorSet;

    /**
     * True only for PULL_FROM_END; then the image area is hidden, loading drawables are ignored
     * and reset skips onResetImpl.
     */
    protected boolean isBottomLoad;

    /**
     * Touch x from the owner, passed on in setPullOffset as the ellipse view's assist point.
     */
    private float userTouchXPosition;

    public BaseLoadingLayout(Context context, PullToRefresh.Mode mode, PullToRefresh.Orientation orientation, TypedArray attrs) {
        super(context);

        headerScroll = 0;
        isBottomLoad = false;

        this.mode = mode;
        this.context = context;
        this.orientation = orientation;

        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_style_2, this);
        pullEllipseView = (PullBezier2View) findViewById(R.id.pull_ellipse_view);
        innerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        refreshLayout = (LinearLayout) innerLayout.findViewById(R.id.refresh_layout);
        imageLayout = (FrameLayout) innerLayout.findViewById(R.id.pull_down_refresh_image_layout);
        headerTextView = (TextView) innerLayout.findViewById(R.id.pull_to_refresh_text);
        loadingImage = (ImageView) innerLayout.findViewById(R.id.pull_down_refresh_cycle_img);
        lastUpdateTextView = (TextView) findViewById(R.id.update_tip_tx);

        // The refresh row is measured before layout; its second measured value becomes both the
        // ellipse view's minimum full-colour height and the tip's height, so the tip covers the
        // same height as the row it replaces.
        int[] values = DensityUtils.measureView(refreshLayout);
        pullEllipseView.setMiniFullColorHeight(values[1]);
        ViewGroup.LayoutParams lParams = lastUpdateTextView.getLayoutParams();
        if (lParams != null) {
            lParams.height = values[1];
            lastUpdateTextView.setLayoutParams(lParams);
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();

        // The end loader is pinned to the top or left of its frame and the start header to the
        // bottom or right; gravity is only changed when the inner frame has layout params.
        switch (mode) {
            case PULL_FROM_END:
                if(lp != null) {
                    lp.gravity = orientation == PullToRefresh.Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
                }
                // Load in labels
                pullLabel = context.getString(R.string.pull_up_to_load);
                refreshingLabel = context.getString(R.string.tip_loading);
                releaseLabel = context.getString(R.string.release_to_load);
                // This must be set here, before setLoadingDrawable and reset run below, because
                // both read it.
                isBottomLoad = true;
                break;
            default:
                if(lp != null) {
                    lp.gravity = orientation == PullToRefresh.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                }
                // Load in labels
                pullLabel = context.getString(R.string.pull_to_refresh);
                refreshingLabel = context.getString(R.string.refreshing);
                releaseLabel = context.getString(R.string.release_to_refresh);
                isBottomLoad = false;
                break;
        }

        // Try and get defined drawable from Attrs
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
            if (null != background) {
                BackgroundCompat.setBackground(this, background);
            }
        }

        // Try and get defined text appearance from Attrs
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
            TypedValue styleID = new TypedValue();
            attrs.getValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance, styleID);
            setTextAppearance(styleID.data);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance)) {
            TypedValue styleID = new TypedValue();
            attrs.getValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance, styleID);
        }

        // Text Color attrs!
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
            if (null != colors) {
                setTextColor(colors);
            }
        }

        // Try and get defined drawable from Attrs
        Drawable imageDrawable = null;
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }

        // Mode specific drawables override the generic one
        switch (mode) {
            case PULL_FROM_END:
                if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableEnd)) {
                    imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableEnd);
                } else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableBottom)) {
                    AttrDeprecationWarner.warnDeprecation("ptrDrawableBottom", "ptrDrawableEnd");
                    imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableBottom);
                }
                break;
            default:
                if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)) {
                    imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
                } else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableTop)) {
                    AttrDeprecationWarner.warnDeprecation("ptrDrawableTop", "ptrDrawableStart");
                    imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableTop);
                }
                break;
        }

        // If we don't have a user defined drawable, load the default
        if (null == imageDrawable) {
            try {
                imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());

            } catch (Resources.NotFoundException e) {
            }

            if(imageDrawable == null) {
                imageDrawable = new ColorDrawable(Color.WHITE);
            }
        }

        // Set Drawable
        if (null != imageDrawable) {
            setLoadingDrawable(imageDrawable);
        }

        // Puts the view in its idle state. For non-bottom modes this calls onResetImpl before the
        // subclass constructor body and field initializers have run, so an override sees its own
        // fields before they are initialized.
        reset();
    }

    public final void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    /**
     * Size of the inner content along the pull axis: width for horizontal, height otherwise. It is
     * 0 until the inner frame has been laid out.
     */
    public final int getContentSize() {
        switch (orientation) {
            case HORIZONTAL:
                return innerLayout.getWidth();
            case VERTICAL:
            default:
                return innerLayout.getHeight();
        }
    }

    /**
     * Only VISIBLE views become INVISIBLE, so a GONE image area stays GONE; restoreVisibility
     * undoes exactly this change.
     */
    public final void hideContent() {
        if(View.VISIBLE == headerTextView.getVisibility()) {
            headerTextView.setVisibility(View.INVISIBLE);
        }
        if(View.VISIBLE == imageLayout.getVisibility()) {
            imageLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setUserTouchXPosition(float x) {
        userTouchXPosition = x;
    }
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void setHeaderScroll(int scrollY) {
        headerScroll = scrollY;
    }

    /**
     * Stretches the ellipse view to the full pull distance and lifts the inner content by half of
     * the part of the pull that exceeds its height. Example: offset -300 with a 100px inner frame
     * gives negOffset 200 and a bottom margin of 100, while a pull of 80 gives a negative value
     * and a margin of 0. The sign of offset is ignored.
     */
    public final void setPullOffset(int offset) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) innerLayout.getLayoutParams();
        int contentHeight = innerLayout.getHeight();
        int negOffset = Math.abs(offset) - contentHeight;
        lp.bottomMargin = negOffset < 0 ? 0 : negOffset >> 1;
        innerLayout.setLayoutParams(lp);
        pullEllipseView.setAssistPoint((int) userTouchXPosition);
        ViewGroup.LayoutParams layoutParams = pullEllipseView.getLayoutParams();
        layoutParams.height = Math.abs(offset);
        pullEllipseView.setLayoutParams(layoutParams);
    }

    public final void showPullLabel() {
        if (headerTextView != null) {
            headerTextView.setText(pullLabel);
        }
        onPullResetImpl(); // Call back
    }

    public final void showRefreshing() {
        if (headerTextView != null) {
            headerTextView.setText(refreshingLabel);
        }
        onRefreshingImpl(); // Call back
        // The start time is taken after the callback, so time spent in onRefreshingImpl does not
        // count toward the minimum display time.
        refreshStartTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds left until the refresh has been shown for MIN_DISPLAY_TIME. Example: 400ms
     * after showRefreshing it returns 1100. After 2000ms, or when elapsed time is 0 or less, it
     * returns 0.
     */
    public long getRefreshTimeRemaining() {
        long timeToDisplay = System.currentTimeMillis() - refreshStartTime;

        if (timeToDisplay > 0) {
            if (timeToDisplay <= MIN_DISPLAY_TIME) {
                timeToDisplay = MIN_DISPLAY_TIME - timeToDisplay;
            } else {
                timeToDisplay = 0;
            }
        } else {
            timeToDisplay = 0;
        }
        return timeToDisplay;
    }

    public final void showReleaseLabel() {
        if (headerTextView != null) {
            headerTextView.setText(releaseLabel);
        }

        onReleaseImpl(); // Call back
    }

    /**
     * Returns to the pull label. For end loaders it only hides the image area with GONE. Otherwise
     * it shows the image area, hides the tip at once and lets the subclass stop its animation.
     */
    public final void reset() {
        if (headerTextView != null) {
            headerTextView.setText(pullLabel);
        }
        if (isBottomLoad) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            setLastUpdateViewShowOrNot(false);
            onResetImpl(); // Call back
        }
    }

    /**
     * Like reset, but without the subclass hook, and with no effect at all for end loaders.
     */
    public final void resetPullLabel() {
        if (!isBottomLoad) {
            if (headerTextView != null) {
                headerTextView.setText(pullLabel);
            }
            imageLayout.setVisibility(View.VISIBLE);
            setLastUpdateViewShowOrNot(false);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        this.lastUpdatedLabel = label;
    }

    /**
     * The text is refreshed first, and a null label is shown as empty. Cancelling a running set
     * also fires its end listener, which makes the refresh row INVISIBLE. The hide branch runs
     * after that, so its VISIBLE state and zero translations win.
     */
    public void setLastUpdateViewShowOrNot(boolean showLastUpdate) {
        lastUpdateTextView.setText(lastUpdatedLabel == null ? "" : lastUpdatedLabel);
        if (lastUpdateAnimatorSet != null) {
            lastUpdateAnimatorSet.cancel();
            lastUpdateAnimatorSet = null;
        }
        if (showLastUpdate) {
            startLastUpdateAnimation();
        } else {
            lastUpdateTextView.setVisibility(View.GONE);
            lastUpdateTextView.setTranslationY(0);
            refreshLayout.setTranslationY(0);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the tip up 200px into place while the refresh row slides 200px up out of view, both
     * over 400ms. The y value 1.19 of the curve's second control point makes the motion overshoot
     * slightly before settling. On end the row is hidden and both translations are reset, leaving
     * the tip in its resting place.
     */
    private void startLastUpdateAnimation() {
        lastUpdateTextView.setTranslationY(200);
        lastUpdateTextView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorIn = ObjectAnimator.ofFloat(lastUpdateTextView, "translationY", 200, 0f);
        ObjectAnimator objectAnimatorOut = ObjectAnimator.ofFloat(refreshLayout, "translationY", 0f, -200);
        lastUpdateAnimatorSet = new AnimatorSet();
        lastUpdateAnimatorSet.playTogether(objectAnimatorIn, objectAnimatorOut);
        lastUpdateAnimatorSet.setDuration(400);
        lastUpdateAnimatorSet.setInterpolator(PathInterpolatorCompat.create(0.23f, 0.66f, 0.37f, 1.19f));
        lastUpdateAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Lets the subclass stop its refresh animation as the tip starts to cover the row.
                onLastUpdateAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                refreshLayout.setVisibility(View.INVISIBLE);
                refreshLayout.setTranslationY(0);
                lastUpdateTextView.setTranslationY(0);
            }
        });
        lastUpdateAnimatorSet.start();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        if (!isBottomLoad) {
            loadingImage.setImageDrawable(imageDrawable);
            onLoadingDrawableSet(imageDrawable);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        headerTextView.setTypeface(tf);
    }

    /**
     * Callbacks for derivative Layouts
     */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onLastUpdateAnimationStart();

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void onPullResetImpl();

    protected abstract void onRefreshingImpl();

    protected abstract void onReleaseImpl();

    protected abstract void onResetImpl();

    /**
     * Used by the constructor only when no drawable attribute applies.
     */
    protected abstract int getDefaultDrawableResId();

    /**
     * Reverses hideContent; the image area is left alone for end loaders, where reset keeps it
     * GONE.
     */
    public final void restoreVisibility() {
        if(View.INVISIBLE == headerTextView.getVisibility()) {
            headerTextView.setVisibility(View.VISIBLE);
        }
        if (!isBottomLoad) {
            if(View.INVISIBLE == imageLayout.getVisibility()) {
                imageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTextAppearance(int value) {
        if (null != headerTextView) {
            headerTextView.setTextAppearance(getContext(), value);
        }
    }

    /**
     * Set the text color of the header text.
     *
     * @param color - Color to set text to be
     */
    private void setTextColor(ColorStateList color) {
        if (null != headerTextView) {
            headerTextView.setTextColor(color);
        }
    }

}
