/*
 * Shows a dialog that lists language names from one string array next to codes from a second
 * array, matched by index. setupView, called from onCreate, sets the layout, binds the views and
 * attaches the adapter. The adapter's ViewHolder shows the indicator only on the row whose text
 * equals selectedLanguage. A row tap records the choice, passes the name and code to the listener
 * if one was given, and dismisses the dialog. The views are unbound when the window detaches.
 */
package video.perfection.com.minemodule.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import video.perfection.com.minemodule.R;

public class DialogChooseLanguage extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Index i in this array goes with index i in languageCodes, so both arrays must keep the same
     * order.
     */
    private String[] countryNames;
    private LanguageAdapter adapter;
    private String[] languageCodes;
    /**
     * Rows are matched to this value by text, not by index, so a name that is not in countryNames
     * marks no row.
     */
    private String selectedLanguage;
    private final OnLanguageSelectedListener listener;

    interface OnLanguageSelectedListener {
        void onLanguageSelected(String language, String code);
    }

    @BindView(R.id.lv_language) ListView mLvLanguage;
    private Unbinder unbinder;
    public DialogChooseLanguage(@NonNull Context context, String selectedName, OnLanguageSelectedListener listener) {
        super(context);
        this.listener = listener;
        this.selectedLanguage = selectedName;
        this.countryNames = context.getResources().getStringArray(R.array.contry_name);
        this.languageCodes = context.getResources().getStringArray(R.array.language_code);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupView();
    }

    private void setupView() {
        Window window = getWindow();
        // A ColorDrawable made with no arguments has a transparent color, so the default dialog
        // background is replaced by nothing visible.
        window.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        setContentView(R.layout.dialog_oversea_choose_language_layout);
        unbinder = ButterKnife.bind(this);
        this.adapter = new LanguageAdapter();
        mLvLanguage.setAdapter(adapter);
        mLvLanguage.setOnItemClickListener(this);
    }

    @OnClick(R.id.btn_close_page)
    public void closeDialog() {
        dismiss();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String name = countryNames[position];
        // Reading languageCodes with the same position needs that array to be at least as long as
        // countryNames; otherwise this line throws.
        String code = languageCodes[position];
        this.selectedLanguage = name;
        // The indicator is refreshed before the dialog is dismissed; the listener is optional and
        // may be null.
        adapter.notifyDataSetChanged();
        if (listener!=null) {
            listener.onLanguageSelected(name, code);
        }
        dismiss();
    }

    class ViewHolder {
        @BindView(R.id.tv_language_name) TextView tvLanguage;
        @BindView(R.id.iv_language_selection_indicator) ImageView ivSelected;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
        private void bind(String language) {
            tvLanguage.setText(language);
            // An exact string match decides whether the indicator is shown, so a name that differs
            // only in case or spaces shows no indicator.
            ivSelected.setVisibility(language.equals(selectedLanguage)?View.VISIBLE:View.GONE);
        }
    }

    private class LanguageAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return countryNames==null?0:countryNames.length;
        }

        @Override
        public Object getItem(int position) {
            return countryNames==null?null:countryNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView==null) {
                // Inflating with a null parent means the layout params of the row layout's root
                // are ignored.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_language_choose_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // A recycled row carries the holder that was stored in its tag when the row was
                // first inflated.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(countryNames[position]);
            return convertView;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // unbinder stays null if onCreate never ran, because binding happens in setupView.
        if (unbinder!=null) {
            unbinder.unbind();
        }
    }
}
