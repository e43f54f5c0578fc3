/*
 * A bottom dialog that picks a font level with a five-stop BubbleSeekBar and reports it through
 * MoreSettingsDialog.OnFontSizeListener. The constructor sets up the window and builds the layout.
 * levelToProgress sets the thumb from the current level, and each progress change goes through
 * progressToLevel to the listener. The two mappings invert each other for levels 1 to 5.
 */
package video.perfection.com.playermodule.news;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelteno.view.BubbleSeekBar.BubbleSeekBar;

import lab.com.commonview.view.SwitchView;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;

/**更多设置**/
public class FontSizeDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener {

    private Context context;

    private KdVideoItem newsItem;
    private MoreSettingsDialog.OnFontSizeListener listener;


    TextView normalText;
    TextView bigText;
    TextView largerText;
    SwitchView blackThemeSwitch;

    public FontSizeDialog(Context context, KdVideoItem newsInfoItem, MoreSettingsDialog.OnFontSizeListener listener, int currentFontLevel){
        super(context);
        this.context = context;
        this.newsItem = newsInfoItem;
        this.listener = listener;

        //设置显示模式
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_enter_exit_anim);

        //设置对话框布局
        setContentView(buildView(currentFontLevel));

        // The size is set after the content view so the dialog fills the screen width and wraps
        // its height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置监听
        setOnDismissListener(this);
    }

    /**
     * 构建对话框布局
     */
    private View buildView(int fontMode){
        View layout = View.inflate(context, R.layout.bb_v3_news_details_more_dialog_v2, null);
        BubbleSeekBar seekBar = (BubbleSeekBar)layout.findViewById(R.id.progress_font);
        //关闭
        layout.findViewById(R.id.news_finish_text).setOnClickListener(this);
        // Range 0..4 in 4 sections, so progress snaps to 0, 1, 2, 3 or 4.
        seekBar.getConfigBuilder()
                .setMinAndProgress(0.0F)
                .setMaxValue(4.0F)
                .setProgressValue(levelToProgress(fontMode))
                .setSectionSize(4)
                .setTrackColor(android.support.v4.content.ContextCompat.getColor(getContext(),R.color.seekbar_bg))
                .setSecondTrackColor(android.support.v4.content.ContextCompat.getColor(getContext(),R.color.seekbar_bg))
                .setThumbColor(android.support.v4.content.ContextCompat.getColor(getContext(),R.color.seekbar_track_color))
                .setTrackSize(2)
                .setShowSectionMarks()
                .setShowSectionText()
                .setAutoAdjustSectionMark()
                .apply();
        // The listener fires on every progress change the bar reports, and it receives a converted
        // level, not the raw progress.
        seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar pSeekBar, int progress, float progressFloat, boolean frompro) {
                if(listener != null){
                    int level = progressToLevel(progress);
                    listener.onFontSizeSelected(level);
                }
            }
        });
        return  layout;
    }


    /**
     * Maps level to progress as (level+1)%5: 1→2, 2→3, 3→4, 4→0, 5→1, and 0→1. Any level outside 0
     * to 5 gives progress 1.
     */
    private int levelToProgress(int level){
        int progress =  0;
        if(level>=0&&level<=5){
            progress = (level + 1)%5;
        }else{
            progress = 1;
        }
        return progress;
    }

    /**
     * Maps progress to level as (progress+4)%5, with 0 replaced by 5: 2→1, 3→2, 4→3, 0→4, 1→5, and
     * 5→4. Out-of-range progress gives level 1.
     */
    private int progressToLevel(int progress){
        int lecel = 0;
        if(progress>=0&&progress<=5){
            lecel = (progress +4)%5;

            // The modulo result 0 comes from progress 1 and means level 5, which is how level 5
            // survives a round trip through levelToProgress.
            if(lecel==0){
                lecel = 5;
            }
        }else{
            lecel = 1;
        }
        return lecel;
    }


    /**
     * The only click listener registered in buildView is the close view's, so for this dialog the
     * call ends in the final dismiss.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_more_nomorl_txt) {//小
            if(!normalText.isSelected()){
                normalText.setSelected(!normalText.isSelected());
                bigText.setSelected(false);
                largerText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(MoreSettingsDialog.FONT_NORMAL);
                }
            }
        } else if (v.getId() == R.id.news_more_big_txt) {//中
            if(!bigText.isSelected()){
                bigText.setSelected(!bigText.isSelected());
                largerText.setSelected(false);
                normalText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(MoreSettingsDialog.FONT_BIG);
                }
            }
        } else if (v.getId() == R.id.news_more_larger_txt) {//大
            if(!largerText.isSelected()){
                largerText.setSelected(!largerText.isSelected());
                normalText.setSelected(false);
                bigText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(MoreSettingsDialog.FONT_LARGER);
                }
            }
        } else {
            dismiss();
        }
    }

    /**
     * Dismissing has no side effect here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
