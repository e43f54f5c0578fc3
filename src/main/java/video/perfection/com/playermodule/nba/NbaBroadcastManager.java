/*
 * Process-wide holder of a list of broadcast entries, each with a title and expanded and selected
 * flags. Callers add and clear entries through the single instance returned by getInstance.
 */
package video.perfection.com.playermodule.nba;

import java.util.ArrayList;
import java.util.List;

public class NbaBroadcastManager {
    private static NbaBroadcastManager instance;

    private List<BroadcastEntry> items = new ArrayList<>();

    /**
     * Creates the instance lazily, checking again under the class lock so that only one is built.
     */
    public static NbaBroadcastManager getInstance() {
        if (instance == null) {
            synchronized (NbaBroadcastManager.class) {
                if (instance == null) {
                    instance = new NbaBroadcastManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        items.clear();
    }

    public List<BroadcastEntry> getItems() {
        // Returns the stored list itself, so changes made through it are seen by every caller.
        return items;
    }

    public void add(BroadcastEntry item) {
        items.add(item);
    }

    /**
     * Plain bean: the title starts null and both flags start false.
     */
    public static class BroadcastEntry {
        private String title;
        private boolean expanded;
        private boolean selected;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }
}
