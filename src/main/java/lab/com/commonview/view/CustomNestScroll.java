/*
 * NestedScrollView that tells a listener when scrolling reaches the top, or exactly the bottom, of
 * its first child. Each edge has a flag that suppresses repeat callbacks. Setting the flag posts a
 * delayed message, and the handler clears it 200 ms later. A listener therefore gets at most one
 * top callback and one bottom callback per window while scroll events keep arriving.
 */
package lab.com.commonview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class CustomNestScroll extends NestedScrollView {

    private static final int MSG_START = 1;

    private static final int MSG_END = 2;

    public interface ScrollStateListener{
        void onScrollToTop();
        void onScrollToEnd();
    }
    private ScrollStateListener listener;
    private boolean startTriggered = false;
    private boolean endTriggered = false;

    /**
     * Bound to the Looper of the thread that constructs the view, so the flag resets it receives
     * run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_START:
                    startTriggered = false;
                    break;
                case MSG_END:
                    endTriggered = false;
                    break;
            }
        }
    };

    public CustomNestScroll(@NonNull Context context) {
        super(context);
    }

    public CustomNestScroll(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestScroll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 容器滚动位置变化回调
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener, nothing is logged and neither flag changes.
        if(null != listener){
            Log.i("CustomScrollView", "scrollY:" + getScrollY());
            if(getScrollY()==0) {
                if(!startTriggered){
                    startTriggered = true;
                    handler.sendEmptyMessageDelayed(MSG_START,200);
                    Log.e("CustomScrollView", "toStart");
                    listener.onScrollToTop();
                }
            }else{
                View content = this.getChildAt(0);
                // The bottom test needs the child's measured height to equal the scroll offset
                // plus the viewport height exactly. For a 1500 px child in a 500 px view, it fires
                // only at scrollY 1000.
                if (content != null
                        && content.getMeasuredHeight() == getScrollY() + getHeight()) {
                    //滚动到底部
                    if(!endTriggered){
                        endTriggered = true;
                        handler.sendEmptyMessageDelayed(MSG_END,200);
                        Log.e("CustomScrollView", "toEnd,scrollY:" + getScrollY());
                        listener.onScrollToEnd();
                    }
                }
            }

        }
    }

    /**
     * 判断是否滑到列表的底部
     */
    public boolean isAtBottom() {

        // Unlike the callback test, this uses the child's laid-out height and accepts any offset
        // at or past the end, so it is also true when the child is shorter than the view. It
        // requires a child at index 0.
        int scrollY = this.getScrollY();
        //scrollY> 0 ，说明可以向上滑动
        //getChildAt(0).getHeight() > scrollY + this.getHeight() ,说明scrollView中须有滚动
        return this.getChildAt(0).getHeight() <= scrollY + this.getHeight();
    }

    /**
     * 设置滚动位置变化监听
     */
    public void setOnScrollStateListener(ScrollStateListener listener){
        this.listener = listener;
    }
}
