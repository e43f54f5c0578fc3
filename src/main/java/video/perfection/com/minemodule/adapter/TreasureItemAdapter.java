/*
 * Binds one treasure phase per row of the user's bet list: phase id, goods cover and summary, the
 * user's bet count, and a status area chosen from the phase status. An awarded phase shows the
 * winner, their join count and the lucky number, with a detail button. Status values 0, 1 and 3
 * show a status text with either a continue button or a detail button. Tapping the row body, the
 * detail button or the continue button opens the same web page for the phase. Tapping "check my
 * number" opens the bet-detail list for that phase instead.
 */
package video.perfection.com.minemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.download.util.StringUtils;
import com.kg.v1.util.AppConfig;
import com.smart.video.webview.PvWebViewActivity;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.model.TreasurePhaseInfoBean;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.ui.treasure.TreasureCommonListActivity;
import video.perfection.com.minemodule.utils.MineEnums;

/**
 * The view fields cache only the views of the most recently bound row; each bind overwrites them
 * before use.
 */
public class TreasureItemAdapter extends TreasureBaseAdapter<TreasureItemBean> {

    //期号
    private TextView tv_phase_id;
    //商品图片
    private ImageView iv_goods_img;
    //商品名称
    private TextView tv_goods_name;
    //已揭晓的布局
    private LinearLayout already_awarded_layout;
    //中奖者
    private TextView tv_winner;
    //参与人次
    private TextView tv_join_number;
    //投注状态
    private TextView tv_bet_status;
    //幸运号码
    private TextView tv_lucky_number;
    //查看我的号码
    private TextView tv_check_my_number;
    //查看详情
    private Button btn_view_detail;
    //继续参与
    private Button btn_continue_bet;
    //我的投注总次数
    private TextView tv_my_bet_count;

    public TreasureItemAdapter(Context context, int itemLayoutResId) {
        super(context, itemLayoutResId);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final TreasureItemBean item) {
        if (item == null) {
            return;
        }
        tv_phase_id = (TextView) holder.itemView.findViewById(R.id.tv_phase_id);
        tv_goods_name = (TextView) holder.itemView.findViewById(R.id.tv_goods_name);
        iv_goods_img = (ImageView) holder.itemView.findViewById(R.id.iv_goods_img);
        already_awarded_layout = (LinearLayout) holder.itemView.findViewById(R.id.already_awarded_layout);
        tv_winner = (TextView) holder.itemView.findViewById(R.id.tv_winner);
        tv_join_number = (TextView) holder.itemView.findViewById(R.id.tv_join_number);
        tv_bet_status = (TextView) holder.itemView.findViewById(R.id.tv_bet_status);
        tv_lucky_number = (TextView) holder.itemView.findViewById(R.id.tv_lucky_number);
        tv_check_my_number = (TextView) holder.itemView.findViewById(R.id.tv_check_my_number);
        btn_view_detail = (Button) holder.itemView.findViewById(R.id.btn_view_detail);
        btn_continue_bet = (Button) holder.itemView.findViewById(R.id.btn_continue_bet);
        tv_my_bet_count = (TextView) holder.itemView.findViewById(R.id.tv_my_bet_count);

        // Listeners are set on every bind so that recycled rows open their current item
        tv_check_my_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phase string must parse as a long, or parseLong throws NumberFormatException
                // on the click. The adapter's context must be an Activity for the cast.
                TreasureCommonListActivity.startBetDetail((Activity) context, Long.parseLong(item.getPhaseInfo().getPhaseDetail().getPhaseStr()));
            }
        });
        holder.itemView.findViewById(R.id.layout_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pOneGameJumpUrl makes the click do nothing. Otherwise the phase string
                // is appended as is: base "B" with phase "1024" gives "B1024". The two button
                // listeners below build the same page.
                String addUrl = AppConfig.getInstance().getString("pOneGameJumpUrl", "");
                String url;
                if (!TextUtils.isEmpty(addUrl)) {
                    url = addUrl + item.getPhaseInfo().getPhaseDetail().getPhaseStr();
                    PvWebViewActivity.startWithSwipeBack((Activity) context, url, false, false);
                }
            }
        });
        btn_view_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addUrl = AppConfig.getInstance().getString("pOneGameJumpUrl","");
                String url ;
                if (!TextUtils.isEmpty(addUrl)){
                    url = addUrl + item.getPhaseInfo().getPhaseDetail().getPhaseStr();
                    PvWebViewActivity.startWithSwipeBack((Activity) context,url,false,false);
                }
            }
        });
        btn_continue_bet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addUrl = AppConfig.getInstance().getString("pOneGameJumpUrl","");
                String url ;
                if (!TextUtils.isEmpty(addUrl)){
                    url = addUrl + item.getPhaseInfo().getPhaseDetail().getPhaseStr();
                    PvWebViewActivity.startWithSwipeBack((Activity) context,url,false,false);
                }
            }
        });
        TreasurePhaseInfoBean bean = item.getPhaseInfo();
        // The awarded branch relies on reward info carrying both a reward user and a reward
        // record.
        if (bean.getPhaseDetail().getStatus() == MineEnums.RaffleStatus.ALREADY_AWARDED.getValue()) {
            tv_bet_status.setVisibility(View.GONE);
            already_awarded_layout.setVisibility(View.VISIBLE);
            tv_winner.setText(context.getString(R.string.str_winner, StringUtils.formatName(item.getRewardInfo().getRewardUser().getUserName())));
            tv_join_number.setText(context.getString(R.string.srt_join_number, item.getRewardInfo().getRewardRecord().getBetNumber()));
            tv_lucky_number.setText(String.valueOf(item.getRewardInfo().getRewardRecord().getNumber()));
            btn_continue_bet.setVisibility(View.GONE);
            btn_view_detail.setVisibility(View.VISIBLE);
        } else {
            tv_bet_status.setVisibility(View.VISIBLE);
            already_awarded_layout.setVisibility(View.GONE);
            // Values 0, 1 and 3 each set a status text and choose which single button shows. Any
            // other value that is not awarded leaves the text and buttons as a recycled row last
            // set them.
            switch (bean.getPhaseDetail().getStatus()) {
                case 0:
                    tv_bet_status.setText(MineEnums.RaffleStatus.WAIT_AWARDED.getName());
                    btn_continue_bet.setVisibility(View.VISIBLE);
                    btn_view_detail.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_bet_status.setText(MineEnums.RaffleStatus.IN_AWARDED.getName());
                    btn_continue_bet.setVisibility(View.GONE);
                    btn_view_detail.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_bet_status.setText(MineEnums.RaffleStatus.FLOW.getName());
                    btn_continue_bet.setVisibility(View.GONE);
                    btn_view_detail.setVisibility(View.VISIBLE);
                    break;
            }
        }
        // String.valueOf turns a null phase string into the text "null" instead of throwing.
        tv_phase_id.setText(context.getString(R.string.str_phase_id, String.valueOf(item.getPhaseInfo().getPhaseDetail().getPhaseStr())));
        // Needs a non-empty cover list; only the first cover's image is loaded.
        ImageLoader.loadImage(context, 4, item.getPhaseInfo().getMedia().getCovers().get(0).getBbMediaCover3().getUrl(), iv_goods_img);
        tv_goods_name.setText(item.getPhaseInfo().getMedia().getBasic().getSummary());
        // The user's own bet count for this phase, shown as a plain number.
        tv_my_bet_count.setText(String.valueOf(item.getBetNumber()));
    }
}
