/*
 * Behaves as a plain AppCompatTextView: every constructor chains to the three-argument one, which
 * calls init, and both init and open have empty bodies, so neither changes the text or layout.
 */
package video.perfection.com.playermodule.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class OpenableTextView extends AppCompatTextView {

    public OpenableTextView(Context context) {
        this(context, null);
    }

    public OpenableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    public void open() {

    }
}
