/*
 * A centred horizontal row made of a small progress bar and a gray hint text, used as a list
 * footer whose look is chosen by setState. Only Loading shows the spinner; Loading, NoMore and
 * NetWorkError each show their hint, and Normal clears the text. setHints and setColors change the
 * look, and setHints reapplies the current state so new text shows at once.
 */
package lab.com.commonview.recyclerview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The list footer: loading spinner, "no more" text or a tap-to-retry network error.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, Loading, NoMore, NetWorkError
    }

    /** the host can be asked to refresh when the page comes back */
    public interface Callback {
        void onResumeRefresh();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Normal;
    private String loadingHint = "Loading...";
    private String noMoreHint = "No more";
    private String noNetworkHint = "Network error, tap to retry";

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels, for example 36px at density 3; the text gets half of this as its left
        // gap.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView);
        // Applies the starting state, so the spinner is hidden and the text empty before any other
        // call.
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        // GONE rather than INVISIBLE, so the text centres on its own when the spinner is hidden.
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        switch (state) {
            case Loading:
                textView.setText(loadingHint);
                break;
            case NoMore:
                textView.setText(noMoreHint);
                break;
            case NetWorkError:
                textView.setText(noNetworkHint);
                break;
            default:
                textView.setText("");
                break;
        }
    }

    /** null keeps the current text */
    public void setHints(String loading, String noMore, String noNetwork) {
        if (loading != null) loadingHint = loading;
        if (noMore != null) noMoreHint = noMore;
        if (noNetwork != null) noNetworkHint = noNetwork;
        setState(state);
    }

    public void setColors(int indicatorColor, int hintColor, int backgroundColor) {
        // mutate() keeps the tint on this bar's drawable, not on others that share its constant
        // state.
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(hintColor);
        setBackgroundColor(backgroundColor);
    }
}
