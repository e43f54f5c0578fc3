/*
 * Contract for an ordered, editable list of card items: add at either end, look up or remove by an
 * int key, remove by object, and clear.
 */
package video.perfection.com.commonbusiness.card;

import java.util.List;

public interface CardDataList<D extends CardDataItem> {

	void clear();
	
	void addAll(List<D> list);
	
	void addAll(List<D> list, boolean addAtFront);
	
	void add(D item);
	
	void add(D item, boolean addAtFont);
	
	D findById(int position);

    void remove(D item);

    void removeById(int position);
    
    List<D> getItems();
}
