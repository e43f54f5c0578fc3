/*
 * Pairs a name with a count. The count is fixed at construction, while the name can be replaced,
 * and the constructor takes the name first.
 */
package video.perfection.com.commonbusiness.eventindex;

public class CountedNameEvent {

    int count;
    String name;

    public CountedNameEvent(String name, int count) {
        this.count = count;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
