/*
 * Contract for items that supply text to highlight and keep the SpannableStringBuilder styled from
 * it.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import android.text.SpannableStringBuilder;

/**
 * 高亮数据
 */

public interface IHightlightItem {
    public String getHightLightStr();

    public SpannableStringBuilder getSpannableStringBuilder();

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder);

}
