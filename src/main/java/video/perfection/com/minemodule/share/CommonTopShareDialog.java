/*
 * Shows a share panel at the top of the screen with a preview of the shared cover and a horizontal
 * row of platforms, adding a link entry when the bean's shareType is 2. The Builder calls
 * initFromBuilder, which stores the bean, fills the items, sets up the window and inflates the
 * view. That order matters because addShareItems reads shareBean and setupRecycler reads the item
 * count. Every show schedules a message five seconds ahead on DismissHandler, which closes the
 * dialog if it is still visible. The user can also close it by swiping it away or by picking a
 * platform, which first launches ShareHelper2.startShare.
 */
package video.perfection.com.minemodule.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lab.com.commonview.decoration.SpaceItemDecoration;
import lab.com.commonview.swip.SwipeBackLayout;
import lab.com.commonview.swip.SwipeListener;
import lab.com.commonview.view.WrapperRecyclerViewLayoutManager;

import org.greenrobot.eventbus.EventBus;

import video.perfection.com.commonbusiness.image.ImageLoader;
import video.perfection.com.commonbusiness.image.ImageOptions;
import video.perfection.com.commonbusiness.model.ShareBean;
import video.perfection.com.minemodule.R;

import com.kg.v1.util.AppContext;

import video.yixia.tv.lab.util.DensityUtils;

/**
 * 顶部分享弹窗，显示 5 秒后自动关闭
 */
public class CommonTopShareDialog extends Dialog implements DialogInterface.OnDismissListener, TopShareRecyclerAdapter.ShareItemClickListener {

    /**
     * Bound in setupView; null before that and again after onDismiss unbinds.
     */
    @BindView(R.id.share_recycler_view_row_1)
    RecyclerView mShareRecyclerViewRow1;
    @BindView(R.id.preview_icon)
    ImageView mPreImageView;
    @BindView(R.id.swipe_cover)
    SwipeBackLayout backLayout;
    private Unbinder unbinder;

    private List<ShareItem> shareItems = new ArrayList<>();

    private ShareBean shareBean;

    /**
     * Created on the first show and reused afterwards, so it runs on the Looper of the thread that
     * first showed the dialog.
     */
    private DismissHandler dismissHandler;

    /**
     * Private: instances come only from Builder.build, which initialises them straight away.
     */
    private CommonTopShareDialog(@NonNull Activity context) {
        super(context);
        if (context instanceof Activity) {
            setOwnerActivity(context);
        }
    }


    @Override
    public void show() {
        super.show();
        if (dismissHandler == null) {
            dismissHandler = new DismissHandler(this);
        }
        // TimeUnit turns 5 seconds into 5000 ms before the empty message is posted.
        dismissHandler.sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(5));
    }


    /**
     * Needs a non-null bean from the Builder, because addShareItems reads shareBean.shareType.
     */
    private void initFromBuilder(Builder builder) {
        this.shareBean = builder.shareBean;
        addShareItems(builder.activity);
        setupWindow();
        setupView();
        setupExtras();
    }

    private void setupWindow() {
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Pinned to the top and centred horizontally; with the WRAP_CONTENT height set in
            // setupView, the panel takes only the height its content needs.
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(R.style.window_top_vertical_enter_exit_anim);
        }
    }

    private void setupView() {
        View view = View.inflate(getContext(), R.layout.common_share_top_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        setupRecycler();
        setContentView(view);
        // The preview is loaded only when a bean exists; otherwise the image view keeps whatever
        // the layout gives it.
        if (shareBean != null) {
            ImageLoader.loadImage(getContext(), shareBean.coverUrl, mPreImageView, ImageOptions.defaultOptions());
        }
        setupSwipeBack();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected void setupSwipeBack() {
        if (backLayout != null) {
            // The swipe layout's first child is made its draggable content, so the layout must
            // keep the panel as child 0.
            backLayout.setEdgeTrackingEnabled(8);
            backLayout.setContentView(backLayout.getChildAt(0));
            backLayout.addSwipeListener(new SwipeListener() {
                @Override
                public void onScrollToClose() {
                    dismiss();
                }

                @Override
                public void onEdgeTouch() {
                }

                @Override
                public void onScroll(float percentScrolled, int edgeFlag) {

                }
            });
        }
    }


    private void setupRecycler() {
        // Spacing combines a dimension resource in pixels with 18 dp converted for the app
        // context's density, plus the item count: five entries, or six with the link entry.
        SpaceItemDecoration rowItemDecoration = new SpaceItemDecoration(
                0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_9), 0, DensityUtils.dpToPx(AppContext.getContext(), 18),
                0, shareItems.size(), true);
        mShareRecyclerViewRow1.addItemDecoration(rowItemDecoration);

        WrapperRecyclerViewLayoutManager layoutManager = new WrapperRecyclerViewLayoutManager(getContext(), OrientationHelper.HORIZONTAL, false);
        mShareRecyclerViewRow1.setLayoutManager(layoutManager);
        mShareRecyclerViewRow1.setHasFixedSize(true);
        TopShareRecyclerAdapter adapter = new TopShareRecyclerAdapter();
        adapter.setItems(shareItems);
        adapter.setOnItemClickListener(this);
        mShareRecyclerViewRow1.setAdapter(adapter);
    }


    private void addShareItems(Activity context) {
        shareItems.add(new ShareItem(context.getString(R.string.plt_whatsapp), R.drawable.ic_whatsapp, 24));
        shareItems.add(new ShareItem(context.getString(R.string.plt_viber), R.drawable.ic_viber, 22));
        shareItems.add(new ShareItem(context.getString(R.string.plt_fb), R.drawable.ic_facebook, 17));
        shareItems.add(new ShareItem(context.getString(R.string.plt_line), R.drawable.ic_line, 19));
        shareItems.add(new ShareItem(context.getString(R.string.plt_talk), R.drawable.ic_talk, 20));


        // Example: shareType 2 gives six entries, the last one labelled with the share-link
        // string; any other type keeps five.
        if (shareBean.shareType == 2) {
            shareItems.add(new ShareItem(context.getString(R.string.kg_share_link), R.mipmap.mine_share_hyperlink, 10));
        }
    }


    private void launchShare() {
        // The owner activity set in the constructor is the one handed to the share helper.
        ShareHelper2.startShare(getOwnerActivity(), shareBean);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventBus.getDefault().unregister(this);
        // Releases the view bindings on every dismissal, whether it comes from the timer, a swipe
        // or an item tap.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 分享
     */
    @Override
    public void onItemClick(ShareItem item) {

        if (getContext() == null) {
            dismiss();
            return;
        }

        // The chosen platform's shareWay is written into the Builder's bean before launching, so
        // the caller's bean object changes in place.
        shareBean.shareWay = item.shareWay;
        launchShare();
        dismiss();
    }


    private void setupExtras() {
    }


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

        public CommonTopShareDialog build() {
            CommonTopShareDialog dialog = new CommonTopShareDialog(activity);
            dialog.initFromBuilder(this);
            return dialog;
        }
    }

    /**
     * Holds the dialog only weakly, so a pending delayed message does not keep a discarded dialog
     * in memory.
     */
    private static class DismissHandler extends Handler {

        private WeakReference<Dialog> dialogRef;

        private DismissHandler(Dialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses only when the dialog still exists, is showing, and has an owner activity
            // that is not finishing; otherwise the message is ignored, for example when the user
            // already closed the dialog.
            if (dialogRef != null) {
                Dialog dialog = dialogRef.get();
                if (dialog != null && dialog.isShowing()
                        && dialog.getOwnerActivity() != null
                        && !dialog.getOwnerActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
