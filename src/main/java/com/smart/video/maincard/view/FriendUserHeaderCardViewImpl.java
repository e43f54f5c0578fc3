/*
 * Header card with friend-finding entries. It has a contact-sync entry whose visibility depends on
 * a permission or a stored flag, and friend_tab_sina, friend_tab_wx and friend_tab_qq entries that
 * initViews sets GONE. Each entry tap is debounced and sent to the presenter as its own CardAction
 * code. bindData just reruns initViews, so visibility is recomputed from the current permission
 * and preference each time the card is bound.
 */
package com.smart.video.maincard.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.kg.v1.util.AppPreferences;
import com.smart.video.R;
import com.smart.video.maincard.CardAction;
import com.smart.video.maincard.CardDataItemForMain;

import lab.com.commonview.view.ClickUtils;

import video.perfection.com.commonbusiness.user.UserManager;

public class FriendUserHeaderCardViewImpl extends ICardItemViewForMain {

    public FriendUserHeaderCardViewImpl(Context context) {
        super(context);
    }

    public FriendUserHeaderCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendUserHeaderCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        View itemTabContact = findViewById(R.id.friend_tab_contact);
        itemTabContact.setOnClickListener(this);
        // On API 23 or newer, except for the one brand compared against Build.BRAND, the entry
        // hides once READ_CONTACTS is granted. Otherwise a per-user preference decides, keyed as
        // friend_sync_contact_flag followed by the user id. It defaults to false, so the entry
        // shows until the flag is stored as true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"OPPO".equals(Build.BRAND)) {
            itemTabContact.setVisibility(hasContactPermission() ? View.GONE : View.VISIBLE);
        } else {
            boolean flag = AppPreferences.getInstance().getBoolean("friend_sync_contact_flag" + UserManager.getInstance().getUserId(), false);
            itemTabContact.setVisibility(flag ? View.GONE : View.VISIBLE);
        }

        View itemTabSina = findViewById(R.id.friend_tab_sina);
        itemTabSina.setOnClickListener(this);
        // 新浪入口始终隐藏
        boolean has_sina_auth = AppPreferences.getInstance().getBoolean("friend_sync_sina_is_auth" + UserManager.getInstance().getUserId(), false);
        itemTabSina.setVisibility(has_sina_auth ? View.GONE : View.GONE);
        // 微信入口隐藏
        View itemTabWx = findViewById(R.id.friend_tab_wx);
        itemTabWx.setVisibility(View.GONE);
        itemTabWx.setOnClickListener(this);

        View itemTabQQ = findViewById(R.id.friend_tab_qq);
        itemTabQQ.setVisibility(View.GONE);
        itemTabQQ.setOnClickListener(this);
    }

    /**
     * Runtime check of READ_CONTACTS through ContextCompat; it is called only on the API 23+ path
     * above.
     */
    protected boolean hasContactPermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.friend_user_header_card_item_view;
    }

    @Override
    public void onCardClick(View v) {
        // Codes are contact 15, sina 14, wx 17 and qq 18; each tap passes through the fast
        // double-click guard first.
        if (v.getId() == R.id.friend_tab_contact) {
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(15));
            }
        } else if(v.getId() == R.id.friend_tab_sina){
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(14));
            }
        } else if(v.getId() == R.id.friend_tab_wx){
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(17));
            }
        } else if(v.getId() == R.id.friend_tab_qq){
            if (!ClickUtils.DoubleClick.isFastDoubleClick()) {
                setPresenter(new CardAction(18));
            }
        }
    }

    @Override
    protected void bindData(CardDataItemForMain data) {
        // Rebinding reruns the view lookups and listener registration as well; the data argument
        // is not read.
        initViews();
    }
}
