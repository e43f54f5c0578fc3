/*
 * Shared tab contract. performClick and setSelected match View methods, so View subclasses satisfy
 * them by inheritance.
 */
package lab.com.commonview.textview;

import android.support.annotation.ColorInt;

public interface TabItem {

	void setUnderLineColor(@ColorInt int color);

	void setRightRedDot(boolean isShow);

	boolean isActive();

	CharSequence getText();

	boolean performClick();

	void setSelected(boolean selected);

	void setText(int resId);


}
