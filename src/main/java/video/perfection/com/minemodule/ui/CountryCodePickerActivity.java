/*
 * Lets the user pick a country and its dialing code from a list, then returns the choice to the
 * launching screen as a result. onCreate sets up the empty list, adapter and converters, attaches
 * the row click handler, and then calls loadCountries. loadCountries fills the shared countries
 * list from two string-array resources and gives each entry a sort key taken from its pinyin form.
 * The regular entries are sorted with CountryNameComparator, and the hot entries are then placed
 * ahead of them in resource order. A row click writes the chosen name and number into the
 * launching Intent, sets RESULT_OK and finishes with a bottom exit animation.
 */
package video.perfection.com.minemodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import video.perfection.com.commonbusiness.base.BaseRxActivity;
import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.event.CountryItem;
import video.perfection.com.minemodule.login.CountryPinyinHelper;
import video.perfection.com.minemodule.login.CountrySortAdapter;
import video.perfection.com.minemodule.login.PinyinConverter;
import video.yixia.tv.lab.system.ConfigValues;

/**
 * Country code picker activity
 * data intent:
 *      countryName:
 *      countryNumber:
 */
public class CountryCodePickerActivity extends BaseRxActivity {

    /**
     * ButterKnife.bind in onCreate assigns this field, so it is null before that call runs.
     */
    @BindView(R.id.country_lv_list) ListView country_lv_countryList;

    private CountrySortAdapter adapter;

    /**
     * The click handler uses the row position as an index into this list, so the order of this
     * list must match the order in which the adapter shows the rows.
     */
    private List<CountryItem> countries;
    private CountryNameComparator comparator;
    private CountryPinyinHelper nameLocalizer;
    private PinyinConverter pinyinConverter;
    String TAG="CountryCodePickerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigValues.setTranslucent(this,true);
        setContentView(R.layout.country_code_picker_activity);
        ButterKnife.bind(this);
        // Must run before initCountryClickListener and loadCountries, because it creates the list,
        // the adapter and the converters that both of them use.
        initViews();
        initCountryClickListener();
        loadCountries();

    }

    /*
     * initialize view
     */
    private void initViews() {
        countries = new ArrayList<>();
        comparator = new CountryNameComparator();
        nameLocalizer = new CountryPinyinHelper();
        pinyinConverter = new PinyinConverter();
        Collections.sort(countries, comparator);
        adapter = new CountrySortAdapter();
        adapter.setCountries(countries);
        country_lv_countryList.setAdapter(adapter);
    }

    private void initCountryClickListener() {
        adapter.setCountryClickListener(new CountrySortAdapter.CountryClickListener() {
            @Override
            public void onCountrySelected(int position) {
                // Because hot entries sit at the front, a low position can point to the hot copy
                // of a country that also appears further down among the regular entries.
                String countryName = countries.get(position).name;
                String countryNumber = countries.get(position).code;
                Intent it;
                // Reusing the launching Intent sends back its original extras along with the two
                // new ones; a new Intent is built only if there is none.
                if (getIntent()!=null){
                     it=getIntent();
                }else {
                    it=new Intent();
                }
                it.putExtra("countryName",countryName);
                it.putExtra("countryNumber", countryNumber);
                CountryCodePickerActivity.this.setResult(Activity.RESULT_OK,it);
                CountryCodePickerActivity.this.finish();

            }
        });
    }

    /**
     * Load the displaying info of the Codes
     */
    private void loadCountries() {
        String[] codeList = getResources().getStringArray(R.array.country_code_list_ch);
        for (String code : codeList) {
            // Each entry has the form name*number, for example "Name*123", which gives the name
            // "Name" and the number "123". split takes a regex, so the star must be escaped. An
            // entry with no star makes split[1] throw.
            String[] split = code.split("\\*");

            String countryName = split[0];
            String countryNumder = split[1];
            String countryPinyinName = pinyinConverter.toPinyin(countryName);
            CountryItem countryItem = new CountryItem(countryName, countryNumder, countryPinyinName);
            // The first letter of the pinyin form is tried first; when the helper returns null for
            // it, the raw name is used instead.
            String countryLetter = nameLocalizer.getFirstLetter(countryPinyinName);
            if (countryLetter == null) {
                countryLetter = nameLocalizer.getFirstLetter(countryName);
            }
            countryItem.sortKey = countryLetter;
            countries.add(countryItem);
        }

        // The sort runs before the hot entries are inserted, so the hot group stays at the top in
        // resource order whatever its keys are.
        Collections.sort(countries, comparator);

        String[] hotCodeList = getResources().getStringArray(R.array.country_code_list_head_ch);

        // If the hot array is empty, the list holds only the sorted regular entries.
        if (hotCodeList != null && hotCodeList.length > 0) {
            List<CountryItem> hotCountries = new ArrayList<>();
            for (String hotcode : hotCodeList) {
                String[] split = hotcode.split("\\*");

                String countryName = split[0];
                String countryNumber = split[1];
                String countryPinyinName = pinyinConverter.toPinyin(countryName);
                // The extra true argument marks this item as hot; its sort key is still worked out
                // the same way as for regular entries.
                CountryItem countryItem = new CountryItem(countryName, countryNumber, countryPinyinName, true);
                String countryLetter = nameLocalizer.getFirstLetter(countryPinyinName);
                if (countryLetter == null) {
                    countryLetter = nameLocalizer.getFirstLetter(countryName);
                }
                countryItem.sortKey = countryLetter;
                hotCountries.add(countryItem);
            }
            // Inserting at index 0 moves every regular entry down by hotCountries.size(). For
            // example, with 3 hot entries the first regular country moves to position 3.
            countries.addAll(0, hotCountries);
        }
        // The filled list is passed to the adapter only after both groups are in place.
        adapter.setCountries(countries);
    }

    @OnClick(R.id.country_code_picker_close_iv)
    void closePage() {
        finish();
    }

    // "@" sorts before all letters, "#" after all letters
    public static final class CountryNameComparator implements Comparator {
        /**
         * Equal keys return 0 first, so two "@" keys or two "#" keys tie. For example, "@" vs "B"
         * gives -1, "B" vs "#" gives -1, and "A" vs "C" falls through to String.compareTo and is
         * negative.
         */
        public int compareCountries(CountryItem countryItem, CountryItem anotherCountryItem) {
            if (countryItem.sortKey.equals(anotherCountryItem.sortKey)) {
                return 0;
            } else if (countryItem.sortKey.equals("@") || anotherCountryItem.sortKey.equals("#")) {
                return -1;
            } else if (countryItem.sortKey.equals("#") || anotherCountryItem.sortKey.equals("@")) {
                return 1;
            } else {
                return countryItem.sortKey.compareTo(anotherCountryItem.sortKey);
            }
        }

        @Override
        public int compare(Object countryItem, Object anotherCountryItem) {

            // This is a raw Comparator, so passing anything other than a CountryItem makes these
            // casts throw ClassCastException.
            return compareCountries((CountryItem) countryItem, (CountryItem) anotherCountryItem);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs on every exit, both after a selection and after the close button. The 0 means
        // the screen shown underneath gets no enter animation.
        overridePendingTransition(0, R.anim.bottom_exit);
    }

    @Override
    protected int getPageDef() {
        return 0;
    }
}
