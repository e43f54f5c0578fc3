/*
 * Shows one user's avatar and name from the card's user info, and turns any tap on the card into
 * CardAction code 2 for the presenter.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.UserBasic;

public class FavMsgMoreUserCardViewImpl extends ICardItemViewForMain {

    private CircleImageView avatarView;

    private TextView nameView;

    public FavMsgMoreUserCardViewImpl(Context context) {
        super(context);
    }

    public FavMsgMoreUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavMsgMoreUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        avatarView  = (CircleImageView) findViewById(R.id.user_icon_img);
        nameView = (TextView) findViewById(R.id.user_name_txt);
        // Only the card root listens; the avatar and name register no listener of their own here.
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_fav_user_card_item_view;
    }

    /**
     * @param data
     *            对应的数据
     */
    @Override
    protected void bindData(CardDataItemForMain data) {
        UserBasic user = data.getUserInfo();
        if (null == user) {
            // Without user info, the views keep whatever an earlier bind set.
            return;
        }
        // A null icon clears the avatar view.
        if (user.getUserIcon() != null) {
            ImageLoader.loadImage(getContext(), user.getUserIcon(), avatarView,
                    ImageOptions.avatarOptions());
        } else {
            avatarView.setImageDrawable(null);
        }
        nameView.setText((user.getUserName() == null ? "" :user.getUserName()));
    }

    @Override
    public void onCardClick(View v) {
        // Sends code 2 without reading v or changing cardData, unlike the message cards, which set
        // the owner first.
        setPresenter(new CardAction(2));
    }
}
