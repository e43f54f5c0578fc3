/*
 * Finds each view the PGC home fragment uses inside the given source view, stores it in the
 * matching fragment field, and attaches debounced click listeners that forward taps to fragment
 * methods. The constructor has to run against the inflated layout before the fragment reads any of
 * those fields. unbind undoes the work by clearing the target, each bound field and each listener.
 * Four views that carry listeners are also kept here, because unbind needs them to detach the
 * listeners after the fragment's own fields are nulled.
 */
package com.smart.video.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.video.R;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.recyclerview.view.ScrollableLayout;
import lab.com.commonview.view.SwipebleViewPager;

import video.perfection.com.commonbusiness.ui.Tips;

public class PGCHomeFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so it doubles as the flag showing whether the
     * bindings are still live.
     */
    private PGCHomeFragment target;

    /**
     * Kept only so unbind can remove the listeners. The fragment's copies of these views are
     * nulled separately, before these are used.
     */
    private View editInfoClickView;
    private View shareClickView;
    private View followClickView;
    private View backClickView;

    @UiThread
    public PGCHomeFragment_ViewBinding(final PGCHomeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted description names the field in that error message.
        target.mUserHeadLy = Utils.findRequiredViewAsType(source, R.id.user_head_ly, "field 'mUserHeadLy'", RelativeLayout.class);
        target.mUserIconImg = Utils.findRequiredViewAsType(source, R.id.user_icon_img, "field 'mUserIconImg'", CircleImageView.class);
        target.mUserKandianIdTxt = Utils.findRequiredViewAsType(source, R.id.user_kandian_id_txt, "field 'mUserKandianIdTxt'", TextView.class);
        target.mUserSignTxt = Utils.findRequiredViewAsType(source, R.id.user_sign_txt, "field 'mUserSignTxt'", TextView.class);
        target.mFollowerStateTxt = Utils.findRequiredViewAsType(source, R.id.user_fan_txt, "field 'mFollowerStateTxt'", TextView.class);
        target.mFollowStateTxt = Utils.findRequiredViewAsType(source, R.id.user_follow_txt, "field 'mFollowStateTxt'", TextView.class);
        target.mUserFavTxt = Utils.findRequiredViewAsType(source, R.id.user_fav_txt, "field 'mUserFavTxt'", TextView.class);
        // A view that needs both a field and a click handler is looked up once. It is then cast
        // for the field and kept here for its listener, and the description names both in case the
        // lookup fails.
        View view = Utils.findRequiredView(source, R.id.user_edit_info_ly, "field 'mUserEditInfoLy' and method 'onClickFollowBtn'");
        target.mUserEditInfoLy = Utils.castView(view, R.id.user_edit_info_ly, "field 'mUserEditInfoLy'", ViewGroup.class);
        editInfoClickView = view;
        // ButterKnife's debouncing listener ignores further clicks until a reset it posts to the
        // main thread has run, so a burst of taps delivers one call.
        editInfoClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls through the final constructor parameter, not this.target, which unbind
                // sets to null. unbind also detaches this listener.
                target.onClickFollowBtn();
            }
        });
        target.mUserEditInfoTxt = Utils.findRequiredViewAsType(source, R.id.user_edit_info_txt, "field 'mUserEditInfoTxt'", TextView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.tips_ly, "field 'mTips'", Tips.class);
        target.mNavUi = Utils.findRequiredViewAsType(source, R.id.user_top_nav_ly, "field 'mNavUi'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", SwipebleViewPager.class);
        target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollableLayout'", ScrollableLayout.class);

        view = Utils.findRequiredView(source, R.id.user_share_txt, "field 'mShareTxt' and method 'onClickShareBtn'");
        target.mShareTxt = Utils.castView(view, R.id.user_share_txt, "field 'mShareTxt'", TextView.class);
        shareClickView = view;
        shareClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShareBtn();
            }
        });

        target.mNavLy = Utils.findRequiredViewAsType(source, R.id.user_nav_ly, "field 'mNavLy'", LinearLayout.class);
        target.mNavUserNameTxt = Utils.findRequiredViewAsType(source, R.id.nav_user_name_txt, "field 'mNavUserNameTxt'", TextView.class);
        target.userLabelLy = Utils.findRequiredViewAsType(source, R.id.user_label_ly, "field 'userLabelLy'", LinearLayout.class);
        target.userGenderLabelTx = Utils.findRequiredViewAsType(source, R.id.user_gender_label_txt, "field 'userGenderLabelTx'", TextView.class);
        target.userConstellationLabelTx = Utils.findRequiredViewAsType(source, R.id.user_constellation_label_txt, "field 'userConstellationLabelTx'", TextView.class);
        target.mNavItem1 = Utils.findRequiredViewAsType(source, R.id.nav_item1, "field 'mNavItem1'", TextView.class);
        target.mNavItem2 = Utils.findRequiredViewAsType(source, R.id.nav_item2, "field 'mNavItem2'", TextView.class);
        // The top follow button calls onClickTopFollowBtn, not onClickFollowBtn.
        view = Utils.findRequiredView(source, R.id.nav_user_follow, "field 'topFollow' and method 'onClickTopFollowBtn'");
        target.topFollow = Utils.castView(view, R.id.nav_user_follow, "field 'topFollow'", TextView.class);
        followClickView = view;
        followClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTopFollowBtn();
            }
        });
        // backBtn is a plain View field, so it is assigned without the castView step the other
        // clickable views use.
        view = Utils.findRequiredView(source, R.id.title_back_img, "field 'backBtn' and method 'onClicBack'");
        target.backBtn = view;
        backClickView = view;
        backClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PGCHomeFragment target = this.target;
        // A second unbind finds target already null and throws instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work, so any later call fails the guard above.
        this.target = null;

        // Dropping the fragment's view references lets a destroyed view hierarchy be freed while
        // the fragment object itself lives on.
        target.mUserHeadLy = null;
        target.mUserIconImg = null;
        target.mUserKandianIdTxt = null;
        target.mUserSignTxt = null;
        target.mFollowerStateTxt = null;
        target.mFollowStateTxt = null;
        target.mUserFavTxt = null;
        target.mUserEditInfoLy = null;
        target.mUserEditInfoTxt = null;
        target.mTips = null;
        target.mNavUi = null;
        target.mViewPager = null;
        target.mScrollableLayout = null;
        target.mShareTxt = null;
        target.mNavLy = null;
        target.mNavUserNameTxt = null;
        target.userLabelLy = null;
        target.userGenderLabelTx = null;
        target.userConstellationLabelTx = null;
        target.mNavItem1 = null;
        target.mNavItem2 = null;
        target.topFollow = null;
        target.backBtn = null;

        // Each anonymous listener captures the fragment, so removing it breaks the link from the
        // views back to the fragment.
        editInfoClickView.setOnClickListener(null);
        editInfoClickView = null;
        shareClickView.setOnClickListener(null);
        shareClickView = null;
        followClickView.setOnClickListener(null);
        followClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
