/*
 * Plain public holder pairing a name with an integer count.
 */
package video.perfection.com.commonbusiness.eventindex;

public class SourceInfo {

    public String name;
    public int count;
    public SourceInfo(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
