/*
 * Draws a ring whose arc grows from 0 to 360 degrees over a configured duration, counted on a
 * background thread. startDigging loads the saved progress and the duration from RewardConfig and
 * AppConfig, and can start the thread. The thread adds one degree every duration/360 ms and posts
 * a redraw. When waiting or stopped it parks in a long sleep, which resumeDigging or stopDigging
 * end with an interrupt. At 360 it messages the Handler, which drops the thread and calls the
 * listener's onDigFinished. progress, the flags and digThread are volatile because the caller's
 * thread and the counting thread share them.
 */
package video.perfection.com.playermodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.kg.v1.util.AppConfig;
import com.lanvevio.core.RewardConfig;

import video.perfection.com.playermodule.R;

public class DigMineralView extends View{

    private static final String TAG = "DigMineralView";

    private static final int MSG_DIG_RESET = 0;
    private static final int MSG_DIG_FINISHED = 1;

    /**
     * A 10 s fallback used only when the XML duration attribute is read. startDigging always
     * overwrites duration from AppConfig.
     */
    private static final int DEFAULT_DURATION = 10 * 1000;

    private int firstColor;
    private int secondColor;
    private int circleWidth;
    /**
     * Degrees of arc, 0 to 360. stopDigging persists this value and startDigging reloads it.
     */
    private volatile int progress;
    private int duration;
    /**
     * Stays -1 until startDigging runs. A value of 41 makes stopDigging save to the coins store
     * instead of the daily count.
     */
    private int sourceType = -1;

    /**
     * A running thread exits as soon as it sees this field point at a different thread or at null.
     */
    private volatile Thread digThread;
    private Paint paint;
    private volatile boolean waiting = false;
    private volatile boolean stopped = false;

    private DigMineralListener listener;

