/*
 * Binds the gossip list screen's views onto a GossipFragment. The parent binding runs first, then
 * this class fills in the refresh layout and the notification-dialog stub. unbind clears this
 * level's fields before handing off to the parent.
 */
package com.smart.video.news;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import com.smart.video.R;
import com.smart.video.ui.AbsCardItemSimpleListFragment_ViewBinding;

public class GossipFragment_ViewBinding extends AbsCardItemSimpleListFragment_ViewBinding {
    private GossipFragment target;

    @UiThread
    public GossipFragment_ViewBinding(GossipFragment target, View source) {
        // The parent binds its own fields on the same target first, so both levels share one
        // target.
        super(target, source);

        this.target = target;

        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.msg_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mMsgPushNotificationsDialogViewStub = Utils.findRequiredViewAsType(source, R.id.msg_push_notifications_dialog_ly, "field 'mMsgPushNotificationsDialogViewStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
        GossipFragment target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes a second unbind throw. The parent's fields are cleared
            // last, by super.unbind().
            this.target = null;
            target.mSwipeRefreshLayout = null;
            target.mMsgPushNotificationsDialogViewStub = null;
            super.unbind();
        }
    }
}
