/*
 * Spaces push notifications apart by a configurable interval, 60000 ms by default. tryShowNow
 * compares the current time with "lastShowPushTime" in AppPreferences; when too soon, storeMessage
 * saves the message as JSON in the PushMsgModel table on a pool thread and schedules
 * MSG_SHOW_NEXT. The handler, on its own "kg-push" HandlerThread, takes the oldest row, deletes
 * it, shows it and schedules the next run, so the queue drains one message per interval.
 */
package com.smart.video.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lanveto.push.IMessage;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.util.AppContext;
import com.kg.v1.util.AppPreferences;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

import video.perfection.com.commonbusiness.db.PushMsgModel;
import video.perfection.com.commonbusiness.db.PushMsgModelTable;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.thread.ThreadPoolManager;

/**
 * 推送间隔任务。
 */

public class PushSpacingTask {
    private static final String TAG = "PushSpacingTask";
    private static final int MSG_SHOW_NEXT = 9;
    /**
     * Bound to the background looper, so showStoredMessage runs off the main thread.
     */
    private SpacingHandler handler;
    private long intervalMillis = 60000;

    private static class InstanceHolder {
        /**
         * Created when the holder class is first loaded, which the JVM does once and
         * thread-safely.
         */
        static PushSpacingTask instance = new PushSpacingTask();
    }

    private PushSpacingTask() {
        SpacingThread thread = new SpacingThread();
        thread.start();
        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started first.
        handler = new SpacingHandler(thread.getLooper());
    }

    private class SpacingThread extends HandlerThread {
        public SpacingThread() {
            super("kg-push");
        }
    }

    private class SpacingHandler extends Handler {
        public SpacingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NEXT:
                    showStoredMessage();
                    break;
                default:
                    break;
            }
        }
    }

    public static PushSpacingTask getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (PushSpacingTask.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new PushSpacingTask();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * 取出一条存储的消息并显示
     */
    private void showStoredMessage() {
        List<PushMsgModel> models = null;

        try {
            // orderBy on id ascending with limit 1 picks the oldest stored row: with ids 5, 6 and
            // 7 stored, row 5 is shown first.
            models = SQLite.select(new IProperty[0])
                    .from(PushMsgModel.class)
                    .limit(1)
                    .orderBy(PushMsgModelTable.id, true)
                    .queryList();
        } catch (Exception e1) {
            // On a query failure models stays null, so nothing is shown and no further run is
            // scheduled.
            e1.printStackTrace();
        }

        if (models != null && !models.isEmpty()) {
            PushMsgModel pushMsgModel = models.get(0);
            // The row is deleted before the message is shown, so a failure in the steps below
            // loses it rather than repeating it.
            SQLite
                    .delete()
                    .from(PushMsgModel.class)
                    .where(new SQLOperator[] {PushMsgModelTable.id.eq(pushMsgModel.get_id())})
                    .async()
                    .execute();
            // Stored JSON is read back as BaseMessage, the concrete type behind IMessage here.
            IMessage message = (IMessage) new GsonBuilder().create().fromJson(pushMsgModel.json, new TypeToken<BaseMessage>() {
            }.getType());
            // The stored-message path does not update "lastShowPushTime".
            PushClientProxy.showMsgNotification(AppContext.getContext(), message);
            // 间隔一段时间后继续扫描。
            PushSpacingTask.getInstance().scheduleNext();
        }
    }

    /**
     * 尝试立即显示这条消息。如果距上次显示已超过间隔时间则显示，否则就存起来!
     *
     * @return 本次是否可以显示
     */
    public boolean tryShowNow(IMessage msg) {
        // With a 60000 ms interval and a last show at 1,000,000, a call at 1,050,000 gives a
        // difference of 50000, so the message is stored; a call at 1,070,000 shows it and records
        // that time. A missing key reads as 0, so the first push is always shown.
        if ((System.currentTimeMillis() - AppPreferences.getInstance().getLong("lastShowPushTime", 0L)) > intervalMillis) {
            AppPreferences.getInstance().putLong("lastShowPushTime", System.currentTimeMillis());
            return true;
        } else {
            // 存储起来
            PushSpacingTask.getInstance().storeMessage(msg);
            return false;
        }
    }

    /**
     * 设置间隔时间
     */
    public void setInterval(long millis) {
        // Applies to later checks in tryShowNow and to the delay of the next scheduleNext call.
        intervalMillis = millis;
    }

    public void scheduleNext() {
        // Removing first keeps at most one pending run, so each call pushes the next stored
        // message back by a full interval.
        handler.removeMessages(MSG_SHOW_NEXT);
        handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, intervalMillis);
    }

    public void storeMessage(IMessage message) {
        ThreadPoolManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new GsonBuilder().setExclusionStrategies(
                            new ExclusionStrategy() {
                                @Override
                                public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                                    // The field named mMessage is left out of the stored JSON, so
                                    // it comes back unset after deserialization.
                                    return "mMessage".equals(fieldAttributes.getName());
                                }

                                @Override
                                public boolean shouldSkipClass(Class<?> aClass) {
                                    return false;
                                }
                            }
                    ).create().toJson(message);

                    Logger.debug("Push","showMsgSpacingTime : " + json);
                    PushMsgModel pushMsgModel = new PushMsgModel();
                    pushMsgModel.json = json;
                    pushMsgModel.timestamp = System.currentTimeMillis();
                    pushMsgModel.save();
                    // 调度消息弹出
                    PushSpacingTask.getInstance().scheduleNext();

                } catch (Throwable e) {
                    // If serializing or saving fails, the message is shown at once instead of
                    // being dropped.
                    PushClientProxy.showMsgNotification(AppContext.getContext(), message);
                }
            }
        });
    }
}
