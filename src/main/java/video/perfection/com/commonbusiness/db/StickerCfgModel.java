/*
 * Holds one downloaded sticker's row. Each private field has a plain getter and setter. No method
 * does more than store or return its field. Reads and writes go through the adapter registered in
 * DatabaseConfigDefinition.
 */
package video.perfection.com.commonbusiness.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A downloaded sticker: its id, name, kind, size and file paths. Mapped by StickerCfgModelAdapter
 * (the column is spelled "heigth").
 */
public class StickerCfgModel extends BaseModel {
    /**
     * int row key, kept apart from the String sid.
     */
    private int _id;
    /**
     * The sticker's own identifier as a String, separate from the row key _id.
     */
    private String sid;
    private String name;
    private int type;
    private int style;
    private int width;
    /**
     * The field, getter and setter all use this spelling, matching the column name; a rename has
     * to cover all of them together.
     */
    private int heigth;
    private String bgPath;
    private String subPath;
    private String savePath;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeigth() {
        return heigth;
    }

    public void setHeigth(int heigth) {
        this.heigth = heigth;
    }

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public String getSubPath() {
        return subPath;
    }

    public void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
