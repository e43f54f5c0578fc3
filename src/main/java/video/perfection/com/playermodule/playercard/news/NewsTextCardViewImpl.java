/*
 * Text-only news card with a row for removed content. bindData replaces the title with a message
 * when the item is deleted or region-limited. A click on the delete image reports statistics,
 * posts a VideoDeleteEvent for deletable items and sends event 5 for favourited ones. All other
 * clicks go to the base handling.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.eventindex.VideoDeleteEvent;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.news.utils.NewsCardUtils;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class NewsTextCardViewImpl extends NewsBaseCardViewImpl {


    protected static final String TAG = "NewsRightCoverCardViewImpl";
    /**
     * Views of the removed-content row, found in initViews after the base fields are set.
     */
    private RelativeLayout deleteLayout;
    private TextView deleteText;
    private ImageView deleteImage;

    public NewsTextCardViewImpl(Context context) {
        super(context);
    }

    public NewsTextCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsTextCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_news_text_card_view;
    }

    @Override
    protected void onUiChanged(int uiType) {
        super.onUiChanged(uiType);
        // Ui types 29, 40 and 41 use the default typeface for the title.
        if (isWideUi()) {
            titleText.setTypeface(Typeface.DEFAULT);
        } 
    }

    private boolean isWideUi() {
        return getUiFromSource() == 29
                || getUiFromSource() == 41 || getUiFromSource() == 40;
    }

    @Override
    protected void initViews() {
        super.initViews();
        deleteLayout = (RelativeLayout) findViewById(R.id.news_title_delete_layout);
        deleteText = (TextView) findViewById(R.id.news_title_delete_tx);
        deleteImage = (ImageView) findViewById(R.id.news_title_delete_img);
        // Registered on its own so its clicks reach onCardClick with this view's id.
        deleteImage.setOnClickListener(this);
    }


    @Override
    public void onCardClick(View v) {

        // The delete image skips the base handling, so it makes no stick-top update and gives no
        // presenter call. The click is reported only when an item is bound.
        if(v.getId()==R.id.news_title_delete_img){
            if(videoItem!=null){
                StatisticsManager.reportDeleteClick(videoItem.getStatisticFromSource(),videoItem.getChannelId(),videoItem.getMediaId());
            }
            if (NewsCardUtils.isDeletable(videoItem)) {
                EventBus.getDefault().post(new VideoDeleteEvent(videoItem.getVideoId(),
                        videoItem.getContentId(), videoItem.getStatisticFromSource()));
            }
            // Only favourited items also send event 5.
            if (videoItem != null && videoItem.getRelation() != null && videoItem.getRelation().isFavorite()) {
                sendEvent(5);
            }
        }else {
            super.onCardClick(v);
        }

    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);
        // Without an item or its basic info, the row and title keep their state from the previous
        // bind.
        if (videoItem == null || videoItem.getBasic() == null) {
            return;
        }
        // When an item is both region-limited and deleted, the deleted text is set last and wins.
        // The operation view is hidden only for deleted items.
        if (videoItem.getBasic().isRegionLimit() || videoItem.getBasic().isDeleted()) {
            deleteLayout.setVisibility(VISIBLE);
            titleText.setVisibility(GONE);
            // Overrides the badge visibility the base just chose.
            badgeView.setVisibility(GONE);
            if (videoItem.getBasic().isRegionLimit()) {
                deleteText.setText(R.string.friend_article_region_limit);
                deleteImage.setVisibility(View.GONE);
            }
            if (videoItem.getBasic().isDeleted()) {
                deleteText.setText(R.string.friend_article_delete);
                deleteImage.setVisibility(View.GONE);
                operationView.setVisibility(View.GONE);
            }
        } else {
            // Views are reused, so a normal item must hide the row and show the title again.
            // Special ui types also centre the title vertically.
            deleteLayout.setVisibility(GONE);
            titleText.setVisibility(VISIBLE);
            if (init()) {
                titleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
