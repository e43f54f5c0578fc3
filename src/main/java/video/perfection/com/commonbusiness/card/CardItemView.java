/*
 * Contract for one card's view: exposes its Android View, binds a data item, takes a listener and
 * a presenter, handles clicks, and runs int-coded actions with varargs.
 */
package video.perfection.com.commonbusiness.card;

import android.view.View;

public interface CardItemView<D extends CardDataItem, P extends CardSlot> extends View.OnClickListener {
	
	public View getView();

	public void bindCardData2CardView(D item);
	
	public void setCardEventListener(CardEventListener<D, P> eventListener);
	
	public Object dispatchAction(int action, Object... args);

	public D getCardDataItem();

	public void setPresenter(P p);
}
