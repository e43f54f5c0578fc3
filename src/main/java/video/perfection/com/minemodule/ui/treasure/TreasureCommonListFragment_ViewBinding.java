/*
 * Binds TreasureCommonListFragment's mListView field to the LRecyclerView with id lst_view inside
 * the given root view, and sets the field back to null on unbind. findRequiredViewAsType throws if
 * that view is missing or of another type. Only one unbind is allowed: the second throws
 * IllegalStateException because target is already null.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lab.com.commonview.recyclerview.recyclerview.LRecyclerView;

import video.perfection.com.minemodule.R;

public class TreasureCommonListFragment_ViewBinding implements Unbinder {
    private TreasureCommonListFragment target;

    @UiThread
    public TreasureCommonListFragment_ViewBinding(TreasureCommonListFragment target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lst_view, "field 'mListView'", LRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TreasureCommonListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
    }
}
