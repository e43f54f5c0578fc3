/*
 * Wraps a native playback engine behind the platform MediaPlayer API: most playback calls go
 * straight to native methods, and the native side reports events through postEventFromNative. That
 * static callback gets the player back from the weak reference handed to native_setup and queues
 * each event on an EventHandler. The EventHandler is bound to the creating thread's looper, or to
 * the main looper, and handleMessageImpl passes each event to the listeners kept by the overridden
 * setters. For video-size events the native caller waits, up to about half a second, until the
 * size listener has run. Static helpers drive a native preload cache that is not tied to any
 * instance.
 */
package com.lanveto.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.daldevik.player.playimpl.ExtraCallBack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import video.yixia.tv.playcorelib.config.NetworkConfig;
import video.yixia.tv.playcorelib.util.Logger;

@Keep
public class ACOSMediaPlayer extends MediaPlayer {
    private final static String TAG = "ACOSMediaPlayer";
    /**
     * Never assigned in this class, so it keeps its default false and the DEBUG-guarded logs are
     * skipped.
     */
    private static boolean DEBUG;

    private EventHandler mEventHandler;
    /**
     * handleMessageImpl drops every event while this is zero, and the constructor starts it at
     * zero.
     */
    private int mNativeContext;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    static
    {
        // Runs once when the class loads, before any instance exists, so the native layer learns
        // the API level before native_setup is called.
        native_init(getAndroidSDKVersion());
    }

