/*
 * Holds an item's statistics context: push message and task ids, a source code that defaults to
 * -1, and the request's impression id. The copy constructor carries all four over and keeps the
 * defaults for a null argument. The highlight methods are empty defaults: both getters return null
 * and the setter stores nothing unless a subclass overrides them.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

/**
 * <p>
 * 混合资源专用于统计的模型
 */

public class MeidItemForStatistics implements Serializable,IHightlightItem {

    // 混合列表统计需要
    private String mPushMsgId;
    // 混合列表统计需要
    private String mPushMsgTaskId;
    // Statistics数据消息来源
    private int statisticFromSource = -1;
    //http请求的impressionId
    private String impressionId;

    private static final long serialVersionUID = -843994673757423085L;

    public MeidItemForStatistics() {
    }

    /**
     * KdVideoItem's copy constructor calls this through super(item). It reads the fields directly,
     * so getter overrides do not affect it.
     */
    public MeidItemForStatistics(MeidItemForStatistics item) {
        if (item != null) {
            this.mPushMsgTaskId = item.mPushMsgTaskId;
            this.impressionId = item.impressionId;
            this.mPushMsgId = item.mPushMsgId;
            this.statisticFromSource = item.statisticFromSource;
        }
    }


    public int getStatisticFromSource() {
        return statisticFromSource;
    }

    public void setStatisticFromSource(int statisticFromSource) {
        this.statisticFromSource = statisticFromSource;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public void setPushMsgTaskId(String pushMsgTaskId) {
        this.mPushMsgTaskId = pushMsgTaskId;
    }

    public void setPushMsgId(String pushMsgId) {
        this.mPushMsgId = pushMsgId;
    }

    public String getPushMsgTaskId() {
        return mPushMsgTaskId;
    }

    public String getPushMsgId() {
        return mPushMsgId;
    }

    /**
     * Always null here, and KdVideoItem does not override it.
     */
    @Override
    public String getHightLightStr() {
        return null;
    }

    @Override
    public SpannableStringBuilder getSpannableStringBuilder() {
        return null;
    }

    @Override
    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {

    }
}
