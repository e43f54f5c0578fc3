/*
 * Shows a list of report reasons for a video or a comment and sends the chosen one to the server.
 * The arguments give the target ids, the string-array resource holding the reasons and the page
 * type. readArguments splits each entry at its first dot into an id and a text, then fills an
 * adapter whose row 0 is a fixed explanation header. Tapping a row makes it the only selected item
 * and enables the send button. Sending posts the reason through the video or comment API, shows a
 * tip with the result, clears the selection and closes the page 1200 ms later through the
 * activity's back handling.
 */
package video.perfection.com.playermodule.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kg.v1.monitor.PlaybackHelper;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import lab.com.commonview.SimpleCommNavUi;
import lab.com.commonview.tip.Tip;

import video.perfection.com.commonbusiness.api.RxTransformers;
import video.perfection.com.commonbusiness.api.SimpleResult;
import video.perfection.com.commonbusiness.network.ApiServiceManager;
import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.playermodule.R;
import video.yixia.tv.lab.network.NetworkUtils;
import video.yixia.tv.lab.util.DensityUtils;

/**
 * 视频举报 & 评论投诉 列表页
 */

public class ReportFragment extends CommonActivityFragment implements DialogInterface.OnDismissListener {

    /**
     * Argument keys read in readArguments.
     */
    public static final String REPORT_ID_KEY = "report_id";
    public static final String CONTENT_ID_KEY = "content_id";
    public static final String COMMENT_ID_KEY = "comment_id";
    public static final String ITEM_ARRAY_ID_KEY = "repoet_item_array_id";

    public static final String PAGE_TYPE_KEY = "report_page_type";

    /**
     * Values for PAGE_TYPE_KEY. Any value other than TYPE_VIDEO takes the comment branch in
     * submitReport; only these two values record their type-specific events.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PLTS = 2;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.report_send_tx)
    TextView reportSendTx;

    /**
     * Parsed reasons in array order. The adapter holds this same list, so selection changes made
     * here show after notifyDataSetChanged.
     */
    List<ReportItem> reportItems;

    ReportAdapter adapter;

    String reportId;
    String contentId;
    String commentId;
    int itemArrayId;

