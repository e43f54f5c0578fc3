/*
 * Shows the item's covers in a three-column grid, the same count as the shared base's default; the
 * base reads getColumnNum once in initViews to size the grid.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.util.AttributeSet;

public class Friends3ColumnsCoversCardViewImpl extends FriendsBaseCoversCardViewImpl {

    public Friends3ColumnsCoversCardViewImpl(Context context) {
        super(context);
    }

    public Friends3ColumnsCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Friends3ColumnsCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getColumnNum() {
        return 3;
    }
}
