/*
 * Runs player work for PlayerImpl instances on one shared background thread. A lazily created
 * singleton starts a HandlerThread and binds a Handler to its Looper. Callers post messages whose
 * obj is the target PlayerImpl, and handleMessage calls the matching Impl method on that thread,
 * so work from all players runs one message at a time, in posting order.
 */
package com.daldevik.player.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.daldevik.player.playimpl.PlayerConstants;
import video.yixia.tv.playcorelib.util.Logger;

class PlayerHandler implements PlayerConstants {

    private static final String TAG = "labPlayer";
    private Handler handler;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PlayerHandler sInstance = null;

    private PlayerHandler(){
        HandlerThread handlerThread = new HandlerThread(TAG);
        // The thread must be started before getLooper can return its Looper; nothing here quits
        // it.
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
    }



    private class MessageHandler extends Handler {

        MessageHandler(Looper mainlooper) {
            super(mainlooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(Logger.isEnabled()){
                Logger.debug(TAG,"AcosMediaHandler what = "+msg.what);
            }
            PlayerImpl ref = null;
            if(msg.obj instanceof PlayerImpl){
                ref = (PlayerImpl) msg.obj;
            }
            // Messages without a PlayerImpl in obj are dropped, with a warning if logging is on.
            if(ref == null){
                if(Logger.isEnabled()){
                    Logger.warn(TAG,"AcosMediaHandler ref = null !!!");
                }
                return;
            }
            // arg1 == 1 is a flag for codes 2 and 3 and the seek position for code 5; unknown
            // codes are ignored.
            switch (msg.what) {
                case 1: {
                    ref.openVideoImpl();
                }
                break;
                case 2: {
                    ref.stopPlaybackImpl(msg.arg1 == 1);
                }
                break;
                case 3: {
                    ref.releaseImpl(msg.arg1 == 1);
                }
                break;
                case 4: {
                    ref.startImpl();
                }
                break;
                case 5: {
                    ref.seekToImpl(msg.arg1);
                }
                break;
            }
        }

    }

    public static PlayerHandler getInstance() {
        if(sInstance == null){
            synchronized (PlayerHandler.class){
                if(sInstance == null){
                    sInstance = new PlayerHandler();
                }
            }
        }
        return sInstance;
    }


    public Handler getHandler(){
        return handler;
    }
}
