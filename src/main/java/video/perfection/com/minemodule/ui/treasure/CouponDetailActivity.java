/*
 * Shows one won coupon: the goods name, cover image, discount terms, code, expiry date and
 * description. start writes the item into the launch intent as JSON, and onCreate parses it back.
 * The reward info is a second JSON string inside the item, and it is parsed to get the code and
 * expiry. A description longer than five lines starts collapsed, and a toggle button expands or
 * collapses it; a copy button puts the coupon code on the clipboard.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.SimpleCommNavUi.OnBackPressedListener;
import lab.com.commonview.tip.Tip;

import tv.yixia.lib.net.http.json.JsonParser;

import video.perfection.com.commonbusiness.base.SwipeActivity;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.RewardInputInfo;
import video.perfection.com.commonbusiness.model.TreasureItemBean;
import video.perfection.com.minemodule.R;

public class CouponDetailActivity extends SwipeActivity implements OnBackPressedListener, View.OnClickListener {


    /**
     * The same key is used for the intent extra and for the saved state.
     */
    private static final String couponDetailKey = "key_coupon_detail";
    private SimpleCommNavUi navUi;
    private ImageView goodsImage;
    private ImageView collapseButton;
    private TextView goodsName;
    private TextView discountDescription;
    private TextView goodsDescription;
    private TextView expirationDate;
    private TextView couponNumber;

    /**
     * The full line count, measured after the first layout, is restored when the description is
     * expanded.
     */
    private int collapsedLines;
    private boolean expanded = false;

    private TreasureItemBean item;

    public static void start(Activity activity, TreasureItemBean item) {
        Intent intent = new Intent(activity, CouponDetailActivity.class);
        // The item is serialized to a JSON string so it can travel as a String extra.
        intent.putExtra(couponDetailKey, JsonParser.getInstance().toJson(item));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            item = JsonParser.getInstance().fromJson(savedInstanceState.getString(couponDetailKey), TreasureItemBean.class);
        }

        item = JsonParser.getInstance().fromJson(getIntent().getStringExtra(couponDetailKey), TreasureItemBean.class);

        setContentView(R.layout.coupon_detail_activity_ui);
        setupViews();
    }

    private void setupViews() {
        bindViews();
        navUi.setTitle(R.string.str_coupon_detail_title);
        navUi.setOnBackPressedListener(this);
        // Without an item, only the title and back handling are set up, and every field stays
        // empty.
        if (item == null) {
            return;
        }
        // If the reward info does not parse, info is null and the code and expiry texts stay
        // unset.
        RewardInputInfo info = JsonParser.getInstance().fromJson(item.getRewardInfo().getRewardRecord().getInfo(), RewardInputInfo.class);
        goodsName.setText(item.getPhaseInfo().getMedia().getBasic().getSummary());
        // Only the first cover's URL is loaded into goodsImage.
        ImageLoader.loadImage(this, 4, item.getPhaseInfo().getMedia().getCovers().get(0).getBbMediaCover4().getUrl(), goodsImage);
        if (info != null) {
            couponNumber.setText(info.getCode());
        }
        discountDescription.setText(this.getString(R.string.str_coupon_terms, item.getPhaseInfo().getMedia().getBasic().getDiscountDescription()));
        if (info != null) {
            expirationDate.setText(getString(R.string.str_explration_date, info.getExpire_time()));
        }
        goodsDescription.setText(item.getPhaseInfo().getMedia().getBasic().getContent());
        // Long descriptions start collapsed to five lines
        goodsDescription.post(new Runnable() {
            @Override
            public void run() {
                // post runs after layout, so getLineCount reflects the wrapped text. Example: 8
                // lines are cut to 5 and the toggle is shown, while 5 lines or fewer hide the
                // toggle.
                collapsedLines = goodsDescription.getLineCount();
                if (collapsedLines > 5) {
                    goodsDescription.setLines(5);
                    collapseButton.setVisibility(View.VISIBLE);
                } else {
                    collapseButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        navUi = (SimpleCommNavUi) findViewById(R.id.common_nav_ui);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_img);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        discountDescription = (TextView) findViewById(R.id.tv_discount_description);
        couponNumber = (TextView) findViewById(R.id.tv_coupon_number);
        expirationDate = (TextView) findViewById(R.id.tv_explration_date);
        goodsDescription = (TextView) findViewById(R.id.tv_goods_description);
        collapseButton = (ImageView) findViewById(R.id.iv_collapse_or_expand);
        collapseButton.setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        saveInstanceState.putString(couponDetailKey, JsonParser.getInstance().toJson(item));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_collapse_or_expand) {
            // Expanding restores the measured count (8 in the example above), and collapsing sets
            // 5 again. The arrow points up while the text is expanded.
            expanded = !expanded;
            if (expanded) {
                goodsDescription.setLines(collapsedLines);
                collapseButton.setImageResource(R.mipmap.ic_arrow_up);
            } else {
                goodsDescription.setLines(5);
                collapseButton.setImageResource(R.mipmap.ic_arrow_down);
            }
        }

        if (view.getId() == R.id.btn_copy) {
            if (item != null) {
                // The reward info is parsed again on every tap. Nothing is copied when the item or
                // the parsed info is null.
                final RewardInputInfo info = JsonParser.getInstance().fromJson(item.getRewardInfo().getRewardRecord().getInfo(), RewardInputInfo.class);
                if (info != null) {
                    // Uses the text-only clipboard API from android.text.
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(info.getCode());
                    Tip.makeText((Activity)getContext(), "copy success").show();
                }
            }
        }
    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
