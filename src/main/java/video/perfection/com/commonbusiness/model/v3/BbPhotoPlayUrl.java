/*
 * Holds one photo entry read from JSON: a description, an order id kept as a string, and one
 * BbMediaCoverType read from the basePictures key.
 */
package video.perfection.com.commonbusiness.model.v3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverType;

public class BbPhotoPlayUrl implements Serializable {
    private static final long serialVersionUID = -7539325000376657785L;
    @Expose @SerializedName(value = "description")  private String description;
    @Expose @SerializedName(value = "orderId")   private String orderId;
    /**
     * The JSON key is basePictures while the accessors say BbMediaPictures; both refer to this
     * single object, not a list.
     */
    @Expose @SerializedName(value = "basePictures") private BbMediaCoverType bbMediaPictures;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setBbMediaPictures(BbMediaCoverType bbMediaPictures) {
        this.bbMediaPictures = bbMediaPictures;
    }

    public BbMediaCoverType getBbMediaPictures() {
        return bbMediaPictures;
    }
}
