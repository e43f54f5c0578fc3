/*
 * Builds a bottom-anchored share sheet for one ShareBean, with share targets in one or two
 * horizontal rows. The Builder creates the dialog and calls setup, which fills the item lists,
 * then configures the window, then inflates and binds the content. That order matters: the window
 * feature must be requested before setContentView, and the row sizes feed both the item
 * decorations and the window height. Clicking an item stores its share way in the bean, passes the
 * bean to ShareHelper2.startShare and dismisses the dialog.
 */
package video.perfection.com.minemodule.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.decoration.SpaceItemDecoration;
import lab.com.commonview.tip.Tip;
import lab.com.commonview.view.WrapperRecyclerViewLayoutManager;

import video.perfection.com.commonbusiness.config.FeatureFlags;
import video.perfection.com.commonbusiness.region.RegionConfig;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.commonbusiness.user.UserManager;
import video.perfection.com.minemodule.R;
import video.yixia.tv.lab.util.DensityUtils;
import com.kg.v1.util.AppContext;
import com.kg.v1.util2.ScreenUtils;

public class CommonShareDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener,
                                                         ShareRecyclerAdapter.ShareItemClickListener {

    public static class Builder {
        private ShareBean shareBean;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setShareBean(ShareBean shareBean) {
            this.shareBean = shareBean;
            return this;
        }

        /**
         * A ShareBean must be set before build, because initShareItems and initView read its
         * fields directly during setup.
         */
        public CommonShareDialog build() {
            CommonShareDialog ssDialog = new CommonShareDialog(this.activity);
            ssDialog.setup(this);
            return ssDialog;
        }
    }

    private static final String SHARE_TAG = "share";

    @BindView(R.id.btn_share_cancel)
    TextView mShareCancelBtn;

    @BindView(R.id.share_recycler_view_row_1)
    RecyclerView mShareRecyclerViewRow1;

    @BindView(R.id.share_recycler_view_row_2)
    RecyclerView mShareRecyclerViewRow2;

    @BindView(R.id.share_tips)
    TextView mShareTip;

    private Unbinder unbinder;

    private ShareBean shareBean;
    private TextView copyButton;
    private TextView inviteCodeView;
    private View fadeArea;

    /**
     * Row 1 always receives items. Row 2 is filled only in the news region; otherwise it stays
     * empty and its RecyclerView gets no adapter.
     */
    private List<ShareItem> row1Items = new ArrayList<>();
    private List<ShareItem> row2Items = new ArrayList<>();


    /**
     * Setting the Activity as owner lets performShare and the copy tip use getOwnerActivity later.
     */
    private CommonShareDialog(@NonNull Activity activity) {
        super(activity);
        this.setOwnerActivity(activity);
    }

    private void setup(Builder builder) {
        shareBean = builder.shareBean;
        initShareItems(builder.activity);
        setupWindow();
        initView();
    }

    /**
     * requestFeature must run before setContentView, which is why setup calls this before
     * initView.
     */
    private void setupWindow() {
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
        }
    }

    private void initView() {
        // The invite layout is used only when the legacy flag is on and the bean comes from an H5
        // invite. The copy, show_code and fade-area views are looked up and null-checked, so a
        // layout without them simply skips that wiring.
        View contentView = View.inflate(getContext(), FeatureFlags.isLegacyEnabled() && shareBean.fromH5Invite ? R.layout.mine_common_invite_share_dialog : R.layout.mine_common_share_dialog, null);
        unbinder = ButterKnife.bind(this, contentView);
        copyButton = contentView.findViewById(R.id.copy);
        inviteCodeView = contentView.findViewById(R.id.show_code);
        fadeArea = contentView.findViewById(R.id.click_fade_area);
        if (copyButton != null) {
            copyButton.setOnClickListener(this);
        }
        if (fadeArea != null) {
            fadeArea.setOnClickListener(this);
        }
        if (inviteCodeView != null) {
            if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getUserInfo().getUserPravicy() != null) {
                inviteCodeView.setText(UserManager.getInstance().getUserInfo().getUserPravicy().getInviteCode());
            }
            // If the user is not logged in, has no privacy data, or has an empty invite code, the
            // view falls back to the fixed text XXXXXX.
            if (inviteCodeView.getText().toString().isEmpty())
                inviteCodeView.setText("XXXXXX");
        }
        initRecyclerViews();
        setContentView(contentView);
        // 如果需要显示钱包，就显示提示文案，同时规则布局
        mShareTip.setVisibility(shareBean == null || !shareBean.needShowWallet ? View.GONE : View.VISIBLE);
        // Anchors row 1 under the tip when the tip is visible, and under the top spacer when it is
        // gone.
        if (shareBean == null || !shareBean.needShowWallet)
            ((RelativeLayout.LayoutParams) mShareRecyclerViewRow1.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.mine_module_share_top_space);
        else
            ((RelativeLayout.LayoutParams) mShareRecyclerViewRow1.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.share_tips);
        if (getWindow() != null) {
            int height = 0;
            // Type 2 gets 200dp when isOverSeaOrNews() is true, otherwise 110dp. Type 3 gets
            // 110dp. Any other type gets 250dp with the wallet tip; without it, the news region
            // gets 304dp if row 2 has items and fromPos is not 2, else 187dp, and other regions
            // get 230dp. For example, type 0 in news with a report item in row 2 and fromPos 0
            // gives 304dp.
            switch (shareBean.shareType) {
                case 2:
                        height = RegionConfig.getInstance().isOverSeaOrNews() ? DensityUtils.dpToPx(getContext(), 200) : DensityUtils.dpToPx(getContext(), 110);


                    break;
                case 3:
                    height = DensityUtils.dpToPx(getContext(), 110);
                    break;
                default:
                    height = DensityUtils.dpToPx(getContext(), shareBean.needShowWallet ? 250 : RegionConfig.getInstance().isNews() ? (!row2Items.isEmpty() && shareBean.fromPos != 2) ? 304 : 187 : 230);
                break;
            }
            // A width of -1 is MATCH_PARENT, so the sheet spans the screen width at the computed
            // height.
            getWindow().setLayout(-1, height);
        }
    }

    private void initRecyclerViews() {
        // The gap between items is the screen's short side minus five 60dp items and two 15dp
        // margins, divided over four gaps. For example, a 360px short side at density 1 gives (360
        // - 300 - 30) / 4 = 7.5, truncated to 7px.
        SpaceItemDecoration mdHorizontalForRecyclerView = new SpaceItemDecoration(
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_15)/*marginStart*/,
                0/*margintop*/,
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_15)/*marginEnd*/,
                0/*marginbottom*/,
                (int)((ScreenUtils.getShortSide() - DensityUtils.dpToPx(AppContext.getContext(), 60) * 5 - DensityUtils.dpToPx(AppContext.getContext(), 15)*2)/4f)/*per item space horizontal*/,
                0/*per item space vertical*/,
                row1Items.size(),
                true);
        mShareRecyclerViewRow1.addItemDecoration(mdHorizontalForRecyclerView);
        WrapperRecyclerViewLayoutManager linearLayoutManagerHorizontal =
                new WrapperRecyclerViewLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mShareRecyclerViewRow1.setLayoutManager(linearLayoutManagerHorizontal);
        mShareRecyclerViewRow1.setHasFixedSize(true);
        ShareRecyclerAdapter shareRecyclerAdapter = new ShareRecyclerAdapter();
        shareRecyclerAdapter.setItems(row1Items);
        shareRecyclerAdapter.setOnItemClickListener(this);
        mShareRecyclerViewRow1.setAdapter(shareRecyclerAdapter);
        // Row 2 is configured only when it has items, and it gets an extra margin_20 top margin.
        // Otherwise its RecyclerView gets no decoration, layout manager or adapter.
        if(row2Items.size() > 0) {
            SpaceItemDecoration mdHorizontalForRecyclerView2 = new SpaceItemDecoration(
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_15)/*marginStart*/,
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_20)/*margintop*/,
                    getContext().getResources().getDimensionPixelSize(R.dimen.margin_15)/*marginEnd*/,
                    0/*marginbottom*/,
                    (int)((ScreenUtils.getShortSide() - 5 * DensityUtils.dpToPx(AppContext.getContext(), 60) - 2 * DensityUtils.dpToPx(AppContext.getContext(), 15))/4f)/*per item space horizontal*/,
                    0/*per item space vertical*/,
                    row2Items.size(),
                    true);

            mShareRecyclerViewRow2.addItemDecoration(mdHorizontalForRecyclerView2);
            WrapperRecyclerViewLayoutManager linearLayoutManagerHorizontalRow2 =
                    new WrapperRecyclerViewLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mShareRecyclerViewRow2.setLayoutManager(linearLayoutManagerHorizontalRow2);
            mShareRecyclerViewRow2.setHasFixedSize(true);
            ShareRecyclerAdapter shareRecyclerAdapterRow2 = new ShareRecyclerAdapter();
            shareRecyclerAdapterRow2.setItems(row2Items);
            shareRecyclerAdapterRow2.setOnItemClickListener(this);
            mShareRecyclerViewRow2.setAdapter(shareRecyclerAdapterRow2);
        }
    }

    /**
     * Row 1 starts with seven fixed targets, each carrying the share-way code that a click writes
     * into the bean. Download is added only for shareType 0 with mediaType "video", and delete
     * only when isMineVideo is set and from is not 10. In the news region, unless fromPos is 2,
     * the font item (page 41 and fromPos not 3) and report (shareType 0 and not isMineVideo) go to
     * row 2. In every other case, report is appended to row 1.
     */
    private void initShareItems(Activity activity) {
        row1Items.add(new ShareItem(activity.getString(R.string.plt_fb), R.drawable.ic_facebook,
                17));
        row1Items.add(new ShareItem(activity.getString(R.string.plt_viber), R.drawable.ic_viber,
                22));
        row1Items.add(new ShareItem(activity.getString(R.string.plt_whatsapp), R.drawable.ic_whatsapp, 24));
        row1Items.add(new ShareItem(activity.getString(R.string.plt_line),  R.drawable.ic_line, 19));
        row1Items.add(new ShareItem(activity.getString(R.string.plt_talk), R.drawable.ic_talk, 20));
        row1Items.add(new ShareItem(activity.getString(R.string.kg_share_more), R.mipmap.mine_share_system, 6));
        row1Items.add(new ShareItem(activity.getString(R.string.kg_share_link), R.mipmap.mine_share_hyperlink, 10));
        if (shareBean.shareType == 0
                && TextUtils.equals(shareBean.mediaType, "video")) {
            row1Items.add(new ShareItem(activity.getString(R.string.kg_share_download), R.mipmap.mine_share_down, 11));
        }
        if (shareBean.isMineVideo && shareBean.from != 10)
            row1Items.add(new ShareItem(activity.getString(R.string.kg_share_delete_video), R.mipmap.mine_share_delete_video, 9));
        if (RegionConfig.getInstance().isNews() && !isFromPosTwo()) {
            if (shareBean.page == 41 && shareBean.fromPos != 3) {
                row2Items.add(new ShareItem(activity.getString(R.string.str_102009), R.mipmap.mine_font_icon, 23));
            }
            if (shareBean.shareType == 0 && !shareBean.isMineVideo)
                row2Items.add(new ShareItem(activity.getString(R.string.kg_share_report), R.mipmap.mine_share_report, 12));
        }else row1Items.add(new ShareItem(activity.getString(R.string.kg_share_report), R.mipmap.mine_share_report, 12));
    }

    /**
     * Returns false for a null bean.
     */
    private boolean isFromPosTwo() {
        return shareBean != null && shareBean.fromPos == 2;
    }

    private void performShare() {
        ShareHelper2.startShare(this.getOwnerActivity(), shareBean);
    }

    /**
     * Releases the ButterKnife bindings. unbinder is null if initView never ran.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (unbinder != null)
            unbinder.unbind();
    }

    @OnClick(R.id.btn_share_cancel)
    public void onShareCancel() {
        dismiss();
    }

    /**
     * With no context the dialog only dismisses. Otherwise the clicked item's share way overwrites
     * the bean's own, and sharing starts before the dismiss.
     */
    @Override
    public void onItemClick(ShareItem shareItem) {
        if (getContext() == null) {
            dismiss();
            return;
        }
        shareBean.shareWay = shareItem.shareWay;
        performShare();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The copy button only shows the player_str_0032 tip, and only when user info with privacy
        // data exists. The fade area dismisses the dialog.
        if (v.getId() == R.id.copy) {
            if (UserManager.getInstance().getUserInfo() != null &&
                    UserManager.getInstance().getUserInfo().getUserPravicy() != null) {
                Tip.makeText(getOwnerActivity(), getContext().getString(R.string.player_str_0032)).show();
            }
        } else if (v.getId() == R.id.click_fade_area) {
            this.dismiss();
        }
    }
}
