/*
 * Renders a gossip card with one user's avatar, the message time and a single text line. The line
 * holds that user's name, a text resource, up to four names from the message's user list separated
 * by "、", and, when there are more than four, a suffix with the total count. bindData builds the
 * line in one SpannableStringBuilder, records the start and end offsets of every name, then wraps
 * each name in a PlainCardItem span numbered in display order. Only the avatar has a click
 * listener, and onCardClick turns its taps into a CardAction.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.smart.video.R;
import com.smart.video.config.PlainCardItem;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.GossipContent;
import video.perfection.com.commonbusiness.model.GossipDetailBean;
import video.perfection.com.commonbusiness.model.UserBasic;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;

public class GossipForUserCardViewImpl extends ICardItemViewForMain {
    private CircleImageView userIcon;
    private TextView line2Text;
    private TextView dataText;

    public GossipForUserCardViewImpl(Context context) {
        super(context);
    }

    public GossipForUserCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GossipForUserCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        userIcon = (CircleImageView) findViewById(R.id.user_icon_img);
        line2Text = (TextView) findViewById(R.id.gossip_line2_txt);
        dataText = (TextView) findViewById(R.id.gossip_data_item);
        // Lets the spans on the data line receive taps.
        dataText.setMovementMethod(LinkMovementMethod.getInstance());
        userIcon.setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.gossip_card_item_user_view;
    }

    @Override
    protected void bindData(CardDataItemForMain content) {
        // The detail, its content and its user list are used directly. Only a missing user falls
        // back to an empty icon URL and an empty name.
        GossipDetailBean gossip = content.getGossipDetail();
        GossipContent cmtContent = gossip.getMsgContent();
        UserBasic userInfo = gossip.getUserInfo();

        ImageLoader.loadImage(getContext(), userInfo != null ? userInfo.getUserIcon() : "", userIcon,
                ImageOptions.defaultOptions());
        line2Text.setText(gossip.getBaguaTime());

        List<UserBasic> userList = cmtContent.getUserList();

        SpannableStringBuilder sps = new SpannableStringBuilder();
        String userName = userInfo != null ? userInfo.getUserName() : "";
        sps.append(userName);

        // span start -> span end for every linked name, in display order
        Map<Integer, Integer> indexs = new LinkedHashMap<>();
        // The acting user's name spans offsets 0 to its length. An empty name gives the empty
        // range 0 to 0, which the span loop below skips.
        indexs.put(0, userName.length());
        sps.append(getContext().getString(R.string.followed_has));

        // Example: six users show the first four names, then the "and" resource, "6" and the end
        // resource. Four or fewer users show every name and no suffix.
        boolean hasMoreThan4 = userList.size() > 4;
        int max = hasMoreThan4 ? 4 : userList.size();

        for (int i = 0; i < max; i++) {
            int start = sps.length();
            sps.append(userList.get(i).getUserName());
            int end = sps.length();
            indexs.put(start, end);

            // The separator goes only between names, never after the last one shown.
            if (i < max - 1) {
                sps.append("、");
            }
        }

        if (hasMoreThan4) {
            sps.append(getContext().getString(R.string.and) + userList.size() + getContext().getString(R.string.user_end_part));
        }

        // the first span gets -1, the followed users get 0, 1, 2 ...
        int no = -1;
        for (Map.Entry<Integer, Integer> m : indexs.entrySet()) {

            // no is incremented even when a span is skipped, so each listed user's number stays
            // equal to its index in userList.
            PlainCardItem cell = new PlainCardItem(no++, this);
            if (m.getKey() < m.getValue()) {
                sps.setSpan(cell, m.getKey(), m.getValue(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        dataText.setText(sps);
    }

    @Override
    public void onCardClick(View v) {
        // Avatar taps send action 2 with position -1, the number that the acting user's span
        // carries, and report message_gossip_avatar.
        if (v.getId() == R.id.user_icon_img) {
            CardAction card = new CardAction(2);
            card.setPosition(-1);
            setPresenter(card);
            StatisticsManager.reportEvent("message_gossip_avatar");
        }
    }

}
