/*
 * Adds a grid of cover images below the shared card content. initViews sizes the grid from
 * getColumnNum and listens for taps on empty grid space, and bindData hides the grid for deleted
 * or region-limited items or otherwise refills one reused adapter with up to nine covers. Each
 * cover image carries its position as a tag and uses the card as its click listener, so
 * onCardClick can send event 28 with that position. While cardData.isVisible() is true, both click
 * paths toggle pinning instead of opening anything.
 */
package video.perfection.com.playermodule.playercard.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldevik.view.LowGridView;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.SquareImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaBasic;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCoverWraper;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.view.TagView;
import video.yixia.tv.playcorelib.util.Logger;
import com.kg.v1.text.TitleUtils;

public abstract class FriendsBaseCoversCardViewImpl extends FriendsBaseCardViewImpl implements LowGridView.OnTouchInvalidPositionListener {

    protected static final String TAG = "FriendsCoversBaseCardViewImpl";
    protected FrameLayout coverFrame;
    protected LowGridView coverGrid;
    protected CoverAdapter coverAdapter;

    public FriendsBaseCoversCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_friend_common_covers_card_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        coverFrame = (FrameLayout) findViewById(R.id.friend_article_grid_frame);
        coverGrid = (LowGridView) findViewById(R.id.friend_article_grid);
        // The column count is read only here, so getColumnNum must return the same value for the
        // life of an instance.
        coverGrid.setNumColumns(getColumnNum());
        // Taps on grid space that has no cell come back through onTouchInvalidPosition.
        coverGrid.setOnTouchInvalidPositionListener(this);
    }

    @Override
    protected int maxTitleLines(KdVideoItem item) {
        // Friends-source items clip the title at three lines, and all others at six as in the base
        // class.
        return TitleUtils.isFromFriendsSource(item) ? 3 : 6;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {
        // The base binds all the shared views first, and this method only adds the cover grid.
        super.bindData(cardData);
        final KdVideoItem item = cardData.getEffectiveVideo();
        BbMediaBasic bbMediaBasic = item == null ? null
                : item.getBasic();
        if (bbMediaBasic != null
                && (bbMediaBasic.isRegionLimit() || bbMediaBasic.isDeleted())) {
            // Deleted or region-limited items hide the whole grid, to match the notice the base
            // shows in place of the title.
            coverFrame.setVisibility(View.GONE);
        } else {
            coverFrame.setVisibility(View.VISIBLE);
            List<BbMediaCoverWraper> covers = item == null ? null : item.getCovers();
            if (coverAdapter == null) {
                coverAdapter = new CoverAdapter(getContext());
            }
            // One adapter is reused across binds. The cover list is replaced on every bind and
            // cleared when the new item has no covers.
            coverGrid.setAdapter(coverAdapter);
            if (covers != null && !covers.isEmpty()) {
                boolean isFriendsSource = TitleUtils.isFromFriendsSource(item);
                coverAdapter.setCovers(covers, isFriendsSource);
            } else {
                coverAdapter.setCovers(new ArrayList<BbMediaCoverWraper>(), false);
            }
        }
    }

    private class CoverAdapter extends BaseAdapter {
        private List<BbMediaCoverWraper> covers = new ArrayList<BbMediaCoverWraper>();
        private Context context;

        public CoverAdapter(Context context) {
            this.context = context;
        }

        public void setCovers(List<BbMediaCoverWraper> covers, boolean isFriendsSource) {
            // The covers are copied into the adapter's own list, so later changes to the item's
            // list do not reach the grid until the next bind.
            this.covers.clear();
            this.covers.addAll(covers);
            this.notifyDataSetChanged();
        }

        public BbMediaCoverWraper getCover(int position) {
            return covers.get(position);
        }

        @Override
        public int getCount() {
            // At most nine cells are shown: 12 covers show 9, and 4 covers show 4.
            if (covers.size() > 9) {
                return 9;
            } else {
                return covers.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return getCover(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CoverViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.player_friend_common_covers_card_item, null);
                holder = new CoverViewHolder();
                holder.coverImage = (SquareImageView) convertView.findViewById(R.id.friend_ui_preview_img);
                holder.gifLabel = (TagView) convertView.findViewById(R.id.friend_ui_preview_gif_label);
                holder.gifLabel.setFromList(true);
                holder.moreNumText = (TextView) convertView.findViewById(R.id.friend_ui_preview_more_num);
                holder.coverImage.setOnClickListener(FriendsBaseCoversCardViewImpl.this);
                convertView.setTag(holder);
            } else {
                holder = (CoverViewHolder) convertView.getTag();
            }
            // The position is stored on every bind because recycled views move between positions;
            // onCardClick reads this tag to know which cover was tapped.
            holder.coverImage.setTag(R.id.friends_inner_adapter_item_tag, position);
            BbMediaCoverWraper cover = getCover(position);
            String coverUrl;
            if (cover == null) {
                coverUrl = null;
            } else if (getCount() > 1) {
                coverUrl = cover.getBbMediaCover3().getUrl();
            } else {
                coverUrl = cover.getBbMediaCover2().getUrl();
            }
            // A null cover gives a null url and hides the gif label.
            if (cover != null) {
                holder.gifLabel.showGifTag(coverUrl);
            } else {
                holder.gifLabel.setVisibility(View.GONE);
            }
            holder.coverImage.setOnClickListener(FriendsBaseCoversCardViewImpl.this);
            ImageLoader.loadImage(getContext(),
                    coverUrl, holder.coverImage, ImageOptions.defaultOptions());
            return convertView;
        }
    }

    private static class CoverViewHolder {
        SquareImageView coverImage;
        TagView gifLabel;
        TextView moreNumText;
    }


    /**
     * The default is three columns, and the two-column subclass overrides it.
     */
    protected int getColumnNum(){
        return 3;
    }

    @Override
    public boolean onTouchInvalidPosition(int position) {
        if (cardData.isVisible()) {
            togglePinned();
        } else {
            clickMode = 4;
            handleMediaClick(null);
        }
        return false;
    }

    @Override
    public void onCardClick(View v) {
        if (cardData.isVisible()) {
            togglePinned();
        } else {
            if (getCardDataItem() != null
                    && (getCardDataItem().getEffectiveVideo() == null ? null
                    : getCardDataItem().getEffectiveVideo().getBasic()) != null
                    && (getCardDataItem().getEffectiveVideo().getBasic().isRegionLimit()
                    || getCardDataItem().getEffectiveVideo().getBasic().isDeleted())) {
                return;
            }
            // A tagged cover sends event 28 with its position and clickMode 3. clickMode stays 3
            // afterwards, so later media clicks through the base class carry 3 until a tap on
            // empty space resets it to 4.
            if (v.getTag(R.id.friends_inner_adapter_item_tag) instanceof Integer) {
                int position = (Integer) v.getTag(R.id.friends_inner_adapter_item_tag);
                clickMode = 3;
                Logger.debug(TAG, "index = " + position);
                sendEventWithArgs(28, position, clickMode);
            } else if (R.id.friend_ui_preview_img == v.getId()) {
                sendEvent(28);
            } else {
                super.onCardClick(v);
            }
        }
    }

}
