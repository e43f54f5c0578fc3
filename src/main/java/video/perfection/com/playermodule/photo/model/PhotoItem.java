/*
 * Holds one displayed photo: its URL, plus timestamp, enabled, description and checked state.
 */
package video.perfection.com.playermodule.photo.model;

public class PhotoItem {
    public String url;
    public long timestamp;
    public boolean enabled = true;

    public String description = "";
    public boolean checked = false;
}
