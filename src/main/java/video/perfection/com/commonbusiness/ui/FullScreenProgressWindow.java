/*
 * Full-screen dialog fragment that pages through a fixed set of slides, each built from the title,
 * description and image at the same index of three arrays handed in through Builder. onCreateView
 * turns those arrays into one page fragment each and installs them in the pager. After that, the
 * host moves forward with nextPage and pushes a progress value into the visible page with
 * updateCurrentItem; both calls do nothing until the view exists. A host context that implements
 * Listener is told onShown on each start and onClosed at most once per attachment, whether the
 * window closes by dismiss or by cancel.
 */
package video.perfection.com.commonbusiness.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.viewpager.AutoScrollViewPager;

import video.perfection.com.commonbusiness.R;

public class FullScreenProgressWindow extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "FullScreenProgressWindow";

    private String[] titles;
    private String[] descriptions;
    private String[] images;
    private AutoScrollViewPager pager;
    private ProgressPagerAdapter adapter;
    private int itemCount;
    /**
     * Set in onAttach only when the host context implements Listener, and cleared after the first
     * onClosed so that a close is reported once.
     */
    private Listener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Makes the dialog window fill the screen both ways; getWindow can return null, hence the
        // check.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Runs on every onStart, so onShown can fire again each time the fragment restarts while
        // still attached.
        if (listener != null) {
            listener.onShown();
        }
    }

    private void setTitles(String[] titles) {
        this.titles = titles;
    }

    private void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
    }

    private void setImages(String[] images) {
        this.images = images;
    }

    public void updateCurrentItem(int progress) {
        // Before onCreateView both are null and the progress value is dropped.
        if (pager == null || adapter == null) {
            return;
        }
        FullScreenProgressItem currentItem = adapter.getItemAt(pager.getCurrentItem());
        if (currentItem != null) {
            currentItem.setProgress(progress);
        }
    }

    public boolean nextPage() {
        if (pager == null) {
            return false;
        }
        // Advances only when a later page exists: with 3 items and the pager on index 2, 2 + 1 < 3
        // fails and false is returned without scrolling.
        if (pager != null && pager.getCurrentItem() + 1 < itemCount) {
            pager.scrollOnce();
            return true;
        }
        return false;
    }

    public int getCurrentItemIndex() {
        if (pager != null) {
            return pager.getCurrentItem();
        }
        // 0 is also returned before the view exists, which a caller cannot tell apart from the
        // first page.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fullscreen_progress_window_ui, container, false);
        v.findViewById(R.id.iv_fullscreen_window_close).setOnClickListener(this);
        pager = (AutoScrollViewPager) v.findViewById(R.id.container_fullscreen_window);
        setupPager();
        return v;
    }

    private void setupPager() {
        adapter = new ProgressPagerAdapter(getChildFragmentManager(), createItems());
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setNoScroll(true);
        pager.setAutoScrollDurationFactor(4.0);
    }

    private List<FullScreenProgressItem> createItems() {
        List<FullScreenProgressItem> list = new ArrayList<>();
        // Null titles give zero pages. Descriptions and images are read with the same index, so
        // each must hold at least as many entries as titles, or the loop throws
        // ArrayIndexOutOfBoundsException.
        itemCount = titles == null ? 0 : titles.length;
        for (int i = 0; i < itemCount; i++) {
            list.add(FullScreenProgressItem.newInstance(this, titles[i], descriptions[i], images[i], i));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so every click that reaches here closes the
        // window.
        closeWindow();
    }

    private void closeWindow() {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel and dismiss both report, and clearing listener after the first call keeps
        // onClosed from firing twice if both paths run.
        if (listener != null) {
            listener.onClosed();
            listener = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onClosed();
            listener = null;
        }
    }

    /**
     * Holds the prebuilt page fragments; getItem hands back those same instances rather than
     * creating new ones.
     */
    private class ProgressPagerAdapter extends FragmentPagerAdapter {

        private List<FullScreenProgressItem> items;

        public ProgressPagerAdapter(FragmentManager fm, List<FullScreenProgressItem> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            return getItemAt(position);
        }

        public FullScreenProgressItem getItemAt(int position) {
            // List.get throws for a position outside 0 to size - 1.
            return items == null ? null : items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

    }

    /**
     * Arrays are stored as given, without copying: withTitles("a", "b") builds a new array, while
     * passing an existing array shares that array with the window.
     */
    public static class Builder {
        private String[] titles;
        private String[] descriptions;
        private String[] images;

        public Builder withTitles(String... titles) {
            this.titles = titles;
            return this;
        }

        public Builder withDescriptions(String... descriptions) {
            this.descriptions = descriptions;
            return this;
        }

        public Builder withImages(String... images) {
            this.images = images;
            return this;
        }

        public FullScreenProgressWindow build() {
            FullScreenProgressWindow window = new FullScreenProgressWindow();
            window.setTitles(titles);
            window.setDescriptions(descriptions);
            window.setImages(images);
            return window;
        }
    }

    public interface Listener {
        void onShown();

        void onClosed();
    }
}
