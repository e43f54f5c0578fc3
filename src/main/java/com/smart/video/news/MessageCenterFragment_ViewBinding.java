/*
 * Binds the message center's pager, tab indicator and dialog stub onto a MessageCenterFragment by
 * view id. unbind releases them again. Each lookup requires the view to exist with the expected
 * type.
 */
package com.smart.video.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.smart.video.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MessageCenterFragment_ViewBinding implements Unbinder {
    private MessageCenterFragment target;

    @UiThread
    public MessageCenterFragment_ViewBinding(MessageCenterFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.msg_center_view_pager, "field 'mViewPager'", ViewPager.class);
        target.mHorizontalTopScrollView = Utils.findRequiredViewAsType(source, R.id.msg_top_nav_scroll_ly, "field 'mHorizontalTopScrollView'", MagicIndicator.class);
        target.mMsgPushNotificationsDialogViewStub = Utils.findRequiredViewAsType(source, R.id.msg_push_notifications_dialog_ly, "field 'mMsgPushNotificationsDialogViewStub'", ViewStub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageCenterFragment target = this.target;
        // The binding can be cleared only once: after the first unbind, target is null and a
        // repeat call throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mViewPager = null;
            target.mHorizontalTopScrollView = null;
            target.mMsgPushNotificationsDialogViewStub = null;
        }
    }
}
