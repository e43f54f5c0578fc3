/*
 * Builds the pages' title bar in code as a FrameLayout of stacked layers: a full-size background
 * view, a 48dp back button at the start, a centred single-line title, a row of right-side views at
 * the end, and a divider along the bottom. Back clicks reach only the listener given to
 * setOnBackPressedListener. One stored click listener is shared by the right-side views, so the
 * order of calls decides which views get it. The background and the divider are shown and hidden
 * together to give a transparent bar over the page.
 */
package lab.com.commonview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The pages' title bar: a back button at the left, the title in the middle, optional views at the
 * right and a divider line at the bottom.
 */
public class SimpleCommNavUi extends FrameLayout {

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    private final ImageView backImg;
    private final TextView titleTx;
    private final LinearLayout rightContainer;
    private final View divider;
    /**
     * Added first so it sits beneath every other child; its colour, not the FrameLayout's own
     * background, is the bar's colour.
     */
    private final View container;
    private OnBackPressedListener backPressedListener;
    private TextView rightText;
    private ImageView rightImg;
    private OnClickListener rightClickListener;

    public SimpleCommNavUi(Context context) {
        this(context, null);
    }

    public SimpleCommNavUi(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleCommNavUi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 48dp button with 12dp padding on each side leaves a 24dp icon.
        int pad = dp(12);
        container = new View(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backImg = new ImageView(context);
        backImg.setPadding(pad, pad, pad, pad);
        backImg.setImageResource(android.R.drawable.ic_media_previous);
        backImg.setContentDescription("back");
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backPressedListener != null) {
                    backPressedListener.onBackPressed();
                }
            }
        });
        addView(backImg, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        titleTx = new TextView(context);
        titleTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTx.setTextColor(Color.BLACK);
        titleTx.setSingleLine(true);
        titleTx.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The 56dp margins keep the centred title clear of the 48dp back button.
        titleLp.leftMargin = titleLp.rightMargin = dp(56);
        addView(titleTx, titleLp);

        rightContainer = new LinearLayout(context);
        rightContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        // This height is 1 pixel, not 1dp; setBottomLine also takes pixels.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        // Only when attrs gave no minHeight, so the bar is never shorter than its 48dp buttons.
        if (getMinimumHeight() == 0) {
            setMinimumHeight(dp(48));
        }
    }

    /**
     * Converts dp to pixels and truncates the fraction; at density 2.75, dp(12) gives 33.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        backPressedListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleTx.setText(title);
    }

    public void setTitle(int resId) {
        titleTx.setText(resId);
    }

    public void setTitleColor(int color, int backImgRes) {
        titleTx.setTextColor(color);
        // A resource id of 0 keeps the current back icon.
        if (backImgRes != 0) {
            backImg.setImageResource(backImgRes);
        }
    }

    public void setTitleTextColor(int color, int backImgRes) {
        setTitleColor(color, backImgRes);
    }

    public void setBackImg(int resId) {
        backImg.setImageResource(resId);
    }

    public void setContainerBackground(int color) {
        container.setBackgroundColor(color);
    }

    /** shows or hides the bar's background (GONE: transparent bar over the page) */
    public void setBackgroundVisiable(int visibility) {
        // The back button, title and right views stay visible.
        container.setVisibility(visibility);
        divider.setVisibility(visibility);
    }

    /**
     * Overwrites the listener of every current right-side child, including views added by
     * addRightView with their own listener.
     */
    public void setRightViewClickListener(OnClickListener listener) {
        rightClickListener = listener;
        // Views made later by setRightImg or setRightText pick up the stored listener, but later
        // addRightView views do not.
        for (int i = 0; i < rightContainer.getChildCount(); i++) {
            rightContainer.getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setRightImg(int resId) {
        // Created on the first call and reused afterwards, so there is at most one right image;
        // views appear left to right in the order they are first created.
        if (rightImg == null) {
            rightImg = new ImageView(getContext());
            rightImg.setPadding(dp(12), dp(12), dp(12), dp(12));
            rightImg.setOnClickListener(rightClickListener);
            rightContainer.addView(rightImg, new LinearLayout.LayoutParams(dp(48), dp(48)));
        }
        rightImg.setImageResource(resId);
    }

    public void setRightText(String text, int colorRes) {
        if (rightText == null) {
            rightText = new TextView(getContext());
            rightText.setPadding(dp(12), 0, dp(12), 0);
            rightText.setGravity(Gravity.CENTER);
            rightText.setOnClickListener(rightClickListener);
            rightContainer.addView(rightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rightText.setText(text);
        // colorRes is a colour resource id, not a colour value.
        rightText.setTextColor(getResources().getColor(colorRes));
    }

    /** inflates {@code layoutRes} into the right side and returns it */
    public View addRightView(Context context, int layoutRes, OnClickListener listener) {
        // The container is passed only so the layout's own params are kept; each call appends one
        // more view.
        View view = LayoutInflater.from(context).inflate(layoutRes, rightContainer, false);
        // With a null listener the view gets no click handler, and the shared one is not applied
        // here either.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
        rightContainer.addView(view);
        return view;
    }

    public View addMoreItem(Context context, int layoutRes, OnClickListener listener) {
        return addRightView(context, layoutRes, listener);
    }

    public void setBottomLine(int color, int height) {
        divider.setBackgroundColor(color);
        // These are the FrameLayout params from the constructor, so the divider's bottom gravity
        // is kept and only its height in pixels changes.
        ViewGroup.LayoutParams lp = divider.getLayoutParams();
        lp.height = height;
        divider.setLayoutParams(lp);
    }

    public void showDivider() {
        divider.setVisibility(VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /** the light-on-dark variant: white title, transparent background, no divider */
    public void applyAlternateStyle() {
        // The back icon is left as it is; setTitleColor can swap it.
        titleTx.setTextColor(Color.WHITE);
        container.setBackgroundColor(Color.TRANSPARENT);
        divider.setVisibility(GONE);
    }

    /** redraws after the page changed colours */
    public void refreshUi() {
        // invalidate redraws the new colours and requestLayout covers any size change.
        invalidate();
        requestLayout();
    }
}
