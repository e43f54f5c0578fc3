package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An unpublished video: its title, files and music. Mapped by DraftModelAdapter.
 */
public class DraftModel extends BaseModel {
    private int _id;
    public String videoTitle;
    public String exportPath;
    public String thumbnailPath;
    public String projectPath;
    public String musicId;
    public String musicName;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
