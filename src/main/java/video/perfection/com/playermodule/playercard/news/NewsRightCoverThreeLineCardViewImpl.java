/*
 * Three-line variant of the right-cover card: it keeps the parent's binding and spacing and swaps
 * in its own layout. After inflation it also points friendInfoView at the friend_user_info_area
 * view of that layout.
 */
package video.perfection.com.playermodule.playercard.news;

import android.content.Context;
import android.util.AttributeSet;

import video.perfection.com.playermodule.R;
import video.perfection.com.playermodule.playercard.CardDataItemForPlayer;

public class NewsRightCoverThreeLineCardViewImpl extends NewsRightCoverCardViewImpl {

    protected static final String TAG = "NewsRightCoverCardViewImpl";

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void bindData(CardDataItemForPlayer data) {
        super.bindData(data);
    }

    public NewsRightCoverThreeLineCardViewImpl(Context context) {
        super(context);
    }

    public NewsRightCoverThreeLineCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsRightCoverThreeLineCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looks up the friend info area directly in this layout. onUiChanged then uses whichever
        // view friendInfoView last referred to.
        friendInfoView = findViewById(R.id.friend_user_info_area);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.player_news_right_cover_three_line_card_view;
    }
}
