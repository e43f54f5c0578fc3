/*
 * Renders a gossip card with one user's avatar and name, a text resource, the message time and a
 * grid of up to eight video thumbnails. initViews sizes the grid once from the screen's short
 * side. bindData fills the header and hands the message's video list to a VideoListAdapter,
 * created on first use. Each grid cell uses this card as its click listener and stores its adapter
 * position in a view tag, which onCardClick reads to send a CardAction for that video. Taps on the
 * avatar and the name send a separate user action.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.kg.v1.util2.ScreenUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;
import com.smart.video.ui.MessageMediaImageView;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.GossipContent;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.PerfectVideoBigger;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.playercard.build.CardTypeResolver;
import video.yixia.tv.lab.util.DensityUtils;

public class GossipForVideoCardViewImpl extends ICardItemViewForMain {
    private CircleImageView userIcon;
    private TextView nameText;
    private TextView line2Text, tipText;
    private GridView gridView;
    /**
     * Created on the first bind and reused on later binds of the same card.
     */
    private BaseListAdapter<PerfectVideoBigger> videoAdapter;

    public GossipForVideoCardViewImpl(Context context) {
        super(context);
    }

    public GossipForVideoCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GossipForVideoCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        userIcon = (CircleImageView) findViewById(R.id.user_icon_img);
        nameText = (TextView) findViewById(R.id.gossip_name_txt);
        tipText = (TextView) findViewById(R.id.gossip_tip_txt);
        line2Text = (TextView) findViewById(R.id.gossip_line2_txt);
        gridView = (GridView) findViewById(R.id.gossip_data_item);
        userIcon.setOnClickListener(this);
        nameText.setOnClickListener(this);
        //列宽40dp,最小间隔4dp, 列数,根据 (最大可利用宽(即屏幕宽减两边的间隔80dp)/列宽 取整,当计算出来的列数*(列间隔+列宽) > 可利用宽时, 尝试列数-1
        int maxEnableWidth = ScreenUtils.getShortSide() - DensityUtils.dip2px(getContext(), 80);
        int columnWidth = DensityUtils.dip2px(getContext(), 40);
        int minSpace = DensityUtils.dip2px(getContext(), 4);
        // Example: if the dp conversions give 240, 120 and 12 px on a 1080 px short side,
        // maxEnableWidth is 840 and columnCount is 7. Since 7*120 + 6*12 = 912 exceeds 840, the
        // count drops to 6 and the width to 780.
        int columnCount = maxEnableWidth / columnWidth;
        // The count is held between 4 and 8, and the upper bound matches the adapter's cap of
        // eight cells.
        if (columnCount > 8) {
            columnCount = 8;
        } else if (columnCount < 4) {
            columnCount = 4;
        }
        int maxGridViewWidth = columnCount * columnWidth + (columnCount - 1) * minSpace;
        // This check runs once, so it removes at most one column.
        if (maxGridViewWidth > maxEnableWidth) {
            columnCount = columnCount - 1;
            maxGridViewWidth = columnCount * columnWidth + (columnCount - 1) * minSpace;
        }
        gridView.setNumColumns(columnCount);

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // Without layout params the computed width is not applied, and the grid keeps its layout
        // width.
        if (layoutParams != null) {
            layoutParams.width = maxGridViewWidth;
            gridView.setLayoutParams(layoutParams);
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_video_view;
    }

    @Override
    protected void bindData(CardDataItemForMain content) {
        // The detail and its content are used directly. A missing user gives an empty icon URL and
        // an empty name.
        GossipDetailBean gossip = content.getGossipDetail();
        GossipContent cmtContent = gossip.getMsgContent();

        UserBasic user = gossip.getUserInfo();
        ImageLoader.loadImage(getContext(), user != null ? user.getUserIcon() : "", userIcon,
                ImageOptions.defaultOptions());
        nameText.setText(user != null ? user.getUserName() : "");

        line2Text.setText(gossip.getBaguaTime());
        tipText.setText(getResources().getString(R.string.like_has));
        if (videoAdapter == null) {
            videoAdapter = new VideoListAdapter();
        }
        // setItems calls notifyDataSetChanged, and setting the adapter again on each bind makes
        // the grid rebuild its cells from the new list.
        videoAdapter.setItems(cmtContent.getVideoList());
        gridView.setAdapter(videoAdapter);
    }

    // 1: every video resolves to card type 20, 2: mixed, 3: none or empty list
    private int resolveLayoutType(List<PerfectVideoBigger> list, int defaultLayoutType) {
        // A non-empty list in which no entry resolves to 20 also ends in 3, through the final
        // else.
        if (list == null || list.isEmpty()) {
            return 3;
        }
        boolean supportOne = false;
        boolean supportMul = false;
        for (PerfectVideoBigger pvb : list) {
            // defaultLayoutType is passed unchanged to CardTypeResolver for each video, and each
            // result sets one of the two flags.
            if (CardTypeResolver.resolveCardType(defaultLayoutType, pvb.getVideo()) != 20) {
                supportMul = true;
            } else {
                supportOne = true;
            }
        }

        if (supportOne && !supportMul) {
            return 1;
        } else if (supportOne && supportMul) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onCardClick(View v) {
        // Taps on the avatar and on the name both send action 2 with position -1, but they report
        // different events.
        if (v.getId() == R.id.user_icon_img || v.getId() == R.id.gossip_name_txt) {
            CardAction card = new CardAction(2);
            card.setPosition(-1);
            setPresenter(card);
            if (v.getId() == R.id.user_icon_img) {
                StatisticsManager.reportEvent("message_gossip_avatar");
            } else {
                StatisticsManager.reportEvent("message_gossip_name");
            }
        } else if (v.getTag(R.id.gossip_inner_adapter_item_tag) instanceof Integer) {
            int pos = (Integer) v.getTag(R.id.gossip_inner_adapter_item_tag);
            CardAction card = new CardAction(4);
            card.setPosition(pos);
            setPresenter(card);
            StatisticsManager.reportEvent("message_gossip_video");
        }
    }


    /**
     * Holds the list it is given by reference and exposes at most eight of its entries to the
     * grid.
     */
    private abstract class BaseListAdapter<T> extends BaseAdapter {

        List<T> items;

        public void setItems(List<T> newItems) {
            items = newItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int max = 8;
            // A null list counts as empty. Example: a 12-item list shows 8 cells.
            return Math.min(items == null ? 0 : items.size(), max);
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    private class VideoListAdapter extends BaseListAdapter<PerfectVideoBigger> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated against parent without being attached, and the returned view
            // is what the GridView uses.
            if (convertView == null) {
                convertView =
                        LayoutInflater.from(getContext()).inflate(
                                R.layout.gossip_card_item_video_child_view, parent, false);
            }
            VideoItemHolder holder = null;
            // The holder lives in the view's plain tag, so a recycled cell reuses it and gets its
            // click listener only once.
            if (convertView.getTag() instanceof VideoItemHolder) {
                holder = (VideoItemHolder) convertView.getTag();
            }
            if (holder == null) {
                holder = new VideoItemHolder(convertView);
                holder.videoImage.setOnClickListener(GossipForVideoCardViewImpl.this);
            }
            convertView.setTag(holder);
            // Only entries that have a video are bound to the image.
            PerfectVideoBigger item = items.get(position);
            if (item != null && item.getVideo() != null) {
                holder.videoImage.setUpWithbean(item.getVideo());
            }
            // The position tag is rewritten on every call because a recycled cell can show a
            // different position than it did before.
            holder.videoImage.setTag(R.id.gossip_inner_adapter_item_tag, position);
            return convertView;
        }

    }

    private static class VideoItemHolder {
        MessageMediaImageView videoImage;

        /**
         * The cast requires the child layout's root to be a MessageMediaImageView. The tag-view
         * settings are applied once for each new cell.
         */
        VideoItemHolder(View root) {
            videoImage = (MessageMediaImageView) root;
            videoImage.getTagView().setFromList(true);
            videoImage.getTagView().setNeedShowDetail(true);
        }

    }
}
