/*
 * Java front end for a native local cache server used by the player. Most public methods pass
 * their arguments straight to a JNI method and return its result. Init creates the native
 * environment, and finalize releases it. StartAcosServer adds the device brand and model before
 * starting the server, and StopAcosServer stops it on a background thread. Events come back
 * through the static postAcosEvent and postAcosSyncEvent. These queue Messages on a static handler
 * bound to the constructing thread's looper, and that handler calls the registered listeners on
 * that thread.
 */
package com.lanveto.player.localserver;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;


/**
 * 此为播放器使用缓存服务器的接口对外公布
 */
@Keep
public class AcosServer {
    private static final String Tag = "AcosServer";
    //用于消息的传递，native 与java 层之间
    private static final int EMS_ERROR_EVENT = 1;
    private static final int EMS_NORMAL_EVENT = 2;
    private static final int EMS_LS_ERROR_EVENT = 3;

    //与服务器之间的连接
    public static final int EMS_CONNECT_SERVER_REQ = 0;
    public static final int EMS_DISCONNECT_SERVER_REQ = 1;

    public interface OnAcosErrorListener {
        /**
         * @param player the player that render the video/image
         * @param what   type of error
         * @param extra  extra information about the error
         */
        void onError(AcosServer player, int what, int extra, Object obj);
    }

    private OnAcosErrorListener mOnAcosErrorListener;

    public interface OnAcosEventListener {
        /**
         * @param player the player that offload data/deliver data
         * @param what   file_id of the M3U8/ts data
         * @param extra  size of the file data
         * @param obj    file_path_name of the M3U8/ts file
         */
        void onEvent(AcosServer player, int what, int extra, Object obj);
    }

    private OnAcosEventListener mOnAcosEventListener;

    /**
     * Static, so every AcosServer shares it and each constructor replaces it. Events from the
     * static post methods therefore reach only the listeners of the most recently constructed
     * instance.
     */
    private static ListenerHandler mAcosHandler = null;

    /**
     * Runs on the looper it was built with and forwards what, arg1, arg2 and obj unchanged. If the
     * matching listener is null, that message does nothing.
     */
    private class ListenerHandler extends Handler {
        private AcosServer server;

