/*
 * Backs a list of countries grouped by a sort key, each row showing a name and a code. The
 * SectionIndexer methods map a section to the first non-header row whose key starts with that
 * character. getView uses this so that only the first row of each group shows the catalog letter
 * and split line. Rows are recycled through a tagged ViewHolder that remembers its position, so a
 * tap on the pick layout reports it to the registered CountryClickListener. setCountries must run
 * before the list asks for a count, because countries starts null.
 */
package video.perfection.com.minemodule.login;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import video.perfection.com.minemodule.R;
import video.perfection.com.minemodule.event.CountryItem;

/**
 * description : 适配器
 */
public class CountrySortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Null until setCountries runs; after that never null, since a null argument is replaced by an
	 * empty list.
	 */
	private List<CountryItem> countries;
	private CountryClickListener countryClickListener;

	public void setCountryClickListener(CountryClickListener countryClickListener) {
		this.countryClickListener = countryClickListener;
	}

	@Override
	public int getCount() {
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CountryItem countryItem = countries.get(position);
		// 第一次getView会执行初始化
		ViewHolder viewHolder = null;
		// A recycled view already carries its holder in its tag, so inflation and binding happen
		// only once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.country_code_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		convertView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.transparent));
		if (countryItem.isHeader) {
			viewHolder.country_sortName.setVisibility(View.GONE);
			viewHolder.splitLine.setVisibility(View.GONE);
		} else {
			// A row starts a group when the first row for its section is itself. For example, with
			// keys A, A, B, the section for position 1 is 'A', whose first row is 0. So only rows
			// 0 and 2 show a letter.
			if (position == getPositionForSection(getSectionForPosition(position))) {
				viewHolder.country_sortName.setVisibility(View.VISIBLE);
				viewHolder.country_sortName.setText(countryItem.sortKey);
				viewHolder.splitLine.setVisibility(View.VISIBLE);
			} else {
				viewHolder.country_sortName.setVisibility(View.GONE);
				viewHolder.splitLine.setVisibility(View.GONE);
			}
		}
		viewHolder.country_name.setText(countries.get(position).name);
		viewHolder.country_number.setText(countries.get(position).code);
		// Stored so onItemClick reports the row most recently bound to this recycled holder.
		viewHolder.position = position;

		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Scans in list order and returns the first non-header row whose uppercased key starts with
	 * the section character, or -1 when none does.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// 字母表索引对应的是字母的byte数值
		if (sectionIndex == 0x2a/*开头是*的放到第一位*/) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			String sortStr = (countries.get(i).sortKey);
			if (countries.get(i).isHeader)
				continue;
			// ASCII码比较，大写和小写的ASCII码是不同的，全转成大写再比较
			if (sortStr.toUpperCase(Locale.CHINESE).charAt(0) == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the char code of the key's first character, e.g. 'B' gives 66; an empty
		// sortKey throws here.
		return countries.get(position).sortKey.charAt(0);
	}

	/**
	 * The given list is kept by reference, so later changes to it show up at the next redraw.
	 */
	public void setCountries(List<CountryItem> countries) {
		if (countries == null) {
			this.countries = new ArrayList<>();
		} else {
			this.countries = countries;
		}

		notifyDataSetChanged();
	}

	public interface CountryClickListener {
		void onCountrySelected(int position);
	}

	/**
	 * Not static, so onItemClick can read the adapter's current countryClickListener.
	 */
	class ViewHolder {
		int position;
		@BindView(R.id.country_catalog)
		TextView country_sortName;
		@BindView(R.id.country_catalog_split_line)
		View splitLine;
		@BindView(R.id.country_name)
		TextView country_name;
		@BindView(R.id.country_number)
		TextView country_number;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.country_code_pick_ly)
		void onItemClick() {
			// With no listener registered, taps are ignored.
			if (countryClickListener != null) {
				countryClickListener.onCountrySelected(position);
			}
		}

	}
}
