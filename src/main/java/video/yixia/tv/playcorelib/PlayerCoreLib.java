/*
 * Holds one process-wide application context and a flag recording whether the five native player
 * libraries loaded, and uses that flag to choose which player implementation to build. Libraries
 * are loaded either by name or from a directory; only when all five load does the flag become true
 * and the preload engine start with the stored context. Because loadLibrariesFromPath takes no
 * context, the preload step receives whatever init or an earlier create or load call stored,
 * possibly null. Decode type 1, or any type while the flag is false, leads to the system-player
 * path. The preload switch follows Wi-Fi state and a stored cellular preference.
 */
package video.yixia.tv.playcorelib;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanveto.media.ACOSPreLoad;
import com.lanveto.media.PreLoadUtils;
import com.daldevik.player.impl.ExtendedPlayer;
import com.daldevik.player.impl.PlayerImpl;
import com.daldevik.player.impl.PlayerOptions;
import com.daldevik.player.playimpl.PlayerTextureView;
import com.daldevik.player.playimpl.SurfaceVideoView;
import com.daldevik.player.playimpl.SurfaceVideoView2;
import com.daldevik.player.playimpl.TextureVideoView2;
import com.daldevik.player.playimpl.VideoPlayerView;

import java.io.File;

import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.playcorelib.util.PlayerPrefs;

public class PlayerCoreLib {
    private static final String TAG = "PlayerCoreLibApp";

    /**
     * singleton instance
     */
    private static PlayerCoreLib instance = null;

    /**
     * application
     */
    private static volatile Context appContext;

    /**
     * The load loops go through these names in array order and stop at the first one that throws,
     * so the libraries before it stay loaded while the flag is set to false.
     */
    private final String[] nativeLibs = {"acossv", "acos_jni", "ffmpeg_acos", "mediacodec_acos", "acosmediaplayer"};

    /**
     * judge native libraries is loaded
     */
    private static boolean libraryLoaded = false;

    /**
     * get instance of library
     */
    public static PlayerCoreLib getInstance() {
        if (null == instance) {
            synchronized (PlayerCoreLib.class) {
                if (null == instance) {
                    instance = new PlayerCoreLib();
                }
            }
        }
        return instance;
    }

    private PlayerCoreLib() {
    }

    /**
     * This only fills the context while none is stored and ignores null, so a context already
     * stored by init or an earlier call is kept. init, by contrast, always replaces it.
     */
    private void initAppContext(Context applicationContext) {
        if (applicationContext != null) {
            if (appContext == null) {
                appContext = applicationContext.getApplicationContext();
            }
        }
    }

