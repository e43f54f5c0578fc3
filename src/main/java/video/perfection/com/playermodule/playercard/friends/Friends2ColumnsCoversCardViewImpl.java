/*
 * Shows the item's covers in a two-column grid; returning 2 from getColumnNum is its only change
 * from the shared covers card, which reads the value once in initViews.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.util.AttributeSet;

public class Friends2ColumnsCoversCardViewImpl extends FriendsBaseCoversCardViewImpl {
    public Friends2ColumnsCoversCardViewImpl(Context context) {
        super(context);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Friends2ColumnsCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getColumnNum() {
        return 2;
    }
}
