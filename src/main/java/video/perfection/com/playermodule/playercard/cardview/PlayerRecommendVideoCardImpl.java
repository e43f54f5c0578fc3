/*
 * Shows a card's related videos as a grid of square thumbnails with play counts. initViews creates
 * a single RecommendAdapter and attaches it to the GridView. bindData then hands
 * cardData.getRelatedVideos() to that adapter, so the adapter is null until initViews has run.
 * Tapping a cover reads the position stored in the cover's tag and calls likeVideo. likeVideo
 * reports a statistic and passes a CardEvent with code 21 and that index to setPresenter. Clicks
 * on the card outside the covers do nothing.
 */
package video.perfection.com.playermodule.playercard.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util2.ScreenUtils;

import java.util.List;

import video.perfection.com.commonbusiness.card.AbsCardItemView;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.v3.media.BbMediaCover;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;
import video.perfection.com.playermodule.playercard.CardEvent;

public class PlayerRecommendVideoCardImpl extends AbsCardItemView<CardDataItemForPlayer, CardEvent> {
    private GridView gridView;
    private RecommendAdapter adapter;

    public PlayerRecommendVideoCardImpl(Context context) {
        super(context);
    }

    public PlayerRecommendVideoCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerRecommendVideoCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        gridView = (GridView) findViewById(R.id.player_module_recommend_video_grid);
        adapter = new RecommendAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_module_card_recommend_video;
    }

    @Override
    protected void bindData(CardDataItemForPlayer cardData) {
        adapter.setVideos(cardData.getRelatedVideos());
    }

    @Override
    public void onCardClick(View view) {

    }

    /**
     * The index is an adapter position into the list last given to setVideos. For example, tapping
     * the third cell sends arg1 = 2.
     */
    private void likeVideo(int index) {
        StatisticsManager.reportEvent("like_video_play");
        CardEvent cardEvent = new CardEvent(21);
        cardEvent.setArg1(index);
        setPresenter(cardEvent);
    }

    /**
     * Groups the cover image and play-count text of one grid cell for getView.
     */
    private static class GridItemHolder {
        ImageView cover;
        TextView playCount;
    }

    private class RecommendAdapter extends BaseAdapter implements View.OnClickListener {

        /**
         * Null until the first setVideos call, and setVideos may also set it to null. In either
         * case getCount reports 0, so the grid shows no cells.
         */
        private List<KdVideoItem> videos;

        /**
         * Keeps the caller's list reference rather than a copy, then tells the grid to rebuild its
         * cells from it.
         */
        void setVideos(List<KdVideoItem> videos) {
            this.videos = videos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return videos == null ? 0 : videos.size();
        }

        @Override
        public Object getItem(int position) {
            return getVideo(position);
        }

        /**
         * Unlike getCount, this does not check for null. Only positions 0 to getCount() - 1 are
         * valid.
         */
        public KdVideoItem getVideo(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow the slot, not the video, and change
            // meaning after setVideos.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.player_module_card_recommend_video_item, parent, false);
                // The cell size is computed only when a new cell is inflated. A reused convertView
                // keeps the layout params it was given here.
                float gap = getContext().getResources().getDimension(R.dimen.margin_1);
                // three equal square cells per row
                int wh = (int) ((ScreenUtils.getShortSide() - gap - gap) / 3.0F);
                // Worked example: with a 1080 px short side and a 10 px gap, (1080 - 10 - 10) / 3
                // = 353.33, which the cast truncates to 353 px. That value becomes both the width
                // and the height.
                view.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
            }
            GridItemHolder itemHolder;
            // A new holder is built whenever the view's tag is not a GridItemHolder. Building it
            // looks up both child views and registers the adapter as the cover's click listener.
            if (view.getTag() instanceof GridItemHolder) {
                itemHolder = (GridItemHolder) view.getTag();
            } else {
                itemHolder = new GridItemHolder();
                itemHolder.cover = (ImageView) view.findViewById(R.id.item_image);
                itemHolder.playCount = (TextView) view.findViewById(R.id.item_txt);
                itemHolder.cover.setOnClickListener(this);
            }
            // The tag is rewritten on every bind because a reused view can move to a new position.
            // onClick relies on it to know which video was tapped.
            itemHolder.cover.setTag(position);
            KdVideoItem video = videos.get(position);
            // Cells whose video or stat is null get an empty count and no image, so a reused cell
            // does not show an older item. Negative play counts are clamped to 0 before
            // formatting.
            if (video != null && video.getStat() != null) {
                itemHolder.playCount.setText(CommonTextUtils.formatThousands(Math.max(0, video.getStat().getPlayNum())));
                BbMediaCover cover = video.getCover();
                if (cover != null) {
                    // The old drawable is cleared first so a reused cell does not show the
                    // previous cover while the new one loads.
                    itemHolder.cover.setImageDrawable(null);
                    ImageLoader.loadImage(getContext(), cover.getUrl(), itemHolder.cover, ImageOptions.coverOptions());
                }
            } else {
                itemHolder.playCount.setText("");
                itemHolder.cover.setImageDrawable(null);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Only Integer tags are treated as positions. A click on a view with any other tag is
            // ignored.
            if (v.getTag() instanceof Integer) {
                int position = (int) v.getTag();
                likeVideo(position);
            }
        }
    }
}
