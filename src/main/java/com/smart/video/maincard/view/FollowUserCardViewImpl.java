/*
 * Shows a user row with avatar, name, optional summary and a follow button whose selected state
 * and label follow user.isFollow(). Tapping the row container sends CardAction code 2 and, for
 * card type 5, also reports a statistic. Tapping the right-hand area sends code 3. bindData stores
 * the bound item so that onCardClick can read its card type, and both taps are debounced through
 * ClickUtils.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.view.ClickUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class FollowUserCardViewImpl extends ICardItemViewForMain {

    private CircleImageView avatarView;

    private TextView titleView;
    private TextView subTitleView;
    private TextView followButton;
    private LinearLayout rightLayout;

    /**
     * Last item passed to bindData, read by onCardClick for the type-5 statistic; it is null
     * before the first bind.
     */
    private CardDataItemForMain item;

    public FollowUserCardViewImpl(Context context) {
        super(context);
    }

    public FollowUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView  = (CircleImageView) findViewById(R.id.user_logo_img);
        titleView = (TextView) findViewById(R.id.title_txt);
        subTitleView = (TextView) findViewById(R.id.sub_title_txt);
        followButton = (TextView) findViewById(R.id.add_follow_tx);
        rightLayout = (LinearLayout) findViewById(R.id.right_ly);
        findViewById(R.id.item_container).setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.follow_user_card_item_view;
    }

    @Override
    public void onCardClick(View v) {
        if (v.getId() == R.id.item_container) {
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(2));

                // The statistic is sent after the action, and only for card type 5; a null item
                // skips it.
                if(item != null && item.getCardType() == 5){
                    StatisticsManager.reportEvent("follow_discover_access_user_homepage");
                }
            }
        } else if(v.getId() == R.id.right_ly){
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                // Code 3 is sent only while this card is VISIBLE; bindData also hides the right
                // area for card type 20.
                if(getVisibility() == View.VISIBLE){
                    setPresenter(new CardAction(3));
                }
            }
        }
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        this.item = data;
        if (data != null) {
            // Card type 20 hides the right area; every other type shows it again, undoing a hide
            // left by an earlier bind.
            if(data.getCardType() == 20){
                rightLayout.setVisibility(GONE);
            }else {
                rightLayout.setVisibility(VISIBLE);
            }

            UserBasic user = data.getUserInfo();
            if (user != null) {
                titleView.setText(user.getUserName());
                // The summary line collapses when the summary is null or empty and is shown
                // otherwise.
                subTitleView.setVisibility(TextUtils.isEmpty(user.getSummary()) ? GONE : VISIBLE);
                subTitleView.setText(user.getSummary());
                followButton.setSelected(user.isFollow());
                // Selected state and label both come from isFollow: true shows pv_index_followed,
                // and false shows main_tab_follow.
                if(user.isFollow()){
                    followButton
                            .setText(R.string.pv_index_followed);
                }else{
                    followButton.setText(R.string.main_tab_follow);
                }

                ImageLoader.loadImage(getContext(), user.getUserIcon(), avatarView,
                        ImageOptions.avatarOptions());
            }
        }
    }
}
