/*
 * Turns touches on a player overlay into volume, brightness and seek feedback. Touches go to a
 * GestureDetector driven by a GestureListener, which was given a GestureHandler. The handler's
 * messages, keyed by GestureListener's codes, reach the show*Panel methods, which open popups
 * lazily and report to a PlaybackListener. Gestures are handled only while PlayModeManager allows
 * auto play, and then the layout intercepts every event from its children. The flags activeStatus,
 * playStatus and onlySingleTap, set from outside, further gate touch handling, message handling
 * and panel display.
 */
package com.daldevik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.daldevik.fragment.BrightnessPopup;
import com.daldevik.fragment.GestureListener;
import com.daldevik.fragment.SeekPopup;
import com.daldevik.fragment.VolumePopup;
import com.kg.v1.playmode.PlayModeManager;

import java.lang.ref.WeakReference;

/**
 * 手势区域 view 定义一个回调接口给外部使用
 */
public class GestureLayerView extends RelativeLayout {

    private SeekPopup progressPanel;
    /**
     * Created lazily as a VolumePopup and driven by the volume messages that reach
     * showBrightnessPanel.
     */
    private VolumePopup brightnessPanel;
    /**
     * Created lazily as a BrightnessPopup and driven by the brightness messages that reach
     * showVolumePanel.
     */
    private BrightnessPopup volumePanel;
    private GestureDetector gestureDetector;
    private GestureListener gestureRouter;
    private GestureHandler handler;
    private PlaybackListener playbackListener;

    /**
     * When false, touches fall back to plain RelativeLayout handling.
     */
    private boolean activeStatus = true;
    /**
     * When false, touches skip the detector and GestureHandler drops every message.
     */
    private boolean playStatus = true;//当前video的状态
    /**
     * When true, no panel is shown and no seek is applied, but hide messages still dismiss panels.
     */
    private boolean onlySingleTap = false;

    public GestureLayerView(Context context) {
        this(context, null);
    }

