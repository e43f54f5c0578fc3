/*
 * Shows a full-screen share panel for wallet sharing, which slides in from the bottom and lists
 * five chat platforms in one horizontal row. The Builder creates the dialog and calls
 * initFromBuilder. That method stores the optional ShareBean and fills shareItems, and only then
 * builds the view, because the recycler decoration reads the item count. Tapping a platform marks
 * the bean as a wallet share with that item's shareWay, hands it to ShareHelper2.shareWallet with
 * the owner activity, and dismisses the dialog. Tapping outside the content also dismisses it.
 * Show, click and close each send a "share_hb_popup" statistic, and dismissal releases the view
 * bindings.
 */
package video.perfection.com.minemodule.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.decoration.SpaceItemDecoration;
import lab.com.commonview.view.WrapperRecyclerViewLayoutManager;

import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.minemodule.R;

import com.kg.v1.util.AppContext;

import video.yixia.tv.lab.util.DensityUtils;

/**
 * 钱包分享弹窗
 */

public class CommonShareWalletDialog extends Dialog implements DialogInterface.OnDismissListener, WalletShareRecyclerAdapter.ShareItemClickListener {

    /**
     * Filled by ButterKnife.bind in initView; these three fields are null before that and again
     * after onDismiss unbinds.
     */
    @BindView(R.id.share_recycler_view_row_1)
    RecyclerView mShareRecyclerViewRow1;
    @BindView(R.id.out_side_container)
    RelativeLayout mContainer;
    @BindView(R.id.content_container)
    View contentView;

    /**
     * Platform entries for the row, filled by addShareItems before setupRecycler reads the list's
     * size.
     */
    private List<ShareItem> shareItems = new ArrayList<>();

    /**
     * Comes from the Builder and may be null, in which case onItemClick creates one.
     */
    private ShareBean shareBean;
    private Unbinder unbinder;

    /**
     * The owner activity set here is what onItemClick hands to ShareHelper2.shareWallet.
     */
    public CommonShareWalletDialog(@NonNull Activity context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity(context);
        }
    }

    /**
     * Meant to run once, right after construction: the items are added first because setupRecycler
     * sizes its decoration from shareItems.size(), which would still be zero otherwise.
     */
    public void initFromBuilder(Builder builder) {
        this.shareBean = builder.shareBean;
        addShareItems(builder.activity);
        initView(builder.activity);
    }

    private void initView(Context context) {
        // Window features are requested before setContentView below, because Android rejects
        // requestFeature once content has been added.
        setupWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mine_common_share_sucess, null);
        unbinder = ButterKnife.bind(this, view);
        setupRecycler();
        setContentView(view);
        // An empty listener still makes the content view clickable, so taps on it are consumed
        // there instead of falling through to a view behind it such as the outside container,
        // which dismisses.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Makes the window fill the screen in both directions, so the area around the content
        // belongs to the dialog and can receive the taps that close it.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setOnDismissListener(this);
    }

    private void setupWindow() {
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setWindowAnimations(R.style.window_bottom_vertical_enter_exit_anim);
        }
    }


    private void setupRecycler() {
        // Spacing uses 40 dp converted to pixels with the app context's density, together with the
        // item count, which is five here.
        SpaceItemDecoration rowItemDecoration = new SpaceItemDecoration(0, 0, 0, 0, DensityUtils.dpToPx(AppContext.getContext(), 40), 0, shareItems.size(), true);
        mShareRecyclerViewRow1.addItemDecoration(rowItemDecoration);
        WrapperRecyclerViewLayoutManager layoutManager = new WrapperRecyclerViewLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
        mShareRecyclerViewRow1.setLayoutManager(layoutManager);
        mShareRecyclerViewRow1.setHasFixedSize(true);
        WalletShareRecyclerAdapter adapter = new WalletShareRecyclerAdapter();
        adapter.setItems(shareItems);
        adapter.setOnItemClickListener(this);
        mShareRecyclerViewRow1.setAdapter(adapter);
    }

    @Override
    public void show() {
        super.show();
        // Each call to show logs one "show" event, including when the same dialog is shown again.
        new StatisticBuilder().setEventName("share_hb_popup")
                .addZeroParam("show").sendCache();
    }

    private void addShareItems(Activity context) {
        shareItems.add(new ShareItem(context.getString(R.string.plt_whatsapp), R.drawable.ic_whatsapp, 24));
        shareItems.add(new ShareItem(context.getString(R.string.plt_viber), R.drawable.ic_viber, 22));
        shareItems.add(new ShareItem(context.getString(R.string.plt_fb), R.drawable.ic_facebook, 17));
        shareItems.add(new ShareItem(context.getString(R.string.plt_line), R.drawable.ic_line, 19));
        shareItems.add(new ShareItem(context.getString(R.string.plt_talk), R.drawable.ic_talk, 20));
    }

    @Override
    public void onItemClick(ShareItem item) {
        if(getContext() == null){
            dismiss();
            return;
        }
        // No bean was supplied through the Builder, so a new one with shareType 2 is created and
        // kept, and later clicks reuse it.
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.shareType = 2;
        }
        // Writes into the bean passed by the caller, so the caller's object ends up with shareWay
        // and isWalletShare changed.
        shareBean.shareWay = item.shareWay;
        shareBean.isWalletShare = true;
        ShareHelper2.shareWallet(getOwnerActivity(), shareBean);
        // Order of events: the share is launched, "click" is logged, and then dismiss triggers
        // onDismiss, which logs "close". One tap therefore sends click followed by close.
        new StatisticBuilder().setEventName("share_hb_popup")
                .addZeroParam("click").sendCache();
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether it comes from an item tap, an outside tap or another
        // dismiss call.
        new StatisticBuilder().setEventName("share_hb_popup")
                .addZeroParam("close").sendCache();
        // Unbinding sets the three bound view fields back to null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    /**
     * build is the path that calls initFromBuilder for the caller; a dialog constructed directly
     * has no content until initFromBuilder is called.
     */
    public static class Builder {

        private ShareBean shareBean;
        private Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withShareBean(ShareBean shareBean) {
            this.shareBean = shareBean;
            return this;
        }

        /**
         * The activity serves both as the dialog's context and as the source of the platform label
         * strings.
         */
        public CommonShareWalletDialog build() {
            CommonShareWalletDialog dialog = new CommonShareWalletDialog(activity);
            dialog.initFromBuilder(this);
            return dialog;
        }
    }
}
