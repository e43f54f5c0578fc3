/*
 * Fills the logged-in user's gender and constellation tags into two TextViews and shows or hides
 * their containers. It reads the user from UserManager and then picks one of three layouts. If
 * gender or constellation has data, each tag is styled on its own. If neither has data and
 * needPadding is true, both tags show placeholder text. If neither has data and needPadding is
 * false, the containers are hidden. Colours go onto the views' GradientDrawable backgrounds, so
 * both TextViews must use such a background.
 */
package com.smart.video.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.video.R;

import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserConstellation;
import video.perfection.com.commonbusiness.model.v3.user.KdUserInfo;
import video.perfection.com.commonbusiness.user.UserManager;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 用户标签的辅助类
 * 性别
 * 星座
 */
public class UserTagHelper {
    /**
     * containerToVideoIndex may be null; it is only touched in the branch where neither tag has
     * data, while containerToUserHome is set in both branches.
     */
    public static void bindGenderAndConstellation(Context ctx,
                                                  TextView genderTv,
                                                  TextView constellationTv,
                                                  boolean needPadding,
                                                  LinearLayout containerToUserHome,
                                                  ViewGroup containerToVideoIndex) {

        KdUserInfo ui = UserManager.getInstance().getUserInfo();
        UserBasic basic = ui.getUserBasic();


        // Stays null when the user has no extension data, which the checks below treat the same as
        // an empty constellation text.
        UserConstellation constellation = null;
        if (ui.getUserExt() != null) {
            constellation = ui.getUserExt().getUserConstellation();
        }
        // The casts throw ClassCastException unless both backgrounds are GradientDrawable; every
        // background colour below is set on these drawables rather than on the views.
        GradientDrawable genderBack = (GradientDrawable) genderTv.getBackground();
        GradientDrawable constellationBack = (GradientDrawable) constellationTv.getBackground();

        if (basic.isSexOk() || (constellation != null && !TextUtils.isEmpty(constellation.getText()))) {
            //性别或星座至少有一项有效

            if (basic.isSexOk()) {
                String gender = basic.getSex();
                // A valid gender shows only an icon, so the text is cleared and the side padding
                // is 2dp instead of the 6dp used for placeholder text.
                genderTv.setText("");
                genderTv.setPadding(DensityUtils.dip2px(ctx, 2), 0, DensityUtils.dip2px(ctx, 2), 0);
                // Sex "1" gets the male icon on color_4A90E2 and "2" the female icon on
                // color_FD415F; any other value that passes isSexOk hides the tag.
                if ("1".equals(gender)) {
                    genderTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.user_gender_male_icon, 0, 0, 0);
                    genderBack.setColor(ContextCompat.getColor(ctx, R.color.color_4A90E2));
                    genderTv.setVisibility(View.VISIBLE);
                } else if ("2".equals(gender)) {
                    genderTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.user_gender_female_icon, 0, 0, 0);
                    genderBack.setColor(ContextCompat.getColor(ctx, R.color.color_FD415F));
                    genderTv.setVisibility(View.VISIBLE);
                } else {
                    genderTv.setVisibility(View.GONE);
                }

            } else {
                // No valid gender: with needPadding a placeholder tip is shown on a pv_black_14
                // background with no icon and white text, otherwise the tag is hidden.
                genderTv.setPadding(DensityUtils.dip2px(ctx, 6), 0, DensityUtils.dip2px(ctx, 6), 0);
                if (needPadding) {
                    genderBack.setColor(ContextCompat.getColor(ctx, R.color.pv_black_14));
                    genderTv.setText(R.string.user_gender_default_tip);
                    genderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    genderTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white));
                    genderTv.setVisibility(View.VISIBLE);
                } else {
                    genderTv.setVisibility(View.GONE);
                }

            }

            if (constellation != null && !TextUtils.isEmpty(constellation.getText())) {
                constellationTv.setText(constellation.getText());
                String bColor = constellation.getBgColor();
                String tColor = constellation.getTextColor();
                // Server colours go through Color.parseColor, which throws on strings it cannot
                // read; an empty or unreadable background falls back to pv_white_14, and an empty
                // or unreadable text colour to pv_white_50.
                if (!TextUtils.isEmpty(bColor)) {
                    try {
                        constellationBack.setColor(Color.parseColor(bColor));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        constellationBack.setColor(ContextCompat.getColor(ctx, R.color.pv_white_14));
                    }
                } else {
                    constellationBack.setColor(ContextCompat.getColor(ctx, R.color.pv_white_14));
                }
                if (!TextUtils.isEmpty(tColor)) {
                    try {
                        constellationTv.setTextColor(Color.parseColor(tColor));
                    } catch (Throwable e) {
                        constellationTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white_50));
                        e.printStackTrace();
                    }
                } else {
                    constellationTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white_50));
                }
                constellationTv.setVisibility(View.VISIBLE);
            } else {
                if (needPadding) {
                    constellationBack.setColor(ContextCompat.getColor(ctx, R.color.pv_black_14));
                    constellationTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white));
                    constellationTv.setText(R.string.user_constellation_default_tip);
                    constellationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    constellationTv.setVisibility(View.VISIBLE);
                } else {
                    constellationTv.setVisibility(View.GONE);
                }
            }

            // Reached whenever at least one tag has data, even if the gender tag itself ended up
            // hidden.
            containerToUserHome.setVisibility(View.VISIBLE);
        } else {
            // Neither tag has data: with needPadding both placeholders and both containers are
            // shown; otherwise only the containers are hidden and the tag views keep their
            // previous state.
            genderTv.setPadding(DensityUtils.dip2px(ctx, 6), 0, DensityUtils.dip2px(ctx, 6), 0);
            if (needPadding) {
                genderTv.setText(R.string.user_gender_default_tip);
                genderTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white));
                genderTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                genderBack.setColor(ContextCompat.getColor(ctx, R.color.pv_black_14));
                constellationTv.setText(R.string.user_constellation_default_tip);
                constellationTv.setTextColor(ContextCompat.getColor(ctx, R.color.pv_white));
                constellationTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                constellationBack.setColor(ContextCompat.getColor(ctx, R.color.pv_black_14));
                genderTv.setVisibility(View.VISIBLE);
                constellationTv.setVisibility(View.VISIBLE);
                containerToUserHome.setVisibility(View.VISIBLE);
                if (containerToVideoIndex != null) {
                    containerToVideoIndex.setVisibility(View.VISIBLE);
                }
            } else {
                containerToUserHome.setVisibility(View.GONE);
                if (containerToVideoIndex != null) {
                    containerToVideoIndex.setVisibility(View.GONE);
                }
            }
        }

    }
}
