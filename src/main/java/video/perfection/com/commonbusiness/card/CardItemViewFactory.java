/*
 * Builds a card view for an int type key and reports how many view types exist.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;

public interface CardItemViewFactory<D extends CardDataItem, P extends CardSlot> {

	public int getViewTypeCount();
	
	public CardItemView<D, P> createView(Context context, int viewPosition);
}