    public ACOSMediaPlayer() {
        mNativeContext = 0;

        Looper looper;
        // The handler's looper decides which thread runs the listener callbacks: the constructing
        // thread if it has a looper, otherwise the main thread.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            if ((looper = Looper.getMainLooper()) != null) {
                mEventHandler = new EventHandler(this, looper);
            } else {
                // With no handler, postEventFromNative ignores every native event, so no listener
                // is ever called.
                mEventHandler = null;
            }
        }
        // The native side gets only a weak reference, which it passes back to postEventFromNative,
        // so it does not keep this player from being collected.
        native_setup(new WeakReference<ACOSMediaPlayer>(this));
    }

    @Override
    public void setDisplay(SurfaceHolder sh)
    {
        Surface surf_local = null;
        if (sh != null)
            surf_local = sh.getSurface();
        // The old surface is detached before the new one is attached and given to the native video
        // output; a null holder sends a null surface.
        detachSurface();
        attachSurface(surf_local);
        _setVideoSurface(surf_local);
    }

    private native void _setVideoSurface(Surface surf_local);

    /**
     * Returns a prepared player, or null when setup or prepare throws IOException,
     * IllegalArgumentException or SecurityException; in that case the partly built player is
     * released.
     */
    public static ACOSMediaPlayer create(Context context, Uri uri) {
        ACOSMediaPlayer mp = null;
        try {
            mp = new ACOSMediaPlayer();
            if(NetworkConfig.getInstance().getRetryCount() >= 10040)
            {
                // The native setter takes seconds, so 2 * 60 sets a two-minute DNS cache timeout.
                mp.setDnsCacheTimeOut(2 * 60);
            }
            mp.setDataSource(context, uri);
            mp.prepare();
            return mp;
        } catch (IOException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "create failed:", ex);
        } catch (SecurityException ex) {
            Log.d(TAG, "create failed:", ex);
        }
        // mp is still null only when the constructor itself threw.
        if (mp != null) {
            mp.release();
        }
        return null;
    }

    private void setDnsCacheTimeOut(int nTimeOutSec) {
        set_dns_cache_timeout_sec(nTimeOutSec);
    }

    public void setHardWareDecodeSupport(boolean bSupport)
    {
        native_set_hardware_decode_support(bSupport);
    }

    public int isHardWareDecode()
    {
        return native_is_hardware_decode();
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, IllegalStateException {
        // The context is not used; the URI's string form goes to the native setDataSource(String),
        // and a null uri throws NullPointerException here.
        setDataSource(uri.toString());
    }

    public void setConnectTimeOut(int sec) {
        set_http_listen_timeout_sec(sec);
    }

    public void setReadTimeOut(int sec) {
        set_http_rw_timeout_sec(sec);
    }

    private static int getAndroidSDKVersion()
    {
        int version = 0;
        try {
            // SDK is the API level as a string; if it cannot be parsed, 0 is passed to
            // native_init.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static native void native_init(int sdk_version_android);
    private native int native_is_hardware_decode();

    private native void native_setup(Object mediaplayer_this);
    public native static Object getLocalVideoMetaData(String videoPath);
    private native void native_set_hardware_decode_support(boolean bSupport);
    public native static int produceAFrame(String videoPath, String outPath, int height,int position);
    public native static int produceGif(String video1Path, String gifPath);
    public native void attachSurface(Surface surface);
    public native void detachSurface();
    public native void blockMessage(boolean isBlock);
    private native void set_dns_cache_timeout_sec(int nTimeOutSec);
    private native void set_http_listen_timeout_sec(int sec);
    private native void set_http_rw_timeout_sec(int sec);
    public native void startSeamless(int frame_interval, int width, int height, String fileName);

    public native void setDataSource(String location) throws IOException, IllegalArgumentException, IllegalStateException;
    public native void prepare() throws IOException, IllegalStateException;
    public native void prepareAsync() throws IllegalStateException;
    public native void start() throws IllegalStateException;
    public native void stop() throws IllegalStateException;
    public native void pause() throws IllegalStateException;
    public native void resume() throws IllegalStateException;
    public native void setHeaders(String key,String value)throws IOException,IllegalArgumentException,IllegalStateException;

    @Override
    public native void seekTo(int msec) throws IllegalStateException;
    @Override
    public native boolean isPlaying();
    @Override
    public native int getVideoWidth();
    @Override
    public native int getVideoHeight();
    @Override
    public native int getCurrentPosition();
    @Override
    public native int getDuration();
    @Override
    public native void release();
    @Override
    public native void setVolume(float leftVolume, float rightVolume);

    private static void postEventFromNative(Object mediaplayer_ref, int what,
                                            int arg1, int arg2, Object obj)
    {
        // mediaplayer_ref is the WeakReference given to native_setup; if the player has been
        // collected or has no handler, the event is dropped silently.
        ACOSMediaPlayer mp = (ACOSMediaPlayer)((WeakReference)mediaplayer_ref).get();
        if ((mp != null)&&(mp.mEventHandler != null))
        {
            // The prepare-async event does not go through the handler: its listener runs at once
            // on whatever thread called in from native code.
            if(what == MEDIA_DOING_PREPARE_ASYNC)
            {
                Log.d(TAG,"what == MEDIA_DOING_PREPARE_ASYNC");
                if(mp != null && mp.mDoingPrepareAsyncListener !=null)
                {
                    Log.d(TAG,"mDoingPrepareAsyncListener != null");
                    mp.mDoingPrepareAsyncListener.OnDoingPrepareAsync();
                }else{
                    Log.d(TAG,"mDoingPrepareAsyncListener == null");
                }
            }
            else if(what == MEDIA_SET_VIDEO_SIZE)
            {
                // The flag is set before the message is sent, so handleMessageImpl cannot clear it
                // before this loop starts waiting.
                mp.mWaitForSizeChanged = true;
                mp.mWaitForSizeChangedCount =0;
                Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
                mp.mEventHandler.sendMessage(m);
                // Sleeps in 10 ms steps until the handler clears the flag, and stops once the
                // count passes 50, about 51 sleeps or half a second. An interrupt skips that
                // step's count increase.
                while(mp.mWaitForSizeChanged)
                {
                    try {
                        Log.i(TAG,"#####wait");
                        Thread.sleep(10);
                        ++mp.mWaitForSizeChangedCount;
                        if(mp.mWaitForSizeChangedCount > 50)
                        {
                            Log.i(TAG,"#####wait timeout");
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                // All other events are only queued; this call returns without waiting for the
                // listener.
                Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
                mp.mEventHandler.sendMessage(m);
            }
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setExtraCallBack(ExtraCallBack extraCallBack) {
        // Receives the network and source events grouped in handleMessageImpl, with their raw
        // what, arg1, arg2 and obj.
        mExtraCallBack = extraCallBack;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.mOnInfoListener = onInfoListener;
    }

    public int captureCurrentShowPicture(String path) {
        // Returns the native result code unchanged.
        return capture_current_picture(path);
    }

    public interface OnDoingPrepareAsyncListener{
        void OnDoingPrepareAsync();
    }

    /**
     * This listener is called from postEventFromNative on the native caller's thread, not on the
     * handler's looper.
     */
    public void setOnDoingPrepareAsyncListener(OnDoingPrepareAsyncListener mDoingPrepareAsyncListener) {
        this.mDoingPrepareAsyncListener = mDoingPrepareAsyncListener;
    }

    private OnDoingPrepareAsyncListener mDoingPrepareAsyncListener;
    /**
     * volatile because postEventFromNative sets and polls it on the native caller's thread while
     * handleMessageImpl clears it on the handler thread.
     */
    private volatile boolean mWaitForSizeChanged = false;
    private int mWaitForSizeChangedCount = 0;
    private ExtraCallBack mExtraCallBack;
    private final native int capture_current_picture(String path);
    /**
     * Keeps only a weak reference, so queued messages do not keep the player alive; messages for a
     * collected player are dropped.
     */
    private static class EventHandler extends Handler
    {
        WeakReference<ACOSMediaPlayer> ref;

        EventHandler(ACOSMediaPlayer mp, Looper looper) {
            super(looper);
            ref = new WeakReference<ACOSMediaPlayer>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            ACOSMediaPlayer mp = ref.get();
            if (mp == null) {
                return;
            }
            mp.handleMessageImpl(msg);
        }
    }

    /**
     * Runs on the handler's looper thread; each case calls at most the listeners it names and then
     * returns.
     */
    private void handleMessageImpl(Message msg)
    {

        if (mNativeContext == 0) {
            if (DEBUG)
                Log.w(TAG, "mediaplayer went away with unhandled events");
            return;
        }
        boolean result = false;
        switch (msg.what) {
            case MEDIA_PREPARED:
                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(this);
                return;

            case MEDIA_PLAYBACK_COMPLETE:
                if (mOnCompletionListener != null)
                    mOnCompletionListener.onCompletion(this);
                return;

            case MEDIA_BUFFERING_UPDATE:
                if (mOnBufferingUpdateListener != null)
                    mOnBufferingUpdateListener.onBufferingUpdate(this, msg.arg1);
                return;

            case MEDIA_SEEK_COMPLETE:
                if (mOnSeekCompleteListener != null)
                    mOnSeekCompleteListener.onSeekComplete(this);
                return;

            case MEDIA_SET_VIDEO_SIZE:
                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(this, msg.arg1, msg.arg2);
                // Cleared only after the size listener returns, so the waiting native thread goes
                // on only after the listener has seen the new size.
                mWaitForSizeChanged = false;
                Log.i(TAG, "#####finish");
                return;

            case MEDIA_BUFFERING_UPDATE_TIMELINE:
                if(DEBUG)Log.i(TAG,"buffer (" + msg.arg1 + "; " + msg.arg2 + ")");
                if (mOnInfoListener != null)
                    mOnInfoListener.onInfo(this, 65670, msg.arg1);
                return;

            case MEDIA_NOP:
                // MEDIA_NOP leaves the switch and does nothing.
                break;

            case MEDIA_ERROR:
                Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                if (mOnErrorListener != null) {
                    result = mOnErrorListener.onError(this, msg.arg1, msg.arg2);
                }
                // If onError returns false, or there is no error listener, the completion listener
                // also runs, so an unhandled error ends playback as a completion.
                if (mOnCompletionListener != null && !result) {
                    mOnCompletionListener.onCompletion(this);
                }
                return;
            case MEDIA_INFO:
                // Code 700 is still delivered to the info listener; only its log line is skipped.
                if (msg.arg1 != 700) {
                    Log.i(TAG, "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(this, msg.arg1, msg.arg2);
                }
                return;
            case MediaPlayer_CACHE_ERROR_403:
            case MediaPlayer_CONNECT_ERROR:
            case MediaPlayer_DNS_RESOLV_ERROR:
            case MediaPlayer_READ_ERROR:
            case MediaPlayer_SERVER_IP_ADDRESS:
            case MediaPlayer_HTTP_REDIRECT:
            case PLAY_SOURCE_TYPE:
            case PRELOAD_OPEN_FAILED:
                if(Logger.isEnabled())
                    Logger.debug(TAG, "what = " + msg.what + "; arg1 = " + msg.arg1 + "; arg2 = " + msg.arg2 + "; obj = " + msg.obj);
                // Read errors are held back when arg1 is 0 or the listed negative value; every
                // other grouped event, and any read error with another arg1, goes to the
                // ExtraCallBack.
                if (msg.what != MediaPlayer_READ_ERROR || (msg.arg1 != -1414092869 && msg.arg1 != 0)) {
                    if (mExtraCallBack != null)
                        mExtraCallBack.onEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                }
                return;

            default:
                // Codes with no case, such as MediaPlayer_TS_PREFETCH (1026) or MEDIA_INFO_ROTATE
                // (1021), end up here and are only logged.
                Log.e(TAG, "Unknown message type " + msg.what);
        }
    }

    /**
     * These are the what values of messages built in postEventFromNative;
     * MEDIA_DOING_PREPARE_ASYNC is handled there and never queued.
     */
    private static final int MEDIA_NOP = 0;
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_BUFFERING_UPDATE_TIMELINE = 6;
    private static final int MEDIA_DOING_PREPARE_ASYNC = 6000;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;

    /**
     * Public event codes; only some of them have a case in handleMessageImpl.
     */
    public static final int MediaPlayer_TS_PREFETCH = 1026;
    public static final int MediaPlayer_READ_ERROR = 1024;
    public static final int MediaPlayer_SERVER_IP_ADDRESS = 1022;
    public static final int MediaPlayer_CONNECT_ERROR = 1023;
    public static final int MediaPlayer_DNS_RESOLV_ERROR = 1025;
    public static final int MediaPlayer_HTTP_REDIRECT = 1029;
    public static final int MEDIA_INFO_SEAMLESS = 1020;
    public static final int MediaPlayer_CACHE_ERROR_403 = 1027;
    public static final int MediaPlayer_CACHE_ERROR_CHANGE_MP4 = 1028;
    public static final int MEDIA_INFO_ROTATE = 1021;
    public static final int MEDIA_ERROR_BROKEN_FILE = 12;
    public static final int MEDIA_ERROR_TS_CONTEXT = 11;
    public static final int PLAY_SOURCE_TYPE = 1030;
    public static final int PRELOAD_OPEN_FAILED = 1031;
    public static final int MediaPlayer_Error_Arg1_403= 403;
    
    /**
     * Static natives, so one preload state is shared across all players.
     */
    private static final native void avstreamPreloadInit(int numOfParallize, String diskpath);
    private static final native void avstreamPreloadRelease();
    private static final native void avstreamPreloadDataSource(String url, int priority);
    private static final native void avstreamPreloadDataSources(ArrayList<String> urls, int bytes_to_load_for_each_source);
    private static final native void avstreamPreloadEnable(boolean enable);

    public static void releasePreLoad() {
        avstreamPreloadRelease();
    }

    public static void initPreLoad(int numOfParallize, String diskPath) {
        avstreamPreloadInit(numOfParallize, diskPath);
    }

    public static void executePreLoad(ArrayList<String> urls, int bytes_to_load_for_each_source) {
        // bytes_to_load_for_each_source limits how much of each URL is preloaded.
        avstreamPreloadDataSources(urls, bytes_to_load_for_each_source);
    }

    public static void enablePreLoad(boolean enable) {
        avstreamPreloadEnable(enable);
    }
}