    /**
     * init library
     *
     * @throws IllegalArgumentException if the context is null
     */
    public void init(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext can't be null !!!");
        }
        // Stores the application context rather than the caller's context, so the singleton holds
        // no reference to a shorter-lived context such as an Activity.
        appContext = applicationContext.getApplicationContext();
    }

    /**
     * set log debug enabled, default value is false
     */
    public void setDebugEnabled(boolean isEnabled) {
        Logger.setEnabled(isEnabled);
    }


    /**
     * get Application context
     *
     * @return Application context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * judge native lib is loaded.
     *
     * @return true is loaded , false is not.
     */
    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    /**
     * create a player view for the given decode type; type 1 or unloaded libraries fall back to the system player
     */
    @Deprecated
    public VideoPlayerView createPlayer(Context context, int decodePre) {
        initAppContext(context);
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "decodePre = " + decodePre + "; Global.IS_LIBRARY_LOAD_OK = " + libraryLoaded);
        }
        VideoPlayerView player;
        // Example: loaded with type 3 gives a TextureVideoView2 with hardware decoding, type 2
        // gives the same view with software decoding, and type 1 gives a PlayerTextureView. Below
        // API 14 the surface-based views are used instead.
        if (libraryLoaded && 1 != decodePre) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                player = new TextureVideoView2(context);
            } else {
                player = new SurfaceVideoView(context);
            }
            // type 3 selects hardware decoding
            if (3 == decodePre) {
                player.setHardWareFlag(true);
            } else {
                player.setHardWareFlag(false);
            }
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                player = new PlayerTextureView(context);
            } else {
                player = new SurfaceVideoView2(context);
            }
        }
        return player;
    }

    /**
     * create ExtendedPlayer of decodePre type.
     *
     * @param context        application context
     * @param ffmpegDecodePre decode type
     * @return ExtendedPlayer
     */
    public ExtendedPlayer createPlayerImpl(Context context, int ffmpegDecodePre) {
        initAppContext(context);
        if (Logger.isEnabled()) {
            Logger.debug(TAG, "decodePre = " + ffmpegDecodePre + "; Global.IS_LIBRARY_LOAD_OK = " + libraryLoaded);
        }
        PlayerImpl playerImpl;
        // Example: loaded with type 3 gives player type 3 with texture enabled, and type 2 gives
        // type 2 with texture off. Type 3 while not loaded is forced to type 1.
        if (libraryLoaded && 1 != ffmpegDecodePre) {
            PlayerOptions playerOptions = new PlayerOptions.Builder().setPlayerType(ffmpegDecodePre)
                    .setEnableTexture(3 == ffmpegDecodePre).build();
            playerImpl = new PlayerImpl(context, playerOptions);
        } else {
            PlayerOptions playerOptions = new PlayerOptions.Builder().setPlayerType(1)
                    .setEnableTexture(false).build();
            playerImpl = new PlayerImpl(context, playerOptions);
        }
        return playerImpl;
    }

    /**
     * resolve the decode type that will actually be used
     */
    public int resolveDecodeType(Context context, int ffmpegDecodePre) {
        // Applies the same rule as createPlayerImpl, so the number returned matches the player
        // type that method would configure.
        initAppContext(context);
        if (libraryLoaded && 1 != ffmpegDecodePre) {
            return ffmpegDecodePre;
        } else {
            return 1;
        }
    }

    /**
     * load native library in executing the instruction
     */
    public boolean loadLibraries(@NonNull Context applicationContext) {
        initAppContext(applicationContext);
        // Throwable is caught because a failed native load raises UnsatisfiedLinkError, which is
        // an Error rather than an Exception.
        try {
            for (String soName : nativeLibs) {
                if (Logger.isEnabled()) {
                    Logger.debugDetail(TAG, "player", "so path : " + soName);
                }
                System.loadLibrary(soName);
            }
            // Only reached after every library in the list loaded without throwing.
            onLoadSuccess();
        } catch (Throwable tr) {
            tr.printStackTrace();
            onLoadFailure();
        }

        return libraryLoaded;
    }

    /**
     * load native library form specified path
     *
     * @param path so path
     * @return result for load, true in success, otherwise is failure.
     */
    public boolean loadLibrariesFromPath(@NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            for (String soName : nativeLibs) {
                // No separator is inserted, so path must end with one: "/data/so/" with "acossv"
                // gives "/data/so/libacossv.so".
                String soPath = path + "lib" + soName + ".so";
                if (Logger.isEnabled()) {
                    Logger.debugDetail(TAG, "player", "so path : " + soPath);
                }
                System.load(soPath);
            }
            onLoadSuccess();
        } catch (Throwable tr) {
            tr.printStackTrace();
            onLoadFailure();
        }

        return libraryLoaded;
    }

    private void onLoadSuccess() {
        libraryLoaded = true;
        // appContext may still be null here if no context was ever stored, and that null is what
        // the preload engine receives.
        initPreLoad(appContext);
    }

    private void onLoadFailure() {
        libraryLoaded = false;
    }

    public void releasePreLoad() {
        // Skipped while the libraries are not loaded.
        if (libraryLoaded) {
            ACOSPreLoad.getInstance().releasePreLoad();
        }
    }

    public void initPreLoad(Context context) {
        ACOSPreLoad.getInstance().initPreLoad(context);
    }

    public void updatePreLoadSwitch() {
        // On Wi-Fi preload is always enabled. Otherwise the stored cellular switch decides, and it
        // defaults to off when unset.
        if (NetworkUtils.isWifiConnected(appContext)) {
            ACOSPreLoad.getInstance().enablePreLoad(true);
        } else {
            // 判断手机网络下预加载的开关
            if (PlayerPrefs.getInstance().getBoolean(PlayerPrefs.KEY_SWITCH_CELLULAR, false)) {
                ACOSPreLoad.getInstance().enablePreLoad(true);
            } else {
                ACOSPreLoad.getInstance().enablePreLoad(false);
            }
        }
    }

    /**
     * 用于获取预加载视频的存储路径
     *
     * @return File
     */
    public File getPreLoadCacheDir(Context applicationContext) {
        // A null argument falls back to the stored application context.
        if (applicationContext == null) {
            applicationContext = appContext;
        }
        return PreLoadUtils.getPreLoadCacheDir(applicationContext);
    }

    public boolean isCellularPreLoadEnabled() {
        return PlayerPrefs.getInstance().getBoolean(PlayerPrefs.KEY_SWITCH_CELLULAR, false);
    }

    /**
     * Reads the stored switch and defaults to false. PlayerPrefs also returns that default while
     * no context has been stored.
     */
    public static boolean isMp4SwitchEnabled() {
        return PlayerPrefs.getInstance().getBoolean(PlayerPrefs.KEY_SWITCH, false);
    }
}
