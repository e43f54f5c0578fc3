/*
 * DBFlow model for one stored page: a row id, a page id, the page data as text and a load time
 * held as a long. Its accessors only get and set the private fields.
 */
package video.perfection.com.commonbusiness.db;

public class IndexFollowPageDataModel extends com.raizlabs.android.dbflow.structure.BaseModel {
    private int _id;
    private int pageId;
    private String pageData;
    /**
     * DatabaseConfig's migration adds this column to the table as an INTEGER.
     */
    private long loadTime;

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_id() {
        return _id;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String data) {
        this.pageData = data;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }
}
