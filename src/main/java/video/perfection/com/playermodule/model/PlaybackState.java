/*
 * Holds a title with an integer position and duration, set together by the three-argument
 * constructor or one at a time. The no-argument constructor leaves title null and both numbers
 * zero. setAwayScore writes position and setHomeScore writes duration.
 */
package video.perfection.com.playermodule.model;

public class PlaybackState {
    private String title;
    private int position;
    private int duration;

    public PlaybackState() {
    }

    public PlaybackState(String title, int position, int duration) {
        this.title = title;
        this.position = position;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAwayScore(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setHomeScore(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
