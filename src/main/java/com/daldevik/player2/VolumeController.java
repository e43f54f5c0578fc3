/*
 * Process-wide mute toggle for the music audio stream. The audio service is fetched lazily from
 * the application context on first use; the current volume is recorded then, and a volume of zero
 * counts as muted. Muting stores the current level before setting zero. Unmuting restores that
 * level, or half the stream maximum if the stored level is zero. saveVolumeState re-reads the
 * system volume so the flag follows changes made elsewhere, and syncState does this only once the
 * service has been fetched.
 */
package com.daldevik.player2;

import android.content.Context;
import android.media.AudioManager;

import com.kg.v1.util.AppContext;

public class VolumeController {
    private AudioManager audioManager = null;

    private int savedVolume;

    private boolean muted;

    private VolumeController() {
    }

    private static class Holder {
        private static VolumeController INSTANCE = new VolumeController();
    }

    public static VolumeController getInstance() {
        // Returns the holder's instance, creating one under the class lock if the holder field is
        // null.
        if (Holder.INSTANCE == null) {
            synchronized (VolumeController.class) {
                if (Holder.INSTANCE == null) {
                    Holder.INSTANCE = new VolumeController();
                }
            }
        }
        return Holder.INSTANCE;
    }

    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // First snapshot: a volume of 0 at first use makes the next toggle an unmute.
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                muted = (savedVolume == 0);
            }
        }
    }

    public void toggleMute(boolean update) {
        ensureAudioManager();
        if (audioManager == null) {
            return;
        }
        if (muted) {
            // Example: stored level 0 and stream maximum 15 restore level 7 by integer division;
            // flags 0 ask for no UI or sound.
            int max = savedVolume > 0 ? savedVolume : (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        } else {
            // Read again just before muting, so the restore level is the latest one.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        }
        // Flipped after the audio call, so the flag follows the stream's new state.
        muted = !muted;
    }

    public void saveVolumeState() {
        ensureAudioManager();
        if (audioManager == null) {
            return;
        }
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        muted = (current == 0);
        savedVolume = current;
    }

    public void syncState() {
        // Returns early if the service was never fetched, so this call alone never triggers the
        // lookup.
        if (audioManager == null) {
            return;
        }
        saveVolumeState();
    }

    public boolean isMuted() {
        return muted;
    }

    public int getVolume() {
        ensureAudioManager();
        if (audioManager == null) {
            // An unavailable audio service reads as 0, the same as a silent stream.
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
