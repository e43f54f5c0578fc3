/*
 * Cycles hot search keywords through a TextView's hint on a Handler, one keyword per interval. The
 * constructor starts an asynchronous keyword load whose result goes to setKeywords, which restarts
 * the cycle from the first keyword; run then reschedules itself. Handler and view are held weakly,
 * and once either is gone run returns without rescheduling, which ends the cycle.
 */
package video.perfection.com.playermodule.player;

import android.os.Handler;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.kg.v1.util.AppConfig;
import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;
import video.perfection.com.commonbusiness.task.TaskManager;

public class SearchHintRotator implements Runnable {
    /**
     * The interval is read once per process from the hotKeywordsTime config in seconds, default 5,
     * and shared by every later instance; 5 becomes 5000 ms.
     */
    public static long cachedIntervalMillis = -1;
    public List<SearchHotKeyWrap> hotKeywords;
    private long mIntervalMillis;
    private int keywordCount = 0;
    private int currentIndex;
    private WeakReference<Handler> mHandlerRef;
    private WeakReference<TextView> hintViewRef;

    public SearchHintRotator(Handler handler, TextView textView) {
        if (cachedIntervalMillis < 0) {
            int hotKeywordsTime = AppConfig.getInstance().getInt("hotKeywordsTime", 5);
            cachedIntervalMillis = TimeUnit.SECONDS.toMillis(hotKeywordsTime);
            mIntervalMillis = cachedIntervalMillis;
        } else {
            mIntervalMillis = cachedIntervalMillis;
        }
        //检索热词
        TaskManager.getInstance().loadData(TaskManager.TYPE_HOT_WORD, new TaskManager.EmptyTaskCallback<List<SearchHotKeyWrap>>() {
            @Override
            public void onResult(List<SearchHotKeyWrap> wraps) {
                setKeywords(wraps);
            }

            @Override
            public boolean shouldNotify() {
                return false;
            }
        });

        mHandlerRef = new WeakReference<>(handler);
        hintViewRef = new WeakReference<>(textView);
    }

    public void setKeywords(List<SearchHotKeyWrap> hotKeywords) {
        this.hotKeywords = hotKeywords;
        if (hotKeywords != null) {
            keywordCount = hotKeywords.size();
            currentIndex = 0;
        }
        if (mHandlerRef.get() != null) {
            // Removing pending posts first keeps a single cycle running when keywords arrive
            // again.
            mHandlerRef.get().removeCallbacks(this);
            mHandlerRef.get().post(this);
        }
    }

    @Override
    public void run() {
        if (hintViewRef.get() == null
                || mHandlerRef.get() == null
                || hotKeywords == null
                || hotKeywords.isEmpty()) {
            return;
        }
        // With three keywords the hint shows index 0, 1, 2, 0 and so on, one per interval; a
        // single keyword is shown once and not rescheduled.
        if (keywordCount > 1) {
            hintViewRef.get().setHint(hotKeywords.get(currentIndex).title);
            currentIndex++;
            currentIndex %= keywordCount;
            mHandlerRef.get().postDelayed(this, mIntervalMillis);
        } else if (keywordCount == 1) {
            hintViewRef.get().setHint(hotKeywords.get(currentIndex).title);
        }

    }

}