    int pageType;

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    protected void initViews() {
        // If the base class supplies no mNavUi, neither the title nor the back listener is set.
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.kg_share_report);
            mNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    if (pageType == TYPE_VIDEO) {
                        StatisticsManager.reportEvent("report_video_back_click");
                    } else if (pageType == TYPE_PLTS) {
                        StatisticsManager.reportEvent("plts_fhclick");
                    }
                    dismissSelf();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.report_dialog_ui;
    }

    @Override
    public int getPageDef() {
        return 8;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read first so that pageType is known when the page-view event below is
        // chosen.
        readArguments();
        if (pageType == TYPE_VIDEO) {
            StatisticsManager.reportEvent("report_video_page_view");
        } else if (pageType == TYPE_PLTS) {
            StatisticsManager.reportEvent("plts_pv");
        }
        StatisticsManager.reportEvent("report_page_view");
    }

    private void readArguments() {

        Bundle args = getArguments();
        if (args != null) {
            reportId = args.getString(REPORT_ID_KEY);
            contentId = args.getString(CONTENT_ID_KEY);
            commentId = args.getString(COMMENT_ID_KEY);
            itemArrayId = args.getInt(ITEM_ARRAY_ID_KEY);
            pageType = args.getInt(PAGE_TYPE_KEY);
        }

        // With no arguments, itemArrayId stays 0, and getStringArray throws
        // Resources.NotFoundException for it.
        String[] array = getContext().getResources().getStringArray(itemArrayId);
        List<String> itemResources = Arrays.asList(array);
        reportItems = new ArrayList<>(itemResources.size());
        for (String res : itemResources) {
            // 每项格式为 "id.文字"
            String[] items = res.split("\\.", 2);
            reportItems.add(new ReportItem(items[0], items[1]));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ReportAdapter(reportItems);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.report_send_tx)
    public void sendReport() {
        // Offline, the tap does nothing: the selection stays and the page stays open.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        //checked report item
        for (ReportItem item : reportItems) {
            if (item.selected) {
                submitReport(item.reasonId);
                item.selected = false;
                reportSendTx.setEnabled(false);
                adapter.notifyDataSetChanged();

                break;
            }
        }

        //delayed dismiss dialog
        if (reportSendTx != null) {
            // The page closes 1200 ms after any online tap, even if nothing was selected or the
            // request has not finished yet.
            reportSendTx.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissSelf();
                }
            }, 1200);
        }
    }

    private void submitReport(String reasonId) {
        // Nothing is sent, not even the send-click event, when
        // PlaybackHelper.canPlayWithoutNetwork() returns false.
        if (!PlaybackHelper.canPlayWithoutNetwork()) {
            return;
        }
        StatisticsManager.reportEvent("report_send_click");
        Disposable disposable = null;
        if (pageType == TYPE_VIDEO) {
            HashMap<String, String> features = new HashMap<>();
            // For videos, reportId is the video id; the reason goes into the event as report_id
            // and to the API as the second argument.
            features.put("video_id", reportId);
            features.put("report_id", reasonId);
            StatisticsManager.reportEventMap("report_video_send_click", features);
            disposable = ApiServiceManager.getInstance().getApiService()
                    .reportVideo(reportId, reasonId)
                    .compose(RxTransformers.<SimpleResult>forFlowableResult())
                    .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                    .subscribe(new Consumer<SimpleResult>() {

                        @Override
                        public void accept(@NonNull SimpleResult result) throws Exception {
                            String message = getResources().getString(R.string.pv_reported_submit_ok);
                            // The tip is shown only while the fragment still has an activity,
                            // since the result may arrive after it has left.
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), message).show();
                            }
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), R.string.pv_reported_submit_fail).show();
                            }
                        }
                    });
        } else {
            // The comment branch sends a map with videoId, reasonId and cmtId; cmtId becomes an
            // empty string when commentId is null or empty.
            StatisticsManager.reportCommentComplaint(reportId, contentId, commentId);
            HashMap<String, Object> map = new HashMap<>();
            map.put("videoId", reportId);
            map.put("reasonId", reasonId);
            map.put("cmtId", TextUtils.isEmpty(commentId) ? "" : commentId);

            disposable = ApiServiceManager.getInstance().getApiService()
                    .reportComment(map)
                    .compose(RxTransformers.<SimpleResult>forFlowableResult())
                    .compose(RxTransformers.<SimpleResult>flowableSchedulers())
                    .subscribe(new Consumer<SimpleResult>() {

                        @Override
                        public void accept(@NonNull SimpleResult result) throws Exception {
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), R.string.pv_reported_submit_ok).show();
                            }
                            // This success event is recorded for the comment page only.
                            StatisticsManager.reportEvent("plts_tjclick");
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (getActivity() != null) {
                                Tip.makeText(getActivity(), R.string.pv_reported_submit_fail).show();
                            }
                        }
                    });
        }

        if (disposable != null) {
            addRxDestroy(disposable);
        }

    }

    /**
     * Closes the page through activity.onBackPressed, so the activity's own back handling decides
     * what leaves. It is skipped when there is no activity or it is finishing, which also covers
     * the delayed call firing after the user has already left.
     */
    private void dismissSelf() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    /**
     * One reason row: the id sent to the server, the shown text, and the selection flag that the
     * view holder and sendReport change.
     */
    static class ReportItem {
        String reasonId;
        String reasonText;
        boolean selected;

        public ReportItem(String reasonId, String reasonText) {
            this.reasonId = reasonId;
            this.reasonText = reasonText;
        }
    }

    /**
     * Position 0 is the header and list position p shows items[p-1].
     */
    class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int VIEW_TYPE_HEADER = 0;
        public static final int VIEW_TYPE_EXTRA = 1;
        public static final int VIEW_TYPE_ITEM = 2;

        private List<ReportItem> items;

        public ReportAdapter(List<ReportItem> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // The header is built in code as centered white text with 20dp of vertical padding;
            // any other type inflates the single-choice row layout.
            if (viewType == VIEW_TYPE_HEADER) {
                TextView textView = new TextView(parent.getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, DensityUtils.dipToPx(parent.getContext(), 20), 0, DensityUtils.dipToPx(parent.getContext(), 20));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                textView.setText(R.string.pv_report_video_illustration);
                holder = new HeaderViewHolder(textView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pv_common_single_choice_item, parent, false);
                holder = new ReportItemViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == VIEW_TYPE_ITEM) {
                if (holder instanceof ReportItemViewHolder) {
                    ReportItemViewHolder item = ((ReportItemViewHolder) holder);
                    // 第 0 项是说明头部
                    ReportItem reportItem = items.get(position - 1);
                    item.textView.setText(reportItem.reasonText);
                    item.textView.setSelected(reportItem.selected);
                    // The item is stored as the row's tag so the click handler knows which reason
                    // a recycled row currently shows.
                    item.textView.setTag(reportItem);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header. A null list gives zero rows, including no header.
            return items == null ? 0 : items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ReportItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_item_tx)
        TextView textView;

        public ReportItemViewHolder(View itemView) {
            super(itemView);
            // Binds list_item_tx to textView and sends its clicks to onReportItemSelected.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.list_item_tx)
        public void onReportItemSelected(View view) {
            reportSendTx.setEnabled(true);
            ReportItem item = (ReportItem) view.getTag();
            //single choice: only the clicked item stays selected
            for (ReportItem reportItem : reportItems) {
                reportItem.selected = (reportItem == item);
            }
            adapter.notifyDataSetChanged();
        }
    }

}