        public ListenerHandler(AcosServer mediaPlayer, Looper looper) {
            super(looper);
            server = mediaPlayer;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EMS_ERROR_EVENT:
                    if (mOnAcosErrorListener != null)
                        mOnAcosErrorListener.onError(server, msg.arg1, msg.arg2, msg.obj);
                    break;
                case EMS_NORMAL_EVENT:
                    if (mOnAcosEventListener != null)
                        mOnAcosEventListener.onEvent(server, msg.arg1, msg.arg2, msg.obj);
                    break;
                default:
                    Log.d(Tag, "Unkown Msg:msg.what=" + msg.what + "msg.arg1=" + msg.arg1);
            }
        }
    }

    /**
     * Binds the handler to the calling thread's looper when it has one, otherwise to the main
     * looper. Listener callbacks then arrive on that thread, not on the thread that posted the
     * event.
     */
    public AcosServer() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            Log.v(Tag, "getmyLooper");
            mAcosHandler = new ListenerHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            Log.v(Tag, "getMainLooper");
            mAcosHandler = new ListenerHandler(this, looper);
        } else {
            mAcosHandler = null;
            Log.e(Tag, "Failed to get Looper");
        }
    }
    /**
     * Creates the native environment, which finalize releases when the object is garbage
     * collected.
     */
    public void Init() {
        Log.d(Tag, "+Begin@Init");
        initNativeEnv();
        Log.d(Tag, "-End@Init");
    }
    @Override
    protected void finalize() {
        Log.d(Tag, "+Begin@finalize");
        unInitNativeEnv();
        Log.d(Tag, "-End@finalize");
    }

    /**
     * Queues one Message carrying what, arg1, arg2 and the string as obj, so the listener runs
     * later on the handler's thread rather than inside the caller. With no handler the event is
     * only logged.
     */
    private static void postAcosEvent(int what, int arg1, int arg2, String file_name) {
        if (mAcosHandler != null) {

            Message message = mAcosHandler.obtainMessage(what, arg1, arg2, file_name);
            mAcosHandler.sendMessage(message);
        }
        Log.d(Tag, "postAcosEvent" + "what=" + what + "arg=" + arg1 + "file_name=" + file_name);
    }
    /**
     * Also delivers through sendMessage, so the caller does not wait for the listener; apart from
     * the log text it behaves like postAcosEvent.
     */
    private static void postAcosSyncEvent(int what, int arg1, int arg2, String file_id) {
        if (mAcosHandler != null) {
            Message message = mAcosHandler.obtainMessage(what, arg1, arg2, file_id);
            mAcosHandler.sendMessage(message);
        }
        Log.d(Tag, "postAcosSyncEvent" + "what=" + what + "arg=" + arg1 + "file_id=" + file_id);
    }

    public void SetOnAcosEventListener(OnAcosEventListener listener) {
        Log.d(Tag, "***call SetOnAcosEventListener");
        mOnAcosEventListener = listener;
    }
    public void SetOnAcosErrorListener(OnAcosErrorListener listener) {
        Log.d(Tag, "***call SetOnAcosErrorListener");
        mOnAcosErrorListener = listener;
    }
    //设置服务器的启动参数，等待客户端的消息
    public int StartAcosServer(int server_port, String cache_dir, String m3u8_file_preload_appid, int start_listen_ip) {
        String factory = Build.BRAND;

        if (factory == null) {
            factory = "";
            Log.e("libems", "Factory is empty");
        }
        String device = Build.MODEL;
        if (device == null) {
            device = "";
            Log.e("libems", "Device is empty");
        }
        String mac = "123456789abc";
        Log.d("libems", "mac=" + mac);
        if (mac == null) {
            mac = "";
            Log.e("libems", "Mac is empty");
        }
        return	startAcosServer(factory, device, mac,server_port, cache_dir,m3u8_file_preload_appid,start_listen_ip);
    }
    //停止acos服务器
    public void StopAcosServer() {
        // The native stop runs on a new thread, so this returns at once, possibly before the
        // server has stopped, and the native return code is discarded.
        new Thread() {
            public void run() {
                Log.d(Tag, "+++call stopAcosServer()");
                stopAcosServer();
                Log.d(Tag, "---done stopAcosServer()");
            }
        }.start();
    }
    //获取服务器的监听端口
    public int GetAcosListeningPort() {
        return getAcosListeningPort();
    }
    public String GetSyncString(String key) {
        return getSyncString(key);
    }
    public String GetOrigString(String key) {
        return getOrigString(key);
    }
    public int GetOrigFile(String origFileName, String desFileName) {
        return getOrigFile(origFileName, desFileName);
    }
    public int SetPreloadInitializer(
            int download_m3u8_size,
            int download_ts_size,
            int download_current_ts_size,
            int download_ts_max_count,
            int cellular_m3u8_size,
            int cellular_ts_size,
            int cellular_current_ts_size) {
        // Logs all seven limits, then passes them to native code in the same order. Swapping two
        // of these int arguments would still compile without any warning.
        Log.d(Tag, "SetPreloadInitializer" + " download_m3u8_size = " + download_m3u8_size + " ," +
                "download_ts_size = " + download_ts_size + " ," +
                "download_current_ts_size = " + download_current_ts_size + " ," +
                "download_ts_max_count = " + download_ts_max_count + " ," +
                "cellular_m3u8_size = " + cellular_m3u8_size + " ," +
                "cellular_ts_size = " + cellular_ts_size + " ," +
                "cellular_current_ts_size = " + cellular_current_ts_size);
        return setPreloadInitializer(download_m3u8_size, download_ts_size, download_current_ts_size, download_ts_max_count,
                 cellular_m3u8_size, cellular_ts_size, cellular_current_ts_size);
    }

    public int SetIsCellular(int is_cellular) {
        return setIsCellular(is_cellular);
    }

    public int AddCacheHlsLists( String hls_lists) {
        return addCacheHlsLists(hls_lists);
    }

    public int DeleteCacheHlsLists(String hls_lists) {
        return deleteCacheHlsLists(hls_lists);
    }

	public int setPublicParams4M3U8(String parameters){
		return setPublicParams(parameters);
	}

    /**
     * calculate caching information within single cache function
     */
    public String getStatisticsJsonbyVideoId(String video_id) {
        return getStatJsonbyVideoId(video_id);
    }

	/**
	 * 判断该地址是否为已缓存的M3U8地址
	 */
	public boolean isPlayUseCachedM3u8Url(String url){
		// Only a native result of exactly 1 counts as cached; 0, negative codes or any other value
		// give false.
		return isCachedM3u8Url(url)==1;
	}

    public int checkIsAArch64(String libpath){
        return CheckIsAArch64(libpath);
    }

    /**
     * Native methods implemented through JNI; the public wrappers above forward to these.
     */
    private native void initNativeEnv();
    private native void unInitNativeEnv();
    private native int isAcosServerPrepared(int res);

    private  native  void setAcosConnectReq(int reqType);
    private native  int startAcosServer(String factory,String device,String mac,int server_port,String cache_dir,String m3u8_file_preload_appid,int start_listen_ip);
    private native  int stopAcosServer();
    private native  int getAcosListeningPort();

    private native   String getSyncString(String key);
    private native   String getOrigString(String origFileName);
    private native   int getOrigFile(String origFileName, String desFileName);
    private native   int setPreloadInitializer(int download_m3u8_size,
                                                int download_ts_size,
                                                int download_current_ts_size,
                                                int download_ts_max_count,
                                                int cellular_m3u8_size,
                                                int cellular_ts_size,
                                                int cellular_current_ts_size);
    private native   int setIsCellular(int is_cellular);
    private native   int addCacheHlsLists( String hls_lists);
    private native   int deleteCacheHlsLists(String hls_lists);
    private final native int  setPublicParams(String parameters);
    private final native String getStatJsonbyVideoId(String video_id);
	private final native int isCachedM3u8Url(String url);
    private final native int CheckIsAArch64(String libpath);

}
