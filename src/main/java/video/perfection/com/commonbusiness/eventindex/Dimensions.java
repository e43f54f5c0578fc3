package video.perfection.com.commonbusiness.eventindex;

import com.kg.v1.player.model.VideoInfo;

public class Dimensions {
    /**
     * MODE_SECONDARY is one above MODE_PRIMARY: 0x100 and 0x101, i.e. 256 and 257.
     */
    public static final int MODE_PRIMARY = 0x100;
    public static final int MODE_SECONDARY = MODE_PRIMARY + 0x1;
    private int width = 0;
    private int height = 0;
    /**
     * Stays null until setCallback is called, whereas width and height are fixed at construction.
     */
    private VideoInfo callback;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public VideoInfo getCallback() {
        return callback;
    }

    public void setCallback(VideoInfo vl) {
        callback = vl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
