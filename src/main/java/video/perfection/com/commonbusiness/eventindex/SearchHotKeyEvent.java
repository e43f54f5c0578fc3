/*
 * Wraps a list of search hot key data; the list reference is kept and returned as passed, without
 * copying.
 */
package video.perfection.com.commonbusiness.eventindex;

import java.util.List;

import video.perfection.com.commonbusiness.model.v1.SearchHotKeyWrap;

public class SearchHotKeyEvent {
    private List<SearchHotKeyWrap> hotKeys;

    public SearchHotKeyEvent(List<SearchHotKeyWrap> hotKeys) {
        this.hotKeys = hotKeys;
    }

    public List<SearchHotKeyWrap> getHotKeys() {
        return hotKeys;
    }

}
