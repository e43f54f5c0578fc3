/*
 * Fragment showing a state line, a tip line and a numeric progress value from a layout that is
 * inflated once and reused. The text given to newInstance is bound whenever the page becomes
 * user-visible: through setUserVisibleHint once the view exists, or in onViewCreated when the page
 * is already visible. setProgress then updates the number.
 */
package video.perfection.com.commonbusiness.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.base.BaseRxFragment;

public class FullScreenProgressItem extends BaseRxFragment {

    public static final String TAG = "FullScreenProgressItem";
    TextView stateView;
    TextView tipView;
    TextView progressView;
    protected View rootView;
    private String stateText;
    private String tipText;
    private String image;
    private int initialProgress;

    /**
     * Set once a visibility hint arrives while a view exists, so onViewCreated stops binding on
     * its own after that.
     */
    private boolean hasBeenVisible;
    /**
     * Records whether the last visibility change showed the content, so a hide is acted on only
     * after a show.
     */
    private boolean progressShown;
    Fragment hostFragment;

    /**
     * Values are held in fields and are only applied to views when the page first becomes visible.
     */
    public static FullScreenProgressItem newInstance(Fragment hostFragment, String stateText, String tipText, String image, int initialProgress) {
        FullScreenProgressItem item = new FullScreenProgressItem();

        item.hostFragment = hostFragment;
        item.stateText = stateText;
        item.tipText = tipText;
        item.image = image;
        item.initialProgress = initialProgress;
        return item;
    }

    /**
     * Does nothing before onCreateView has found the progress view.
     */
    public void setProgress(int progress) {
        if (progressView != null) {
            progressView.setText(String.valueOf(progress));
        }
    }

    @Override
    public int getPageDef() {
        return 0;
    }

    /**
     * Hints that arrive before the view exists reach only super; onViewCreated covers that case by
     * checking getUserVisibleHint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        hasBeenVisible = true;

        if (isVisibleToUser) {
            setProgressVisible(true);
            progressShown = true;
        } else if (progressShown) {
            setProgressVisible(false);
            progressShown = false;
        }
    }

    /**
     * Only a true value does work here, by rebinding content; a false value does nothing unless a
     * subclass overrides this.
     */
    protected void setProgressVisible(boolean visible) {
        if (visible) {
            bindContent();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasBeenVisible = false;
        progressShown = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView outlives view destruction, so a later onCreateView returns the same inflated
        // views with their text already bound.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fullscreen_progress_item_ui,
                    container, false);
            stateView = (TextView) rootView.findViewById(R.id.tv_fullscreen_windown_state);
            tipView = (TextView) rootView.findViewById(R.id.tv_fullscreen_windown_tip);
            progressView = (TextView) rootView.findViewById(R.id.tv_fullscreen_windown_progress);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a visible hint that was set before the view existed.
        if (!hasBeenVisible && getUserVisibleHint()) {
            setProgressVisible(true);
            progressShown = true;
        }
    }


    /**
     * Empty stateText or tipText leaves the layout's own text in place.
     */
    private void bindContent() {
        if (!TextUtils.isEmpty(stateText)) {
            stateView.setText(stateText);
        }

        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
        }
        // Each bind resets the shown progress to 0, replacing any value set earlier through
        // setProgress.
        progressView.setText(String.valueOf(0));
        // 将progressview的宽度调整为wrap_content
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        progressView.setLayoutParams(lp);
    }
}
