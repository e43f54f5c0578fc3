/*
 * Shows a user row built from the card's owner user: the name, an @-prefixed name line, a follow
 * button that reflects isFollow, and the avatar. Tapping the container sends CardAction code 2,
 * and tapping the right-hand area sends code 3. Both taps are debounced by ClickUtils, and code 3
 * also requires this card to be visible. bindData hides the right area for card types 20 and 21.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import de.hdodenhof.circleimageview.CircleImageView;
import lab.com.commonview.view.ClickUtils;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;

public class FriendUserCardViewImpl extends ICardItemViewForMain {

    private CircleImageView avatarView;

    private TextView titleView;
    private TextView subTitleView;
    private TextView subTitle2View;
    private TextView subTitle3View;
    private TextView followButton;
    private FrameLayout rightLayout;

    /**
     * Holds the last bound card data; bindData reads its card type, and onCardClick does not use
     * it.
     */
    private CardDataItemForMain item;

    public FriendUserCardViewImpl(Context context) {
        super(context);
    }

    public FriendUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView  = (CircleImageView) findViewById(R.id.user_logo_img);
        titleView = (TextView) findViewById(R.id.title_txt);
        subTitleView = (TextView) findViewById(R.id.sub_title_txt);
        subTitle2View = (TextView) findViewById(R.id.sub_title_txt_2);
        subTitle3View = (TextView) findViewById(R.id.sub_title_txt_3);
        followButton = (TextView) findViewById(R.id.add_follow_tx);
        rightLayout = (FrameLayout) findViewById(R.id.right_ly);
        findViewById(R.id.item_container).setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.friend_user_card_item_view;
    }

    @Override
    public void onCardClick(View v) {
        if (v.getId() == R.id.item_container) {
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(2));
            }
        } else if(v.getId() == R.id.right_ly){
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                // Code 3 is sent only while this card is VISIBLE; for card types 20 and 21 the
                // right area is already GONE.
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
            // Types 20 and 21 hide the right area; any other type shows it again, so a hide from
            // an earlier bind does not persist.
            if(data.getCardType() == 20
                    || data.getCardType() == 21){
                rightLayout.setVisibility(GONE);
            }else {
                rightLayout.setVisibility(VISIBLE);
            }

            // Reads the owner user rather than getUserInfo; with no owner, the views keep an
            // earlier bind's content.
            UserBasic user = data.getOwnerUser();
            if (user != null) {
                // Type 32 and the other types end up with the same text, because user here is
                // data.getOwnerUser().
                if(this.item.getCardType() == 32){
                    titleView.setText(user.getUserName());
                }else{
                    titleView .setText(data.getOwnerUser() != null ? data.getOwnerUser().getUserName() : "");
                }

                // The second line shows the name with an @ prefix, so a name of abc gives @abc;
                // the two extra subtitle lines are hidden.
                String content = "@" + user.getUserName();
                subTitleView.setText(content);
                subTitleView.setVisibility(VISIBLE);
                subTitle2View.setVisibility(GONE);
                subTitle3View.setVisibility(GONE);

                // Shows pv_index_followed when following and main_tab_follow otherwise, with the
                // selected state set to match.
                followButton.setSelected(user.isFollow());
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
