/*
 * Placeholder card that inflates msg_fav_null_card_item_view and does nothing more: it looks up no
 * views, binds no data and ignores taps.
 */
package com.smart.video.maincard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.smart.video.R;
import com.smart.video.maincard.CardDataItemForMain;

public class FavNullCardViewImpl extends ICardItemViewForMain {

    public FavNullCardViewImpl(Context context) {
        super(context);
    }

    public FavNullCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavNullCardViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 返回解析xml的id
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.msg_fav_null_card_item_view;
    }

    @Override
    protected void initViews() {

    }

    /**
     * @param data
     *            对应的 数据
     */
    @Override
    protected void bindData(CardDataItemForMain data) {

    }

    /**
     * Ignores every click, matching the empty initViews and bindData.
     */
    @Override
    public void onCardClick(View v) {

    }
}
