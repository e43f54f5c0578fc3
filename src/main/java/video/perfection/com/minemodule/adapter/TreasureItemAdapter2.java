/*
 * Binds treasure-item rows. Each row shows the first cover image, a summary, the number who have
 * joined, a progress bar scaled to the joined share and a live countdown to the draw day. A join
 * button switches to a sold-out look when daily inventory is zero. Row views are looked up into
 * adapter fields on every bind, so the fields always point at the row bound last. Clicks on a
 * row's container go to the ItemClickListener set through setListener, with the holder's adapter
 * position read at click time.
 */
package video.perfection.com.minemodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import video.yixia.tv.lab.util.DensityUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lab.com.commonview.recyclerview.BaseRecyclerAdapter;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.commonbusiness.model.TreasurePhaseDetailBean;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.minemodule.R;

public class TreasureItemAdapter2 extends BaseRecyclerAdapter<TreasureItemBean> {
    /**
     * These public view fields are overwritten by each bindItem call, so outside code reading them
     * sees only the most recently bound row.
     */
    public TextView totalNumView;
    public ImageView goodsImage;
    public TextView goodsNameView;
    public View totalLine;
    public View curLine;
    public TextView drawInfoView;
    private View itemContainer;
    private Button goButton;

    private ItemClickListener listener;

    public TreasureItemAdapter2(Context p_context, int p_headerRes) {
        super(p_context, p_headerRes);
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder p_viewHolder, final TreasureItemBean p_data) {
        itemContainer = p_viewHolder.itemView.findViewById(R.id.item_container);
        goodsImage = (ImageView) p_viewHolder.itemView.findViewById(R.id.iv_goods_img);
        goodsNameView = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_goods_name);
        totalLine = p_viewHolder.itemView.findViewById(R.id.total_line);
        curLine = p_viewHolder.itemView.findViewById(R.id.cur_line);
        totalNumView = (TextView) p_viewHolder.itemView.findViewById(R.id.tv_total_num);
        goButton = (Button) p_viewHolder.itemView.findViewById(R.id.btn_go);
        drawInfoView = (TextView) p_viewHolder.itemView.findViewById(R.id.drawInfoText);
        // Views are looked up before this check; a null item leaves the row's earlier content in
        // place.
        if (null == p_data) {
            return;
        }

        List<BbMediaCoverWraper> coverWrapers = p_data.getPhaseInfo().getMedia().getCovers();
        // Loads only the first cover, and only when the list exists, isn't empty and its first
        // entry isn't null.
        if (coverWrapers != null && !coverWrapers.isEmpty() && coverWrapers.get(0) != null) {
            ImageLoader.loadImage(context, coverWrapers.get(0).getBbMediaCover3().getUrl(), goodsImage, ImageOptions.coverOptions());
        }

        BbMediaBasic goodsName = p_data.getPhaseInfo().getMedia().getBasic();
        if (goodsName != null) {
            goodsNameView.setText(goodsName.getSummary());
        }

        TreasurePhaseDetailBean data = p_data.getPhaseInfo().getPhaseDetail();
        if (data != null) {
            // Joined count is total minus remaining; for example, 100 total with 30 remaining
            // shows 70.
            long totalNum = data.getTotalPerson() - data.getRemainPerson();
            totalNumView.setText(String.valueOf(totalNum));

            // progress bar width: share of joined persons over a 95dp track
            double width = (((double) data.getTotalPerson() - data.getRemainPerson()) / data.getTotalPerson()) * DensityUtils.dip2px(context, 95);
            // The cast requires curLine's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curLine.getLayoutParams();
            params.width = (int) width;
            curLine.setLayoutParams(params);

            if (data.getDrawDay() != null) {
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                long dateTimestamp = new Date().getTime();
                try {
                    // Parsing gives midnight at the start of the draw day in the default time
                    // zone. On any parse failure the timestamp stays at "now", so millis comes out
                    // about zero or negative and the countdown never ticks.
                    Date result = formatter.parse(data.getDrawDay());
                    dateTimestamp = result.getTime();
                } catch (Exception e) {
                }

                // For example, a draw day 1.5 days ahead gives about 129600000 ms; a past day
                // gives a negative value, which leaves the text as it was.
                long millis = dateTimestamp - new Date().getTime();
                // Each bind starts a fresh countdown task on the view passed in.
                CountDownTask countdownTask = new CountDownTask(drawInfoView, millis);
                countdownTask.execute();
            }
        }
        // A daily inventory of exactly zero switches the button background, text color and label
        // to sold-out and grays the name and count. Any other value, including a negative one,
        // uses the join style.
        goButton.setBackground(p_data.getDaily_inventory() == 0 ? context.getResources().getDrawable(R.drawable.bg_treasure_home_bottom_go_sold_out) : context.getResources().getDrawable(R.drawable.bg_treasure_home_bottom_go));
        goButton.setTextColor(p_data.getDaily_inventory() == 0 ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.color_E04141));
        goButton.setText(p_data.getDaily_inventory() == 0 ? context.getString(R.string.str_sold_out) : context.getString(R.string.str_join));
        goodsNameView.setTextColor(p_data.getDaily_inventory() == 0 ? context.getResources().getColor(R.color.color_9999A1) : context.getResources().getColor(R.color.color_323232));
        totalNumView.setTextColor(p_data.getDaily_inventory() == 0 ? context.getResources().getColor(R.color.color_9999A1) : context.getResources().getColor(R.color.color_323232));

        // A new click listener is attached on each bind, capturing this bind's holder and item.
        // The listener field is read at click time, so calling setListener after binding still
        // takes effect.
        itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(p_viewHolder.getAdapterPosition(), p_data);
                }
            }
        });
    }

    public void setListener(ItemClickListener p_listener) {
        this.listener = p_listener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, TreasureItemBean p_data);
    }
}
