/*
 * Carries a match detail bean together with the tab index and position chosen at construction;
 * none of these three has a setter.
 */
package video.perfection.com.commonbusiness.eventindex;

import video.perfection.com.commonbusiness.model.nba.NBAMatchDetailBean;

public class MatchDetailEvent {

    private NBAMatchDetailBean matchDetail;
    /**
     * The only field with a setter; it is null until setTitle is called.
     */
    private String title;
    private int tabIndex = 0;
    private int position = 0;

    public MatchDetailEvent(NBAMatchDetailBean matchDetail, int tabIndex, int position) {
        this.matchDetail = matchDetail;
        this.tabIndex = tabIndex;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NBAMatchDetailBean getMatchDetail() {
        return matchDetail;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getPosition() {
        return position;
    }

}
