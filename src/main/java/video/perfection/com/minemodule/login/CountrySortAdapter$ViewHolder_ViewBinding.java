/*
 * Binds a CountrySortAdapter row holder to its views with Butter Knife. The constructor looks up
 * four required child views and stores them on the holder, then wires a debounced click on the
 * pick layout to the holder's onItemClick. unbind reverses this by clearing those fields and the
 * listener. It may run only once: a second call throws IllegalStateException because the target
 * reference is already null.
 */
package video.perfection.com.minemodule.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import video.perfection.com.minemodule.R;

public class CountrySortAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountrySortAdapter.ViewHolder target;

  /**
   * Kept so unbind can detach the click listener that the constructor installed.
   */
  private View countryCodePickLayout;

  @UiThread
  public CountrySortAdapter$ViewHolder_ViewBinding(final CountrySortAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The required lookup throws if the id is missing from the row or the view has another type;
    // the quoted string names the field in that error.
    target.country_sortName = Utils.findRequiredViewAsType(source, R.id.country_catalog, "field 'country_sortName'", TextView.class);
    target.splitLine = Utils.findRequiredView(source, R.id.country_catalog_split_line, "field 'splitLine'");
    target.country_name = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'country_name'", TextView.class);
    target.country_number = Utils.findRequiredViewAsType(source, R.id.country_number, "field 'country_number'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.country_code_pick_ly, "method 'onItemClick'");
    countryCodePickLayout = view;
    // Ignores further clicks until it re-enables itself by posting to the main thread, so a fast
    // double tap calls onItemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CountrySortAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared is what makes a repeated unbind fail at the
    // check above.
    this.target = null;

    target.country_sortName = null;
    target.splitLine = null;
    target.country_name = null;
    target.country_number = null;

    countryCodePickLayout.setOnClickListener(null);
    countryCodePickLayout = null;
  }
}
