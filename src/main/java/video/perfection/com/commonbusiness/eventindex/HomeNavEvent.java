/*
 * Wraps a list of home navigation data; the list reference is kept and returned as passed, without
 * copying.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.util.List;

import video.perfection.com.commonbusiness.model.v1.HomeNavDataWrap;

public class HomeNavEvent {

    private List<HomeNavDataWrap> navData;

    public HomeNavEvent(List<HomeNavDataWrap> navData) {
        this.navData = navData;
    }

    public List<HomeNavDataWrap> getNavData() {
        return navData;
    }
}
