/*
 * Bundles a mode and a sender hash code, both fixed at construction, with a VideoInfo that starts
 * null and can be attached later through setVideoInfo.
 */
package video.perfection.com.commonbusiness.eventindex;

import com.kg.v1.player.model.VideoInfo;

public class Dimensions {
    public static final int MODE_PRIMARY = 0x100;
    /**
     * Evaluates to 0x101, one above MODE_PRIMARY. The field default of 0 matches neither constant,
     * but the constructor always overwrites it.
     */
    public static final int MODE_SECONDARY = MODE_PRIMARY + 0x1;
    private int mode = 0;
    private int senderHashCode = 0;
    /**
     * Stays null until setVideoInfo is called, whereas mode and senderHashCode are fixed at construction.
     */
    private VideoInfo videoInfo;

    public Dimensions(int mode, int senderHashCode) {
        this.mode = mode;
        this.senderHashCode = senderHashCode;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public int getMode() {
        return mode;
    }

    public int getSenderHashCode() {
        return senderHashCode;
    }
}
