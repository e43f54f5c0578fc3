/*
 * Holds a process-wide stack of ActivityRecord entries that callers push and remove as pages open
 * and close, and closes pages by tag from that stack. finishTopActivityByTag looks only at the
 * record just below the top and may pop and finish the top page. finishActivityByTag searches the
 * whole stack for a TYPE_2 record and finishes its page after a delay.
 */
package video.perfection.com.playermodule.e;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Stack;

import video.perfection.com.playermodule.R;

public class ActivityStack {
    /**
     * 栈
     */
    private static Stack<ActivityRecord> activityStack = new Stack<>();

    /**
     * 加入某个Activity记录
     *
     * @param activityRecord ActivityRecord
     */
    public static void push(ActivityRecord activityRecord) {
        activityStack.push(activityRecord);
    }

    /**
     * 移除某个Activity
     *
     * @param activityRecord ActivityRecord
     */
    public static void remove(ActivityRecord activityRecord) {
        activityStack.remove(activityRecord);
    }

    /**
     * 根据tag值，若栈中倒数第二个记录为TYPE_1、TYPE_4或TYPE_5类型且tag一致，则finish栈顶的activity
     *
     * @param tag tag值
     * @return 是否需要finish当前页面
     */
    public static boolean finishTopActivityByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        int size = activityStack.size();
        if (size >= 2) {
            // size - 2 is the record just below the top. For example, with three records, index 1
            // is checked and index 2 is the top that may be closed.
            ActivityRecord record = activityStack.elementAt(size - 2);
            if (record.getType() == ActivityRecord.TYPE_1 || record.getType() == ActivityRecord.TYPE_5 || record.getType() == ActivityRecord.TYPE_4) {
                String tagOfRecord = record.getTag();
                if (TextUtils.equals(tag, tagOfRecord)) {
                    // The top record is popped and finished whatever page it is, not necessarily
                    // the caller. Returning false then tells the caller not to finish its own page
                    // again.
                    ActivityRecord topRecord = activityStack.pop();
                    topRecord.getActivity().finish();
                    topRecord.getActivity().overridePendingTransition(0, R.anim.kk_slide_left_out);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据tag值，寻找ActivityRecord.TYPE_2类型的activity，并finish掉
     *
     * @param tag tag值
     */
    public static boolean finishActivityByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return true;
        }
        if (activityStack.size() > 0) {
            ActivityRecord record = null;
            boolean needRemoveActivity = false;
            // Iteration runs from the bottom of the stack, so when several TYPE_2 records share
            // the tag, the oldest one is chosen.
            for (ActivityRecord element : activityStack) {
                if (element.getType() == ActivityRecord.TYPE_2) {
                    String tagOfRecord = element.getTag();
                    if (TextUtils.equals(tag, tagOfRecord)) {
                        record = element;
                        needRemoveActivity = true;
                        break;
                    }
                }
            }

            if (needRemoveActivity && record != null) {
                // 延迟400ms关闭
                View decorView = record.getActivity().getWindow().getDecorView();
                // The finish is posted 400 ms later on that page's own decor view. The record
                // leaves the stack at once, so later lookups no longer find it even before the
                // page closes.
                decorView.postDelayed(new FinishActivityTask(record.getActivity()), 400);
                activityStack.remove(record);
            }
            return true;
        }
        return true;
    }

    /**
     * 统计栈中TYPE_1类型的数量
     *
     * @return TYPE_1类型的数量
     */
    public static int countType1Activities() {
        int count = 0;
        for (ActivityRecord record : activityStack) {
            if (record.getType() == ActivityRecord.TYPE_1) {
                count++;
            }
        }
        return count;
    }


    /**
     * 真正关闭Activity的任务
     */
    private static class FinishActivityTask implements Runnable {
        /**
         * Held weakly so the delayed task does not keep the page in memory. It stays null when the
         * task is built with a null activity, and run then does nothing.
         */
        private WeakReference<Activity> activityRef;

        private FinishActivityTask(Activity activity) {
            if (activity != null) {
                activityRef = new WeakReference<>(activity);
            }
        }

        @Override
        public void run() {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
                activityRef.get().overridePendingTransition(0, 0);
            }
        }
    }
}
