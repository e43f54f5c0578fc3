/*
 * Shows a survey's web page with its question as the title. The survey item comes from the
 * fragment arguments, and a top progress bar follows page loading. onCreate reads the item,
 * onCreateView looks up the views, and onViewCreated sets up the WebView and loads the link, so
 * the item must already be set when the view is created.
 */
package video.perfection.com.playermodule.survey;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import video.perfection.com.commonbusiness.model.v3.media.KdSurveyItem;
import video.perfection.com.playermodule.R;

public class SurveyDetailsFragment extends Fragment implements View.OnClickListener {

    private ProgressBar progressBar;
    private WebView webView;
    private KdSurveyItem surveyItem;
    private ImageView backButton;
    private TextView titleView;

    public static final String SURVEY_DETAIL_FROM = "surveyDetailFrom";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must contain the "KdSurveyItem" entry that BbSurveyDetailsActivity.start
        // stores. If it is missing, surveyItem is null and onViewCreated throws when it reads the
        // link.
        surveyItem = (KdSurveyItem) getArguments().getSerializable("KdSurveyItem");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_survey_view, container, false);
        backButton = (ImageView) newView.findViewById(R.id.survey_details_title_back_img);
        backButton.setOnClickListener(this);
        titleView = (TextView) newView.findViewById(R.id.title_index);
        progressBar = (ProgressBar) newView.findViewById(R.id.progress_bar_index);
        webView = (WebView) newView.findViewById(R.id.web_view_index);
        return newView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, final int progress) {
                progressBar.setProgress(progress);
                // Progress below 100 only moves the bar. At 100 the bar stays full for 300 ms
                // before it is removed from the layout, and a later reload does not show it again
                // because nothing makes it visible.
                if (progress >= 100) {
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 300);
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.loadUrl(surveyItem.getSurveyLink());
        titleView.setText(surveyItem.getQuestionName());

    }


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.survey_details_title_back_img){
            // The back arrow goes through the activity's back handling. In BbSurveyDetailsActivity
            // that handling finishes the activity.
            getActivity().onBackPressed();
        }
    }
}
