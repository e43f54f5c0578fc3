/*
 * Describes one playable source as an int type plus url, quality and format strings. setTitle
 * writes url, setAwayValue writes quality and setHomeValue writes format, while type has a
 * matching getter and setter.
 */
package video.perfection.com.playermodule.model;

public class VideoSource {
    private int type;
    private String url;
    private String quality;
    private String format;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String url) {
        this.url = url;
    }

    public String getQuality() {
        return quality;
    }

    public void setAwayValue(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setHomeValue(String format) {
        this.format = format;
    }
}
