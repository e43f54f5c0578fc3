/*
 * Holds a named group of string tags; tags starts as an empty list, but setTags can replace it
 * with any list, including null.
 */
package video.perfection.com.playermodule.model;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup {
    private String name;
    private List<String> tags = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
