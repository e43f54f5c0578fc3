/*
 * A two-option toggle that inflates its own layout, binds the web and native titles with
 * ButterKnife and keeps one of them selected. Native starts selected, and tapping either title
 * moves the selection and tells the OnSelectListener whether web is now chosen. The ButterKnife
 * binding is released when the view leaves the window.
 */
package video.perfection.com.playermodule.friends.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import video.perfection.com.playermodule.R;

public class SwitchWebButton extends LinearLayout implements View.OnClickListener {
    @BindView(R.id.title_Web)
    TextView titleWeb;
    @BindView(R.id.title_native)
    TextView titleNative;

    private  Unbinder unbinder;

    /**
     * The listener may be null or set at any time; taps before it is set only move the selection.
     */
    public void setLinstener(OnSelectListener linstener) {
        this.listener = linstener;
    }

    private OnSelectListener listener;

    public SwitchWebButton(Context context) {
        this(context,null);
    }

    public SwitchWebButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bb_v3_details_switch_ly,this,true);
        // Binding must follow inflation, since it finds the inflated titles by id.
        unbinder = ButterKnife.bind(this);
        titleWeb.setOnClickListener(this);
        titleNative.setOnClickListener(this);
        titleNative.setSelected(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // A tap on the already selected title still calls the listener again with the same value.
        switch (v.getId()){
            case R.id.title_Web:
                titleWeb.setSelected(true);
                titleNative.setSelected(false);
                if(listener!=null){
                    listener.onSelect(true);
                }
                break;
            case R.id.title_native:
                titleWeb.setSelected(false);
                titleNative.setSelected(true);
                if(listener!=null){
                    listener.onSelect(false);
                }
                break;
            default:
                break;
        }
    }
    /**
     * onWebView is true after the web title is tapped and false after the native one.
     */
    public interface OnSelectListener{
        void onSelect(boolean onWebView);
    }

}
