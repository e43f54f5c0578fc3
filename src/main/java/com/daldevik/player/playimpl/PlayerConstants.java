/*
 * Holds constants shared by the player classes: bundle key strings, playback state codes,
 * scale-mode selectors with their aspect-ratio tolerances, and other numeric codes. Both video
 * views in this package read the scale and decode values directly from here.
 */
package com.daldevik.player.playimpl;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PlayerConstants {
    public static final String LOG_TAG = "labPlayer";

    public static final String KEY_URL = "_url";
    public static final String KEY_MEDIA_ID = "_mediaId";

    public static final String KEY_IS_LOOP = "isLoop";

    public static final String KEY_EXTRA_CALLBACK_WHAT = "ExtraCallBackWhat";
    public static final String KEY_CHECK_NEED_LOOP = "checkNeedLoop";

    int DEFAULT_TYPE = 1;

    int EXTRA_WHAT_50 = 50;
    int EXTRA_WHAT_51 = 51;
    int EXTRA_WHAT_52 = 52;
    int EXTRA_WHAT_53 = 53;
    int EXTRA_WHAT_54 = 54;
    int EXTRA_WHAT_55 = 55;
    int EXTRA_WHAT_56 = 56;
    int EXTRA_WHAT_57 = 57;
    int EXTRA_WHAT_58 = 58;
    int EXTRA_WHAT_59 = 59;

    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_3 = 3;
    int LEVEL_4 = 4;
    int LEVEL_5 = 5;

    int KIND_2 = 2;
    int KIND_3 = 3;
    int KIND_4 = 4;
    int KIND_5 = 5;

    /**
     * Error is the only negative code; the other states rise by one from 0 to 5.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;


    @Retention(RetentionPolicy.SOURCE)
    @interface PlayState {
    }

    int DECODE_TYPE_SOFTWARE = 2;

    /**
     * Upper limits on the gap between the view's and the video's width-to-height ratios below
     * which a view fills rather than fits; the first serves SCALE_MODE_LOOSE and the second
     * SCALE_MODE_STRICT.
     */
    static final float SCALE_TOLERANCE_1 = 0.45F;
    static final float SCALE_TOLERANCE_2 = 0.2F;

    int SCALE_MODE_DEFAULT = 0;
    int SCALE_MODE_LOOSE = 1;
    int SCALE_MODE_STRICT = 2;
    int SCALE_MODE_FILL = 3;

    int CONST_EXEC_SEEK_MSG_DELAY = 600;

    int CONST_PLAYER_PRE_STOP = 65670;

    String ACTION_REMOTE_PLAYER = "video.yixia.tv.playcorelib.remotePlayer.ACTION";

}
