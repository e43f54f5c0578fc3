/*
 * Combines a phase's video item with its phase detail, parsed from media_info and phase_detail.
 * Both fields start as empty objects, so a new instance returns non-null values from its getters.
 */
package video.perfection.com.commonbusiness.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;

public class TreasurePhaseInfoBean implements Serializable {

    @Expose
    @SerializedName(value = "media_info")
    private KdVideoItem media = new KdVideoItem();

    @Expose
    @SerializedName(value = "phase_detail")
    private TreasurePhaseDetailBean phaseDetail = new TreasurePhaseDetailBean();

    public KdVideoItem getMedia() {
        return media;
    }

    public TreasurePhaseDetailBean getPhaseDetail() {
        return phaseDetail;
    }
}
