/*
 * Tags player cards with a title-area background image from one mipmap resource. Depending on the
 * platform level it either sets the resource directly or decodes a size-bounded bitmap into a
 * drawable first.
 */
package com.kg.v1.background;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;

import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.image.BitmapUtils;
import video.yixia.tv.lab.util.DensityUtils;

public class CardBackgrounds {

    /**
     * Both branches of applyCardBackground read the resource through this method, so changing it
     * changes every card.
     */
    public static int getBackgroundResId() {
        return R.mipmap.kg_card_video_title_area_bg_v2;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * A null view is ignored, so callers may pass a card that has not been inflated yet.
     */
    public static void applyCardBackground(View cardView) {
        if (cardView == null) {
            return;
        }

        // The test is strictly greater than, so Lollipop (API 21) itself still takes the
        // decoded-bitmap branch; the bitmap is requested at 360 by 90 dp, converted to pixels for
        // the view's display density.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Newer platforms load the resource directly
            cardView.setBackgroundResource(getBackgroundResId());
        } else {
            // Older platforms get a bitmap decoded at a fixed size
            Drawable d = new BitmapDrawable(BitmapUtils.decodeScaledBitmap(cardView.getResources(), getBackgroundResId(), DensityUtils.dipToPx(cardView.getContext(), 360), DensityUtils.dipToPx(cardView.getContext(), 90)));
            ViewCompat.setBackground(cardView, d);
        }
    }
}
