/*
 * Shows the app languages as a single-choice list and switches to the chosen one on confirm.
 * Country names and language codes come from two resource arrays that are read as index-aligned,
 * so name i is paired with code i. selectedIndex is shared by the adapter's check marks,
 * onItemClick and onClick, and originalIndex keeps the entry for the language that was active when
 * the page opened. The confirm item in the nav bar is enabled only while the selection differs
 * from that entry.
 */
package video.perfection.com.minemodule.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import lab.com.commonview.SimpleCommNavUi;

import video.perfection.com.commonbusiness.base.CommonActivityFragment;
import video.perfection.com.commonbusiness.statistics.StatisticBuilder;
import video.perfection.com.commonbusiness.statistics.StatisticsManager;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.R2;
import video.yixia.tv.playcorelib.util.Logger;

import com.oversea.settings.LanguageManager;

public class LanguageChooseFragment extends CommonActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @BindView(R2.id.listview)
    ListView listview;
    private String[] countryNames;
    private String[] languageCodes;
    private String currentLanguageCode;
    private View commitItem;
    /**
     * If no code matches the current language, both indices stay 0. The first row is then checked,
     * and confirm stays disabled until another row is picked.
     */
    private int selectedIndex = 0;
    private TextView commitTxt;
    private int originalIndex;
    private BaseAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getPageDef() {
        return 10000;
    }

    @Override
    protected void initViews() {
        if (mNavUi != null) {
            mNavUi.setTitle(R.string.setting_title_lan);
            mNavUi.setOnBackPressedListener(new SimpleCommNavUi.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    StatisticsManager.reportEvent("feedback_back");
                }
            });
        }

        commitItem = mNavUi.addRightView(getContext(), R.layout.common_nav_more_txt_item, this);
        commitTxt = (TextView) commitItem.findViewById(R.id.nav_item_more_txt);
        commitTxt.setVisibility(View.VISIBLE);
        commitTxt.setText(R.string.setting_confirm);
        commitItem.setEnabled(false);
        commitTxt.setEnabled(false);
        countryNames = getResources().getStringArray(com.example.lanlib.R.array.contry_name);
        languageCodes = getResources().getStringArray(com.example.lanlib.R.array
                .language_code);
        currentLanguageCode = LanguageManager.getInstance().getCurrentLanguage();
        // There is no break, so when several codes match case-insensitively the last match wins;
        // "EN" matches "en".
        for (int i = 0, len = languageCodes.length; i < len; i++) {
            if (languageCodes[i].equalsIgnoreCase(currentLanguageCode)) {
                selectedIndex = i;
                originalIndex = i;
            }
        }
        // The adapter is kept in a field so onItemClick can refresh it. Its row count comes from
        // countryNames, while onClick indexes languageCodes with the same position.
        listview.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return countryNames != null ? countryNames.length : 0;
            }

            @Override
            public Object getItem(int position) {
                return countryNames[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows reuse their ViewHolder, which avoids repeated findViewById calls.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.setting_language_item_ui, parent, false);
                    holder = new ViewHolder();
                    holder.label = (TextView) convertView.findViewById(R.id.text);
                    holder.checkIcon = (ImageView) convertView.findViewById(R.id.choose);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.label.setText(String.valueOf(getItem(position)));
                // The icon is set on every bind, GONE as well as VISIBLE, because a recycled row
                // may still show the mark from an earlier position.
                holder.checkIcon.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);
                return convertView;
            }

            class ViewHolder {
                TextView label;
                ImageView checkIcon;
            }
        });
        listview.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_language_ui;
    }

    @Override
    protected boolean isButterKnifeEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only clicks from the view with id nav_item_more_txt_group act; any other view id is
        // ignored.
        if (id == R.id.nav_item_more_txt_group) {
            if (Logger.isDebug()) {
                Logger.d(name(), ">>>>>> Current lan code = " + languageCodes[selectedIndex]);
            }
            new StatisticBuilder().setEventName("lang_click").addParam("location", 1)
                    .sendCache();
            // When switchLanguage returns false, the activity is finished with no exit animation,
            // because both transition resources are 0.
            if (!LanguageManager.getInstance().switchLanguage(languageCodes[selectedIndex], getContext(), true)) {
                getActivity().finish();
                getActivity().overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // For example, if the original index is 2, tapping row 2 disables confirm and tapping row
        // 4 enables it.
        if (selectedIndex == originalIndex) {
            commitItem.setEnabled(false);
            commitTxt.setEnabled(false);
        } else {
            commitItem.setEnabled(true);
            commitTxt.setEnabled(true);
        }
        // The refresh rebinds the visible rows, which moves the check icon to the new
        // selectedIndex.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
