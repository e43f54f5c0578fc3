/*
 * Holds a View reference, which is null until setView assigns one.
 */
package video.perfection.com.commonbusiness.eventindex;

import android.view.View;

public class ViewEvent {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
