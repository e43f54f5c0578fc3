/*
 * Builds a VideoPlayerView from PlayerCoreLib for a numeric decode type. The type comes from the
 * requested decoder, or else from stored settings. isHardwareDecodeEnabled reads the same two
 * settings with its own defaults.
 */
package com.daldevik.player;

import android.content.Context;

import com.daldevik.player.playimpl.VideoPlayerView;
import com.daldevik.simpleplayer.PlayerDecoderType;
import com.kg.v1.util.AppConfig;
import com.kg.v1.util.AppPreferences;
import video.yixia.tv.playcorelib.PlayerCoreLib;

public class MediaPlayerFactory {
    private static final String TAG = "MediaPlayerFactory";

    private  MediaPlayerFactory() {
    }


    public static VideoPlayerView create(Context context,PlayerDecoderType playerDecoderType) {
        // System, Soft and Hard ask for decode type 1, 2 and 3. EXO or null keeps the stored setting.
        if (playerDecoderType == PlayerDecoderType.System) {
            return PlayerCoreLib.getInstance().createPlayer(context, 1);
        } else if (playerDecoderType == PlayerDecoderType.Soft) {
            return PlayerCoreLib.getInstance().createPlayer(context, 2);
        } else if (playerDecoderType == PlayerDecoderType.Hard) {
            return PlayerCoreLib.getInstance().createPlayer(context, 3);
        }
        return createPlayer(context);
    }

    /**
     * A play_setting_decode_type of -1 (unset) falls back to mediaDecodeTypeForMp4, which defaults
     * to 2. For example, neither key set gives 2.
     */
    private static VideoPlayerView createPlayer(Context context) {
        int decodeType = AppConfig.getInstance().getInt("play_setting_decode_type", -1);
        if (decodeType == -1) {
            decodeType = AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }

        return PlayerCoreLib.getInstance().createPlayer(context, decodeType);
    }

    /**
     * The config default is 3, and any value other than 1 or 2 is replaced by the preference
     * value. With nothing stored: 3 becomes 2, so the result is true once the library is loaded.
     * Only type 1 gives false.
     */
    public static boolean isHardwareDecodeEnabled() {
        int decodeType = AppConfig.getInstance().getInt("play_setting_decode_type", 3);
        if (decodeType != 2 && decodeType != 1) {
            decodeType = AppPreferences.getInstance().getInt("mediaDecodeTypeForMp4", 2);
        }

        return PlayerCoreLib.isLibraryLoaded()
            && 1 != decodeType;
    }


}
