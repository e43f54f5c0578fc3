/*
 * Shows a full-screen dialog announcing a won treasure, with goods image, name, highlighted
 * winning number and time. onCreate styles the window and finds the views. bindReward fills them
 * from a TreasureItemBean. Clicks either close the dialog or open the win-record list and then
 * close it. The views exist only after onCreate, so bindReward must be called after the dialog has
 * been created.
 */
package video.perfection.com.minemodule.ui.treasure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import video.perfection.com.commonbusiness.R;
import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.model.TreasureItemBean;

public class TreasureWinDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the single-argument constructor, which casts the context, so that context must
     * be an Activity.
     */
    private Activity activity;

    private ImageView goodsImage;
    private TextView goodsName;
    private TextView winningEntry;
    private TextView winTime;
    private ImageView closeButton;

    /**
     * Kept from the latest bindReward call.
     */
    private TreasureItemBean bean;

    public TreasureWinDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    public TreasureWinDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TreasureWinDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, only the inflated layout is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);

        View root = LayoutInflater.from(getContext()).inflate(video.perfection.com.minemodule.R.layout.dialog_treasure_congratulations, null);

        goodsImage = (ImageView) root.findViewById(video.perfection.com.minemodule.R.id.iv_goods_img);
        goodsName = (TextView) root.findViewById(video.perfection.com.minemodule.R.id.tv_goods_name);
        winningEntry = (TextView) root.findViewById(video.perfection.com.minemodule.R.id.tv_winning_entry);
        winTime = (TextView) root.findViewById(video.perfection.com.minemodule.R.id.tv_winning_time);
        closeButton = (ImageView) root.findViewById(video.perfection.com.minemodule.R.id.iv_close);

        setContentView(root);
        // Called after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        closeButton.setOnClickListener(this);
        root.findViewById(video.perfection.com.minemodule.R.id.btn_view_detail).setOnClickListener(this);
    }

    /**
     * Uses only the first cover image.
     */
    public void bindReward(TreasureItemBean bean) {
        this.bean = bean;
        goodsName.setText(bean.getPhaseInfo().getMedia().getBasic().getSummary());
        ImageLoader.loadImage(getContext(), 40, bean.getPhaseInfo().getMedia().getCovers().get(0).getBbMediaCover3().getUrl(), goodsImage);
        // The winning number is turned into text so its position in the formatted string can be
        // found.
        String entry = String.valueOf(bean.getRewardInfo().getRewardRecord().getNumber());
        String text = getContext().getString(video.perfection.com.minemodule.R.string.str_winning_entry, entry);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Colors the first occurrence of the number. For the text "No. 42" with entry "42", the
        // span covers indices 4 to 6. If the same digits appear earlier in the text, that earlier
        // occurrence is colored instead.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(video.perfection.com.minemodule.R.color.color_E04141)), text.indexOf(entry),
                text.indexOf(entry) + entry.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        winningEntry.setText(spannableStringBuilder);
        winTime.setText(getContext().getString(video.perfection.com.minemodule.R.string.str_time, bean.getRewardInfo().getRewardRecord().getCreate_time()));
    }

    @Override
    public void onClick(View view) {
        // The two id checks are independent; the detail button opens the win-record list before
        // dismissing.
        if (view.getId() == video.perfection.com.minemodule.R.id.iv_close) {
            dismiss();
        }
        if (view.getId() == video.perfection.com.minemodule.R.id.btn_view_detail) {
            TreasureCommonListActivity.startWinRecord(activity);
            dismiss();
        }
    }
}
