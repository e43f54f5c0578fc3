/*
 * Binds the LRecyclerView field of an AbsDataFragment from its source view and clears it on
 * unbind. The constructor looks the view up by ID and type and fails when it is missing. unbind
 * nulls both the target and the field, so a second call throws IllegalStateException.
 */
package video.perfection.com.playermodule.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;

import video.perfection.com.playermodule.R;

public class AbsDataFragment_ViewBinding implements Unbinder {
    private AbsDataFragment target;

    @UiThread
    public AbsDataFragment_ViewBinding(AbsDataFragment target, View source) {
        this.target = target;

        target.mSquareRecyclerView = Utils.findRequiredViewAsType(source, R.id.player_module_square_recycler_view, "field 'mSquareRecyclerView'", LRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsDataFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSquareRecyclerView = null;
    }
}
