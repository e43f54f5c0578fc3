package video.yixia.tv.lab.system;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音量
 */
public class VolumeUtil
{
    /**
     * Shared across all contexts. Stays 0 until the first getMaxVolume call, and a result of 0 or
     * less is queried again next time.
     */
    private static int maxVolumeCache;

    /**
     * 设置音量
     *
     * @param context context 上下文
     * @param volume  volume 音量大小
     */
    public static void setVolume(Context context, int volume)
    {

        // Clamps to [0, max]. For example, 20 with a max of 15 becomes 15, and -3 becomes 0.
        if (volume < 0)
        {
            volume = 0;
        }

        // The comparison uses a fresh query, but the clamp value comes from the cache. Both match
        // unless the stream maximum changed after caching.
        int maxVolume = queryMaxVolume(context);
        if (volume > maxVolume)
        {
            volume = getMaxVolume(context);
        }

        // 获取声音管理者
        AudioManager audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 设置当前音量
        audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * 获取当前音量
     *
     * @param context context 上下文
     * @return volume volume 音量大小
     */
    public static int getVolume(Context context)
    {
        // 获取声音管理者
        AudioManager audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 获取当前音量
        int current_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return current_volume;
    }

    /**
     * 获取最大音量
     *
     * @param context context context
     * @return int int int
     */
    public static int getMaxVolume(Context context)
    {
        // The stream maximum is treated as fixed once a positive value is cached.
        if (maxVolumeCache <= 0)
        {
            maxVolumeCache = queryMaxVolume(context);
        }
        return maxVolumeCache;
    }

    /**
     * 查询最大音量
     *
     * @param context context context
     * @return int int int
     */
    private static int queryMaxVolume(Context context)
    {
        // 获取声音管理者
        AudioManager audio_manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 获取当前音量
        int current_volume = audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 获取最大音量
        int max_volume = audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max_volume;
    }

}
