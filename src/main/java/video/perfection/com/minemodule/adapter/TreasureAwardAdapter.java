/*
 * Binds award-announcement rows. The winner's name and the prize title are inserted into the
 * str_award_info template. The two inserted parts are then colored with foreground spans before
 * the text is set on the row's award_info view.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import lab.com.commonview.recyclerview.BaseRecyclerAdapter;

import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;

public class TreasureAwardAdapter extends BaseRecyclerAdapter<TreasureItemBean> {

    /**
     * Reassigned on every bind, so it always refers to the row bound last; it is used only inside
     * bindItem.
     */
    private TextView awardInfoView;

    public TreasureAwardAdapter(Context p_context, int p_headerRes) {
        super(p_context, p_headerRes);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder p_viewHolder, TreasureItemBean p_data) {
        if (null == p_data) {
            return;
        }

        awardInfoView = (TextView) p_viewHolder.itemView.findViewById(R.id.award_info);

        String userName = "";
        String tempUserName = p_data.getRewardInfo().getRewardUser().getUserName();
        if (!TextUtils.isEmpty(tempUserName)) {
            // A name longer than 12 characters keeps its first 12 followed by "..."; a
            // 15-character name becomes 15 characters in all. Names of 12 or fewer stay whole, and
            // an empty or null name stays "".
            if (tempUserName.length() > 12) {
                userName = tempUserName.substring(0, 12) + "...";
            } else
                userName = p_data.getRewardInfo().getRewardUser().getUserName();
        }

        String goodsName = "";
        String tempGoodsName = p_data.getPhaseInfo().getMedia().getBasic().getTitle();
        if (!TextUtils.isEmpty(tempGoodsName))
            goodsName = p_data.getPhaseInfo().getMedia().getBasic().getTitle();
        String source = p_viewHolder.itemView.getContext().getResources().getString(R.string.str_award_info, userName, goodsName);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(source);
        // user name
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(p_viewHolder.itemView.getContext().getResources().getColor(R.color.color_FF7700));
        // The span covers the first occurrence of the possibly shortened name in the formatted
        // text. With an empty name, indexOf gives 0 and the span is empty.
        spannableStringBuilder.setSpan(foregroundColorSpan, source.indexOf(userName), source.indexOf(userName) + userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // item name
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(p_viewHolder.itemView.getContext().getResources().getColor(R.color.color_E04141));
        // Colors the final goodsName.length() characters, which relies on the template ending with
        // the title. For example, a title "Phone" colors the last 5 characters.
        spannableStringBuilder.setSpan(foregroundColorSpan1, source.length() - goodsName.length(), source.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        awardInfoView.setText(spannableStringBuilder);
    }
}
