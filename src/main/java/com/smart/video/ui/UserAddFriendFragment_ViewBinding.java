/*
 * Binds UserAddFriendFragment's pager, its three tab TextViews and its bind-phone ViewStub from
 * the source view. It forwards taps on the tabs to the fragment's click methods through debounced
 * listeners. unbind clears the fields and listeners, and throws if called twice.
 */
package com.smart.video.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.video.R;

public class UserAddFriendFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already released.
     */
    private UserAddFriendFragment target;

    /**
     * Held only so unbind can detach each tab's listener.
     */
    private View tabRecommendClickView;
    private View tabContactClickView;
    private View tabSinaClickView;

    @UiThread
    public UserAddFriendFragment_ViewBinding(final UserAddFriendFragment target, View source) {
        this.target = target;

        // The pager gets no listener here; the fragment registers itself as page listener after
        // binding.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.friend_view_pager, "field 'mViewPager'", ViewPager.class);

        // One lookup serves both the field and the listener. A missing id throws, with the
        // description naming both.
        View view = Utils.findRequiredView(source, R.id.friend_tab_rec_1, "field 'tabRecommendTx' and method 'onTabRecommendClick'");
        target.tabRecommendTx = Utils.castView(view, R.id.friend_tab_rec_1, "field 'tabRecommendTx'", TextView.class);
        tabRecommendClickView = view;
        tabRecommendClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Uses the final constructor parameter, which stays valid after unbind nulls the
                // field.
                target.onTabRecommendClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.friend_tab_contact_1, "field 'tabContactTx' and method 'onTabContactClick'");
        target.tabContactTx = Utils.castView(view, R.id.friend_tab_contact_1, "field 'tabContactTx'", TextView.class);
        tabContactClickView = view;
        tabContactClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTabContactClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.friend_tab_sina_1, "field 'tabSinaTx' and method 'onTabSinaClick'");
        target.tabSinaTx = Utils.castView(view, R.id.friend_tab_sina_1, "field 'tabSinaTx'", TextView.class);
        tabSinaClickView = view;
        tabSinaClickView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTabSinaClick();
            }
        });
        // The stub is bound without a listener; the fragment inflates it later when the dialog is
        // needed.
        target.mBindPhoneDialogViewStub = Utils.findRequiredViewAsType(source, R.id.friend_bind_phone_dialog_ly, "field 'mBindPhoneDialogViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAddFriendFragment target = this.target;
        // Guards against a second unbind, which would otherwise null fields on a released
        // fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.tabRecommendTx = null;
        target.tabContactTx = null;
        target.tabSinaTx = null;
        target.mBindPhoneDialogViewStub = null;

        // Removing the listeners drops each view's reference to the fragment captured by the
        // anonymous listener.
        tabRecommendClickView.setOnClickListener(null);
        tabRecommendClickView = null;
        tabContactClickView.setOnClickListener(null);
        tabContactClickView = null;
        tabSinaClickView.setOnClickListener(null);
        tabSinaClickView = null;
    }
}
