/*
 * Shows a user in search results with avatar, name, id line, summary and a follow button. A tap on
 * the row posts CardAction(2) and, for card types 5 and 30, reports statistics. A tap on the right
 * area posts CardAction(3), and both ignore fast repeated taps. bindData stores the item in
 * cardData2 so onCardClick can read its card type.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kg.v1.util.CommonTextUtils;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.view.ClickUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.model.UserIdentity;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.commonbusiness.user.UserManager;

public class SearchUserCardViewImpl extends ICardItemViewForMain {
	private CircleImageView avatarImage;
	private TextView nameText;
	private TextView idText;
	private TextView summaryText;
	private TextView followText;
	private FrameLayout rightContainer;

	public SearchUserCardViewImpl(Context context) {
		super(context);
	}

	public SearchUserCardViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchUserCardViewImpl(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews() {
		avatarImage = (CircleImageView) findViewById(R.id.user_logo_img);
		nameText = (TextView) findViewById(R.id.user_name_tx);
		idText = (TextView) findViewById(R.id.user_id_txt);
		summaryText = (TextView) findViewById(R.id.sub_title_txt);
		followText = (TextView) findViewById(R.id.add_follow_tx);
		rightContainer = (FrameLayout) findViewById(R.id.right_ly);

		// Only the row and the right area are clickable; onCardClick tells them apart by id.
		findViewById(R.id.item_container).setOnClickListener(this);
		rightContainer.setOnClickListener(this);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.search_user_card_item_view;
	}

	@Override
	public void onCardClick(View v) {
		if (v.getId() == R.id.item_container) {
			// Fast repeated taps are dropped before any action or report.
			if (ClickUtils.FastClick.isFastClick())
				return;
			setPresenter(new CardAction(2));
			if(cardData2 != null  &&cardData2.getCardType() == 5)
			{
				StatisticsManager.reportEvent("follow_discover_access_user_homepage");
			}

			if(cardData2 != null && cardData2.getCardType() == 30){
				// Reports result_click 3 with the user's id, or an empty id when the card has no
				// user info.
				new StatisticBuilder().addParam("result_click", 3).setEventName("search_result_click").
						addParam("user_id", getCardDataItem().getUserInfo()==null?"":getCardDataItem().getUserInfo().getUserId()).sendCache();
			}
		} else if (v.getId() == R.id.right_ly) {
			if (ClickUtils.FastClick.isFastClick())
				return;
			// A tap on the follow area of a card that is not visible posts nothing.
			if (getVisibility() != View.VISIBLE) {
				return;
			}
			setPresenter(new CardAction(3));
		}
	}

	/**
	 * Set by each bindData and read by onCardClick for the card type. It stays null until the
	 * first bind.
	 */
	private CardDataItemForMain cardData2;
	@Override
	protected void bindData(CardDataItemForMain cardDataItem) {
		this.cardData2 = cardDataItem;
		if (cardDataItem != null) {
			// Made visible again on every bind so a recycled view always shows the follow area.
			rightContainer.setVisibility(View.VISIBLE);
			UserBasic userBasic = cardDataItem.getUserInfo();
			if (userBasic != null) {
				nameText.setText(userBasic.getUserName());
				// The result of highlighting the name decides the id line. If the name was
				// highlighted or the user was not matched by id, a plain formatted id is shown.
				// Otherwise the id is passed for highlighting with its name wrapped in <<< >>>.
				boolean nameHighlighted = CommonTextUtils.setHighlightText(nameText, userBasic, null);
				UserIdentity userIdentity = cardDataItem.getUserIdentity();
				// With no identity, the id line is built from an empty name.
				String idName = "";
				if(userIdentity == null){
					idName = "";
				}else{
					idName = userIdentity.getIdName();
				}
				// The id is plainly formatted when the name took the highlight or the user was not
				// found by id. Otherwise the id, wrapped in <<< >>>, goes to the highlighter.
				if(nameHighlighted || !userBasic.isSearchKanDianId()){
					idText.setText(getResources().getString(R.string.search_user_identity,idName));
				}else{
					CommonTextUtils.setHighlightText(idText, userBasic, "ID："+ "<<<" + idName + ">>>");
				}
				// An empty summary hides the line, but the default sign text is still set on it.
				summaryText.setVisibility(TextUtils.isEmpty(userBasic
						.getSummary()) ? GONE : VISIBLE);
				summaryText
						.setText(TextUtils.isEmpty(userBasic.getSummary()) ? getResources()
										.getString( R.string.user_sign_default_info) : userBasic.getSummary());
				// The follow button is hidden on the logged-in user's own entry.
				if (UserManager.getInstance().getUserId()
						.equals(userBasic.getUserId())) {
					followText.setVisibility(GONE);
				} else {
					followText.setVisibility(VISIBLE);
				}
				// The selected state and the label both follow isFollow, so they change together
				// on each bind.
				followText.setSelected(userBasic.isFollow());
				if (userBasic.isFollow()) {
					followText.setText(R.string.pv_index_followed);
				} else {
					followText.setText(R.string.main_tab_follow);
				}
				ImageLoader.loadImage(getContext(), userBasic.getUserIcon(),
						avatarImage, ImageOptions.avatarOptions());
			}
		}
	}
}
