/*
 * Wraps a list of search navigation data; the list reference is stored and handed back as given,
 * not copied.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.util.List;

import video.perfection.com.commonbusiness.model.v1.SearchNavDataWrap;

public class SearchNavEvent {

    private List<SearchNavDataWrap> navData;

    public SearchNavEvent(List<SearchNavDataWrap> navData) {
        this.navData = navData;
    }

    public List<SearchNavDataWrap> getNavData() {
        return navData;
    }

}
