/*
 * Mutable holder for a comment-related id, name, url and integer type. The fields are
 * package-private, so classes in this package can read and write them directly as well as through
 * the setters.
 */
package video.perfection.com.commonbusiness.eventindex;

public class CommentDataEvent {

    String id;
    String name;
    String url;
    int type;

    public CommentDataEvent(String id, String name, String url, int type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
