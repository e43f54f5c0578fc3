package com.smart.video.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.video.R;

/**
 * Puts the views of the activity layout into the target's fields and sends clicks on the back,
 * cancel and clear views to target.onViewClicked. unbind undoes both.
 */
public class SearchActivityV2_ViewBinding implements Unbinder {
    private SearchActivityV2 target;
    private View titleBackView;
    private View searchCancelView;
    private View titleSearchClearView;

    @UiThread
    public SearchActivityV2_ViewBinding(SearchActivityV2 target) {
        // Looks views up from the window decor view, so the activity's content view must be set
        // before this runs, or the required-view lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivityV2_ViewBinding(final SearchActivityV2 target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.title_back_img, "field 'titleBackImg' and method 'onViewClicked'");
        target.titleBackImg = Utils.castView(view, R.id.title_back_img, "field 'titleBackImg'", ImageView.class);
        // The raw view is kept so unbind can still remove its listener after the target field has
        // been set to null.
        this.titleBackView = view;
        // The debouncing listener drops repeated taps that land before the previous click has been
        // handled, so onViewClicked runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.search_cancel_tx, "field 'searchCancelTx' and method 'onViewClicked'");
        target.searchCancelTx = Utils.castView(view2, R.id.search_cancel_tx, "field 'searchCancelTx'", TextView.class);
        this.searchCancelView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The input field has no click handler, so no view reference is kept for it.
        target.titleSearchInputEt = Utils.findRequiredViewAsType(source, R.id.title_search_input_et, "field 'titleSearchInputEt'", EditText.class);
        View view3 = Utils.findRequiredView(source, R.id.title_search_clear, "field 'titleSearchClear' and method 'onViewClicked'");
        target.titleSearchClear = Utils.castView(view3, R.id.title_search_clear, "field 'titleSearchClear'", ImageView.class);
        this.titleSearchClearView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleArea = Utils.findRequiredViewAsType(source, R.id.title_area, "field 'titleArea'", RelativeLayout.class);
        target.layoutTitleSplitLine = Utils.findRequiredViewAsType(source, R.id.layout_title_split_line, "field 'layoutTitleSplitLine'", FrameLayout.class);
        target.searchHotkeyAndHistoryArea = Utils.findRequiredViewAsType(source, R.id.search_hotkey_and_history_area, "field 'searchHotkeyAndHistoryArea'", FrameLayout.class);
        target.searchFrameLayoutArea = Utils.findRequiredViewAsType(source, R.id.search_frame_layout_area, "field 'searchFrameLayoutArea'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind may run only once; a second call throws.
        SearchActivityV2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.titleBackImg = null;
        target.searchCancelTx = null;
        target.titleSearchInputEt = null;
        target.titleSearchClear = null;
        target.titleArea = null;
        target.layoutTitleSplitLine = null;
        target.searchHotkeyAndHistoryArea = null;
        target.searchFrameLayoutArea = null;
        // Listeners are removed through the kept views, because the target fields are already null
        // at this point.
        this.titleBackView.setOnClickListener(null);
        this.titleBackView = null;
        this.searchCancelView.setOnClickListener(null);
        this.searchCancelView = null;
        this.titleSearchClearView.setOnClickListener(null);
        this.titleSearchClearView = null;
    }
}
