/*
 * Fills a video card with a cover, title, favorite count and author, and sizes the card to half
 * the screen width minus a margin, with a height that follows the cover's aspect ratio. initViews
 * wires the container. A touch listener stores the raw position of the last ACTION_DOWN in
 * touchPosition. A long-press listener hands that position, with the videoId and contentId set by
 * bindData, to DislikeCheckView when bindData has enabled it for a header card. A click on the
 * container posts CardAction(1).
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;
import com.kg.v1.util.ResourceUtils;
import com.smart.video.R;
import com.smart.video.dislike.DislikeCheckView;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.yixia.tv.playcorelib.util.Logger;
import video.yixia.tv.lab.util.DensityUtils;

public class IndexVideoDefaultCardViewImpl extends ICardItemViewForMain {

	/**
	 * 封面图
	 */
	private ImageView coverImage;
	/**
	 * 视频标题
	 */
	private TextView titleText;
	/**
	 * 播放点赞数
	 */
	private TextView commentText;
	/**
	 * 作者头像
	 */
	private CircleImageView userPortrait;
	/**
	 * 作者
	 */
	private TextView nickNameText;
	private View itemContainer;

	public IndexVideoDefaultCardViewImpl(Context context) {
		super(context);
	}

	public IndexVideoDefaultCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexVideoDefaultCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews() {
		itemContainer = findViewById(R.id.item_container);
		coverImage = (ImageView) findViewById(R.id.video_img);
		userPortrait = (CircleImageView) findViewById(R.id.user_info_portrait_img);
		titleText = (TextView) findViewById(R.id.video_title_tx);
		nickNameText = (TextView) findViewById(R.id.user_info_nick_name_tx);
		commentText = (TextView) findViewById(R.id.video_comment_tx);
		itemContainer.setOnClickListener(this);
		// Returns false so the touch still goes on to click and long-click handling. It only
		// records the screen coordinates of the press so the dislike view can be placed where the
		// finger went down.
		itemContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchPosition[0] = (int) event.getRawX();
					touchPosition[1] = (int) event.getRawY();
					if (Logger.isDebug()) {
						Logger.d("DislikeCheckView", "x = " + touchPosition[0] + " y = " + touchPosition[1]);
					}
				}
				return false;
			}
		});
		itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A dislike is offered only on header cards that have a non-empty videoId.
				// Returning false leaves the long press unconsumed, so the click handler can still
				// run when the finger lifts.
				if (dislikeEnabled && !TextUtils.isEmpty(videoId)) {
					//不感兴趣
					DislikeCheckView.getInstance().show(getContext(), videoId, contentId, touchPosition);
				}
				return false;
			}
		});
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.index_video_default_card_item_view;
	}

	@Override
	public void onCardClick(View v) {
		// Only the container has this view as its click listener, so other ids fall through
		// without an action.
		if (v.getId() == R.id.item_container) {
			setPresenter(new CardAction(1));
		}
	}

	@Override
	protected void bindData(CardDataItemForMain cardDataItem) {
		// This is set before the null check, so a recycled view never keeps the dislike flag of
		// the card it showed before.
		dislikeEnabled = cardDataItem.isHeaderCard();
		KdVideoItem videoItem = cardDataItem.getVideoItem();
		if (videoItem == null) {
			return;
		}
		if (videoItem != null) {
			if (videoItem.getBasic() != null) {
				titleText.setText(videoItem.getBasic().getTitle());

				// The ids are taken only when basic info exists. Otherwise both are cleared, so a
				// long press on a recycled card cannot reuse the ids of the previous video.
				this.videoId = videoItem.getVideoId();
				this.contentId = videoItem.getContentId();
			} else {
				this.videoId = null;
				this.contentId = null;
			}
			if (videoItem.getStat() != null) {
				// INVISIBLE rather than GONE keeps the text's space, so a zero count does not
				// shift the rest of the layout.
				commentText.setVisibility(videoItem.getStat().getFavoriteNum() == 0 ? View.INVISIBLE : View.VISIBLE);
				Drawable drawableLeft = ResourceUtils.getDrawable(R.mipmap.pv_index_style_feed_like_icon);
				commentText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
				commentText.setText(CommonTextUtils.padTwoDigits(videoItem.getStat().getFavoriteNum()));
			}
			if (videoItem.getCover() != null) {
				// The cover's own width and height set the card's aspect ratio (see resizeCover).
				resizeCover(videoItem.getCover().getWidth(), videoItem.getCover().getHeight());
				ImageLoader.loadImage(getContext(), videoItem.getCover().getUrl(), coverImage, ImageOptions.coverOptions());
			} else {
				// Passing 0,0 makes resizeCover fall back to a square card, and the old image is
				// cleared so a recycled view shows no stale cover.
				resizeCover(0, 0);
				coverImage.setImageDrawable(null);
			}
		}
		// videoItem cannot be null here because of the early return above.
		UserBasic userBasic = videoItem.getUserBasic();
		if (userBasic != null) {
			nickNameText.setText(userBasic.getUserName());
			ImageLoader.loadImage(getContext(), userBasic.getUserIcon(), userPortrait, ImageOptions.avatarOptions());
		} else {
			nickNameText.setText("");
			userPortrait.setImageDrawable(null);
		}
	}

	/**
	 * 处理item大小
	 */
	private void resizeCover(int w, int h) {
		int screenWidth = DensityUtils.getScreenWidth(getContext());
		int margin = getResources().getDimensionPixelSize(R.dimen.margin_2);
		// The right shift halves the width. For example, a 1080 px screen with a 6 px margin gives
		// (1080-6)>>1 = 537.
		int itemWidth = (screenWidth - margin) >> 1;
		if (Logger.isDebug()) {
			Logger.d("IndexVideoDefaultCardViewImpl", "screenWidth:" + screenWidth + " ,itemWidth:" + itemWidth + " ,margin:" + margin);
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemContainer.getLayoutParams();
		lp.width = itemWidth;
		// A zero dimension would divide by zero below, so the card is made square instead.
		if(w == 0 || h == 0){
			lp.height = itemWidth;
		}else{
			// Multiplying before dividing keeps integer precision. For example, 537*1280/720 = 954
			// for a 720x1280 cover.
			lp.height = itemWidth*h/w;
		}
		itemContainer.setLayoutParams(lp);
	}

	private static final String TAG = "IndexVideoDefaultCardViewImpl";

	/**
	 * Holds the raw x and y of the last ACTION_DOWN. The touch listener writes it and the
	 * long-press listener reads it.
	 */
	private int[] touchPosition = new int[2];

	/**
	 * Becomes true only for header cards, as set on each bindData.
	 */
	private boolean dislikeEnabled;

	private String videoId;

	private String contentId;
}
