/*
 * Shows a small popup with a single dislike action near a tapped anchor point. Tapping the action
 * reports a click event and posts a VideoDeleteEvent for the stored item on the default EventBus.
 * A singleton holds the current item and context, and a static field holds the popup; each show
 * call dismisses any earlier popup and builds a new one. Dismissal by the listener, the back key
 * or a click runs reset, which clears the popup, the context and the singleton, so the next
 * getInstance creates a fresh object.
 */
package com.smart.video.dislike;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.smart.video.R;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;

public class DislikeCheckView implements View.OnClickListener{
    private static final String TAG = "DislikeCheckView";
    private Context context;
    /**
     * Static, so the popup reference survives reset clearing the instance; show and the listeners
     * check it for null before dismissing.
     */
    private static PopupWindow popupWindow;
    private View contentView;
    private LinearLayout operateLayout;
    private String itemId;
    private String itemType;
    private static DislikeCheckView instance;
    /**
     * Popup size in pixels from dimension resources; calculateWindowPosition reads both, so they
     * are set before it runs.
     */
    private int windowWidth, windowHeight;

    public static DislikeCheckView getInstance(){
        if(null == instance){
            instance = new DislikeCheckView();
        }

        return instance;
    }

    private DislikeCheckView(){}

    public void show(Context context, final String itemId, final String itemType, int[] anchorLoc){
        this.context = context;
        this.itemId = itemId;
        this.itemType = itemType;
        // The old listener is removed first so that dismissing the old popup does not run reset
        // and clear the context assigned just above.
        if(null != popupWindow){
            popupWindow.setOnDismissListener(null);
            if(popupWindow.isShowing()) {
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                }
            }
            popupWindow = null;
        }

        // Always true at this point, since the block above sets the popup to null.
        if(null == popupWindow) {
            contentView = LayoutInflater.from(this.context).inflate(R.layout.dislike_check_view, null);
            operateLayout = (LinearLayout) contentView.findViewById(R.id.video_card_operate);

            windowWidth = (int) this.context.getResources().getDimension(R.dimen.margin_130);
            windowHeight = (int) this.context.getResources().getDimension(R.dimen.margin_40);
            popupWindow = new PopupWindow(contentView, windowWidth, windowHeight, true);
            popupWindow.setOnDismissListener(dismissListener);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A non-null transparent background, together with outside touch, lets a tap outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            // Back is handled on the content view, which is focusable because the popup is
            // focusable.
            contentView.setOnKeyListener(keyListener);

            Logger.log(TAG, "anchorLoc[0] = " + anchorLoc[0] + " ,anchorLoc[1]=" + anchorLoc[1]);
            // Must follow the size lookups above, since the position depends on windowWidth and
            // windowHeight.
            int windowPos[] = calculateWindowPosition(anchorLoc);
            Logger.log(TAG, "windowPos[0] = " + windowPos[0] + " ,anchorLoc[1]=" + windowPos[1]);

            // With NO_GRAVITY the computed values are used as absolute window coordinates.
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, windowPos[0], windowPos[1]);

            operateLayout.setOnClickListener(this);
            StatisticsManager.reportEvent("recommend_dislike_view_show");
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            reset();
        }
    };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Logger.log(TAG, "KeyEvent = " + event);
            // Only the key code is checked, so both press and release of back are consumed; other
            // keys pass through.
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if(null != popupWindow) {
                    try {
                        popupWindow.dismiss();
                        reset();
                    } catch (Exception e) {
                    }
                    popupWindow = null;
                }
                return true;
            }
            return false;
        }
    };

    /**
     * 计算弹框坐标
     * @param anchorLoc 按钮所在Window坐标
     * @return 弹框坐标
     */
    private int[] calculateWindowPosition(int[] anchorLoc) {
        // Vertically the popup sits 1.5 window heights above the anchor but never above the
        // margin_74 minimum y; with height 40 and minimum 74, an anchor y of 200 gives 140, and
        // 100 gives 74. Horizontally it is centred on the anchor and clamped; with width 130 on a
        // 1080 screen, x 30 gives 0, x 700 gives 635 and x 1050 gives 950.
        int windowPos[] = new int[2];
        int screenWidth = DensityUtils.getScreenWidth(context);
        int y = (int) context.getResources().getDimension(R.dimen.margin_74);;

        Logger.log(TAG, "windowWidth = " +windowWidth + " ,windowHeight=" + windowHeight + " ,minY = " + y);
        if(anchorLoc[1] >= y){
            // windowHeight * 3 is taken before the integer division, so a height of 41 gives 61.
            if(anchorLoc[1] - (windowHeight * 3/2) < y){
                windowPos[1] = y;
            }else{
                windowPos[1] = anchorLoc[1] - (windowHeight * 3/2);
            }
        }else{
            windowPos[1] = y;
        }

        int x;
        // Left-half anchors are clamped only at the left edge and right-half anchors only at the
        // right edge.
        if(anchorLoc[0] <= screenWidth / 2){
            x = anchorLoc[0] - windowWidth / 2;
            if(x < 0){
                windowPos[0] = 0;
            }else {
                windowPos[0] = anchorLoc[0] - windowWidth / 2;
            }
        }else{
            if((anchorLoc[0] + windowWidth / 2) > screenWidth){
                windowPos[0] = screenWidth - windowWidth;
            }else {
                windowPos[0] = anchorLoc[0] - windowWidth / 2;
            }
        }

        Logger.log(TAG, "windowHeight = " +windowHeight + " ,windowWidth=" + windowWidth);

        return windowPos;
    }

    @Override
    public void onClick(View v) {
        StatisticsManager.reportEvent("recommend_dislike_view_click");
        // Uses the item id and type stored by the last show call.
        VideoDeleteEvent deleteEvent = new VideoDeleteEvent(itemId, itemType, 18);
        EventBus.getDefault().post(deleteEvent);
        if(null != popupWindow) {
            try {
                popupWindow.dismiss();
                reset();
            } catch (Exception e) {
            }
            popupWindow = null;
        }
    }

    /**
     * Clearing instance makes the next getInstance build a new object; itemId and itemType stay on
     * this object.
     */
    private void reset(){
        popupWindow = null;
        instance = null;
        context = null;
    }
}