    public GestureLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new GestureHandler(this);
        gestureRouter = new GestureListener(handler);
        gestureDetector = new GestureDetector(getContext(), gestureRouter);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each press calls setInterceptEnabled(true) on the listener. A later msgSingleTap message
        // calls it with false.
        if (MotionEvent.ACTION_DOWN == ev.getAction()) {
            notifyTouchDown(true);
        }
        boolean autoPlayAllowed = PlayModeManager.getInstance().isAutoPlayAllowed();
        // Returning true takes the whole stream from the children, so onTouchEvent below gets all
        // later events.
        if (autoPlayAllowed) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //校验配置
        boolean autoPlayAllowed = PlayModeManager.getInstance().isAutoPlayAllowed();
        if (!autoPlayAllowed) {
            return super.onTouchEvent(event);
        }
        if (!activeStatus) {
            return super.onTouchEvent(event);
        }
        // While paused the event is still consumed; only the detector is skipped.
        if (playStatus) {
            gestureDetector.onTouchEvent(event);//触发手势controller
        }
        // Called on every lift, whether or not the detector saw the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            gestureRouter.rescheduleMessage();
        }
        return true;
    }

    private void showVolumePanel(int type, int curValue) {

        // A hide message only dismisses the panel, and it does so even in single-tap mode.
        if (type == GestureListener.msgHideBrightness) {
            if (volumePanel != null && volumePanel.isShowing()) {
                volumePanel.dismiss();
            }
            return;
        }

        if (onlySingleTap) {
            return;
        }

        if (volumePanel == null) {
            // getContext() must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity) getContext();
            volumePanel = new BrightnessPopup(activity, this);
        }
        if (!volumePanel.isShowing()) {
            volumePanel.show();
        }
        volumePanel.adjustBrightness(curValue);
    }

    private void showBrightnessPanel(int type, int curValue) {
        if (type == GestureListener.msgHideVolume) {
            if (brightnessPanel != null && brightnessPanel.isShowing()) {
                brightnessPanel.dismiss();
            }
            return;
        }
        if (onlySingleTap) {
            return;
        }
        if (brightnessPanel == null) {
            Activity activity = (Activity) getContext();
            brightnessPanel = new VolumePopup(activity, this);
        }
        if (!brightnessPanel.isShowing()) {
            brightnessPanel.show();
        }
        brightnessPanel.adjustVolume(curValue);
    }

    /**
     * 前进后退
     */
    private void showProgressPanel(int type, int offset, int accumulate) {
        if (type == GestureListener.msgSeekTick) {
            if (progressPanel != null && progressPanel.isShowing()) {
                progressPanel.dismiss();
            }
            return;
        }

        if (onlySingleTap) {
            return;
        }


        // Without a listener, both position and duration are 0, so every seek lands on 0.
        int curPlayedDur = playbackListener != null ? playbackListener.getCurrentPlayProgress() : 0;
        int totalDur = playbackListener != null ? playbackListener.getCurrentPlayDuration() : 0;
        // The offset is multiplied by 1000 before use. Example: position 5000 with offset 3 gives
        // 2000, and offset 8 gives -3000, which is clamped to 0. msgSeekBackward adds the offset
        // instead and clamps to the duration.
        if (GestureListener.msgSeekForward == type) { //后退
            curPlayedDur = curPlayedDur - offset * 1000;
            if (curPlayedDur < 0) {
                curPlayedDur = 0;
            }
        } else if (GestureListener.msgSeekBackward == type) {
            //前进
            curPlayedDur = curPlayedDur + offset * 1000;
            if (curPlayedDur > totalDur) {
                curPlayedDur = totalDur;
            }
        }

        if (progressPanel == null) {
            Activity activity = (Activity) getContext();
            progressPanel = new SeekPopup(activity, this);
        }
        // The preview opens once per showing of the panel, seeded with the current duration.
        if (!progressPanel.isShowing()) {
            progressPanel.showSeekPreview(playbackListener != null ? playbackListener.getCurrentPlayDuration() : 0);
        }

        // An accumulate value of 1 marks the final message of a drag: it commits the seek without
        // touching the icon. Any other value only updates the preview.
        if (accumulate != 1) {// 滑动过程中更新进度
            progressPanel.updateSeekIcon(curPlayedDur, GestureListener.msgSeekBackward == accumulate);
        }

        if (accumulate == 1 && playbackListener != null) {//手指抬起 跳转
            playbackListener.onSeek(curPlayedDur);
        }

    }


    private void notifyTouchDown(boolean event) {
        if (playbackListener != null) {
            playbackListener.setInterceptEnabled(event);
        }
    }

    private void notifyTapRequest() {
        if (onlySingleTap) {
            return;
        }
        if (playbackListener != null) {
            playbackListener.onTapRequested();
        }

    }

    /**
     * 设置屏幕横竖屏状态
     *
     * @param landscape true 横屏
     */
    public void setScreenOrientation(boolean landscape) {
        gestureRouter.selectThresholds(landscape);
    }

    public void setActiveStatus(boolean active) {
        this.activeStatus = active;
    }

    public void setPlayStatus(boolean startPlay) {
        this.playStatus = startPlay;
    }

    /**
     * 仅响应单击事件
     */
    public void setOnlyResponseSingleTapEvent(boolean onlySingleTap) {
        this.onlySingleTap = onlySingleTap;
    }

    /**
     * Pending messages are removed first, so a queued message cannot reopen a panel after this
     * dismisses it.
     */
    public void dismissAllPanels() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressPanel != null && progressPanel.isShowing()) {
            progressPanel.dismiss();
        }
        if (brightnessPanel != null && brightnessPanel.isShowing()) {
            brightnessPanel.dismiss();
        }
        if (volumePanel != null && volumePanel.isShowing()) {
            volumePanel.dismiss();
        }
    }

    /**
     * Position and duration share the units that onSeek receives. The listener also has
     * interception toggled on each press and on each single tap.
     */
    public interface PlaybackListener {
        int getCurrentPlayProgress();

        int getCurrentPlayDuration();

        void onSeek(int i);

        void onTapRequested();

        void setInterceptEnabled(boolean interceptable);
    }

    /**
     * 设置播放器控制的listener
     */
    public void setmGestureListener(PlaybackListener mGestureListener) {
        this.playbackListener = mGestureListener;
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the view alive.
     * Because it is created in init, it uses the Looper of the thread that constructs the view.
     */
    private static class GestureHandler extends Handler {

        WeakReference<GestureLayerView> viewWeakReference;

        GestureHandler(GestureLayerView view) {
            this.viewWeakReference = new WeakReference<GestureLayerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GestureLayerView view = viewWeakReference.get();
            if (view == null) {
                return;
            }
            // Every message is dropped while playback is off, including hide messages. Volume
            // codes go to showBrightnessPanel and brightness codes to showVolumePanel. For seeks,
            // arg1 carries the offset and arg2 the accumulate value.
            if (!view.playStatus) {
                return;
            }
            //音量处理
            if (msg.what == GestureListener.msgVolumeUp) {
                view.showBrightnessPanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgVolumeDown) {
                view.showBrightnessPanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgHideVolume) {
                view.showBrightnessPanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgBrightnessDown) {
                view.showVolumePanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgBrightnessUp) {
                view.showVolumePanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgHideBrightness) {
                view.showVolumePanel(msg.what, msg.arg1);
            } else if (msg.what == GestureListener.msgSeekForward) { //快退
                view.showProgressPanel(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == GestureListener.msgSeekBackward) {//快进
                view.showProgressPanel(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == GestureListener.msgSeekTick) {
                view.showProgressPanel(msg.what, msg.arg1, msg.arg2);
            } else if (msg.what == GestureListener.msgSingleTap) {
                view.notifyTouchDown(false);
            } else if (msg.what == GestureListener.msgDoubleTap) {
                // 双击不做处理
            }

        }

    }
}
