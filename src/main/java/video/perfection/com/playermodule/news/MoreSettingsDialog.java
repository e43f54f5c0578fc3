/*
 * A bottom dialog that pairs three font-size buttons with a night-mode switch. The buttons behave
 * like a radio group: tapping an unselected one selects it, clears the other two, and calls
 * OnFontSizeListener. buildView marks the button matching the current level, or hides the font row
 * for FONT_HIDDEN. It also reads the switch's initial state from AppPreferences. The FONT_
 * constants here are also the values FontSizeDialog passes to the same listener.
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

import com.kg.v1.util.AppPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lab.com.commonview.view.SwitchView;

import video.perfection.com.commonbusiness.model.v3.media.KdVideoItem;
import video.perfection.com.playermodule.R;

/**更多设置**/
public class MoreSettingsDialog extends Dialog implements DialogInterface.OnDismissListener,View.OnClickListener {

    private Context context;

    private KdVideoItem newsItem;
    private OnFontSizeListener listener;

    /**
     * FONT_HIDDEN hides the font row. The three visible sizes are 1, 2 and 3, each one more than
     * the previous.
     */
    public static final int FONT_HIDDEN = -1;
    public static final int FONT_NORMAL = 1;
    public static final int FONT_BIG = FONT_NORMAL + 1;
    public static final int FONT_LARGER = FONT_BIG + 1;

    TextView normalText;
    TextView bigText;
    TextView largerText;
    SwitchView blackThemeSwitch;

    public MoreSettingsDialog(Context context, KdVideoItem newsInfoItem, OnFontSizeListener listener, int currentFontLevel){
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

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置监听
        setOnDismissListener(this);
    }

    /**
     * 构建对话框布局
     */
    private View buildView(int fontMode){
        View layout = View.inflate(context, R.layout.bb_v3_news_details_more_dialog, null);
        //关闭
        layout.findViewById(R.id.news_finish_text).setOnClickListener(this);
        //字号
        normalText = (TextView) layout.findViewById(R.id.news_more_nomorl_txt);
        bigText = (TextView) layout.findViewById(R.id.news_more_big_txt);
        largerText = (TextView) layout.findViewById(R.id.news_more_larger_txt);
        //点击事件
        normalText.setOnClickListener(this);
        bigText.setOnClickListener(this);
        largerText.setOnClickListener(this);
        //设置初始值
        if (fontMode == FONT_NORMAL) {
            normalText.setSelected(true);
        } else if (fontMode == FONT_BIG) {
            bigText.setSelected(true);
        } else if (fontMode == FONT_LARGER) {
            largerText.setSelected(true);
        } else if(fontMode == FONT_HIDDEN) {
            layout.findViewById(R.id.font_detail_ly).setVisibility(View.GONE);
        }

        //黑夜模式
        blackThemeSwitch= (SwitchView) layout.findViewById(R.id.news_black_theme_img);
        // The switch starts from the "kg_black_theme_model" preference and shows off when the key
        // is absent.
        blackThemeSwitch.setOpened(AppPreferences.getInstance().getBoolean("kg_black_theme_model", false));

        return  layout;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_more_nomorl_txt) {//小
            // Tapping the button that is already selected does nothing and does not call the
            // listener. Otherwise setSelected(!isSelected()) always sets true here.
            if(!normalText.isSelected()){
                normalText.setSelected(!normalText.isSelected());
                bigText.setSelected(false);
                largerText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(FONT_NORMAL);
                }
            }
        } else if (v.getId() == R.id.news_more_big_txt) {//中
            if(!bigText.isSelected()){
                bigText.setSelected(!bigText.isSelected());
                largerText.setSelected(false);
                normalText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(FONT_BIG);
                }
            }
        } else if (v.getId() == R.id.news_more_larger_txt) {//大
            if(!largerText.isSelected()){
                largerText.setSelected(!largerText.isSelected());
                normalText.setSelected(false);
                bigText.setSelected(false);
                if (listener != null) {
                    listener.onFontSizeSelected(FONT_LARGER);
                }
            }
        } else {
            // Any other clicked view, including the close text, dismisses the dialog.
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * This annotation has source retention and no members, so it labels the parameter without
     * checking values at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FontSizeDef {

    }

    /**
     * The same callback is shared by this dialog's buttons and by FontSizeDialog's seek bar.
     */
    public interface OnFontSizeListener {
       /**
        * 选择字号大小
        * @param fontSizeLevel 1-小(正常)，字号2-中，字号3-大
        * @see FontSizeDef
        */
       void onFontSizeSelected(@FontSizeDef int fontSizeLevel);
   }
}