    public DigMineralView(Context context, AttributeSet attributeSet, int defStyle){
        super(context, attributeSet, defStyle);
        // Attributes missing from the XML leave their fields at 0, which means a transparent color
        // and a zero stroke width.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.DigMineralView, defStyle, 0);
        int n = typedArray.getIndexCount();
        for(int i = 0; i < n; i++){
            int attr = typedArray.getIndex(i);
            if(attr == R.styleable.DigMineralView_firstColor){
                this.firstColor = typedArray.getColor(typedArray.getIndex(i), 0xFFFFFFFF);
            }else if(attr == R.styleable.DigMineralView_secondColor){
                this.secondColor = typedArray.getColor(typedArray.getIndex(i), 0xFFFF0000);
            }else if(attr == R.styleable.DigMineralView_duration){
                this.duration = typedArray.getInt(typedArray.getIndex(i), DEFAULT_DURATION);
            }else if(attr == R.styleable.DigMineralView_circleWidth){
                this.circleWidth = typedArray.getDimensionPixelOffset(typedArray.getIndex(i),
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics()));
            }
        }
        typedArray.recycle();
        initPaint();
    }

    public DigMineralView(Context context, AttributeSet attributeSet){
        this(context, attributeSet, 0);
        initPaint();
    }

    public DigMineralView(Context context){
        this(context, null);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
    }

    public void startDigging(int type, boolean isStarted){
        sourceType = type;
        // Type 41 keeps its own progress and duration (news)
        if (type == 41) {
            progress = RewardConfig.getInstance().getCoins();
            // The config value is in seconds. Example: 10 gives 10000 ms, so each degree waits
            // 10000/360 = 27 ms after integer division.
            duration = AppConfig.getInstance().getInt("newsRewardCountDuration", 10) * 1000;
        }else {
            progress = RewardConfig.getInstance().getDailyCount();
            duration = AppConfig.getInstance().getInt("videoRewardCountDuration", 10) * 1000;
        }

        // The thread starts only when the caller asks and none exists yet. Otherwise the ring just
        // redraws at the loaded progress.
        if(isStarted && digThread == null){
            startDigThread();
        }else{
            postInvalidate();
        }
    }

    public void startDigThread(){
        if(digThread == null){
            digThread = new Thread(){
                @Override
                public void run() {
                    while(progress < 360){
                        try{
                            // Stops a thread that stopDigging or the finish handler has replaced
                            // or detached.
                            if(digThread != this){
                                return;
                            }
                            Log.d(TAG, "mProgress = " + progress);
                            if(!waiting && !stopped){
                                progress++;
                                postInvalidate();
                                // An interrupt during this sleep lands in the catch below, and
                                // counting goes on with the next degree.
                                Thread.sleep(duration/360);
                            }else{
                                // Parked until interrupted by resume or stop
                                Thread.sleep(Long.MAX_VALUE);
                                return;
                            }
                        }catch (InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                    // Only the current thread reports completion, so a detached thread that
                    // reaches 360 stays silent.
                    if(digThread == this){
                        Message message = new Message();
                        message.what = MSG_DIG_FINISHED;
                        handler.sendMessage(message);
                    }
                }
            };
        }
        // Both flags are cleared before the thread starts, so its first step counts.
        waiting = false;
        stopped = false;
        digThread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawDig(canvas);
    }

    public void drawDig(Canvas canvas){
        // The center uses half the width on both axes, so the ring fits a square view. The arc
        // starts at -90 degrees, which is the top, and sweeps clockwise by progress degrees: a
        // progress of 90 draws a quarter ring.
        int center = getWidth()/2;
        int radius = center - circleWidth/2;
        paint.setStrokeWidth(circleWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
        paint.setColor(firstColor);
        canvas.drawCircle(center, center, radius, paint);
        paint.setColor(secondColor);
        canvas.drawArc(rectF, -90, progress , false, paint);
    }

    public void restart(boolean isPaused){
        Log.d(TAG, "restartDraw");
        // Resets the ring to zero. When paused it only redraws the empty ring. When not paused it
        // starts a thread if none exists, which is the case after the finish handler has dropped
        // the old one.
        progress = 0;
        waiting = false;
        stopped = false;
        if (isPaused) {
            postInvalidate();
        } else if (digThread == null) {
            startDigThread();
        }
    }

    public void resumeDigging(){
        Log.d(TAG, "resumeDraw");
        // Clears the flags before interrupting, so the woken thread counts again instead of
        // parking.
        if(digThread != null){
            waiting = false;
            stopped = false;
            digThread.interrupt();
        }else{
            startDigThread();
        }
    }

    public void waitDigging(){
        Log.d(TAG, "waitDraw");
        // Only sets the flag. The thread parks at its next step.
        waiting = true;
    }

    /**
     * Saves progress into the store selected by sourceType. It then detaches the thread before
     * interrupting it, so the woken thread fails its identity check and exits.
     */
    public void stopDigging(){
        Log.d(TAG, "stopDraw");
        Log.d(TAG, "mProgress = " + progress);
        if (sourceType == 41) {
            RewardConfig.getInstance().setCoins(progress);
        }else {
            RewardConfig.getInstance().setDailyCount(progress);
        }
        stopped = true;
        if(digThread != null){
            Thread thread = digThread;
            digThread = null;
            thread.interrupt();
        }
    }

    public void reset(){
        // Zeroes the ring and redraws it without touching any counting thread.
        progress = 0;
        paint = new Paint();
        postInvalidate();
    }

    public boolean isRunning(){
        if(digThread == null){
            return false;
        }

        return !waiting && !stopped;
    }

    public int getProgress(){
        return progress;
    }

    public void setiDigMineralListener(DigMineralListener listener){
        this.listener = listener;
    }

    /**
     * Bound to the thread that creates the view, so the listener callbacks run there rather than
     * on the counting thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DIG_RESET:
                    if(listener != null){
                        listener.onDigReset(false);
                    }
                    break;
                case MSG_DIG_FINISHED:
                    if(digThread != null){
                        // Dropping the finished thread lets a later restart or resumeDigging
                        // create a new one.
                        digThread.interrupt();
                        digThread = null;
                    }
                    if(listener != null){
                        listener.onDigFinished();
                    }
                    break;
            }
        }
    };

    public interface DigMineralListener {
        void onDigReset(boolean isPaused);
        void onDigFinished();
    }
}
