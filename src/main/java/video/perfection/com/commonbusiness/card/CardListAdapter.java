/*
 * Adds an edit mode and per-item selection to CardAdapter. Selection is kept in each item's pinned
 * flag, and edit-mode display in each item's visible flag. setEditMode and setAllChecked write
 * their flag to every item and then refresh. getView also copies the stored editMode onto each
 * item just before drawing it, so items added after the mode changed still show it.
 * getSelectedItems and removeSelected both act on pinned items.
 */
package video.perfection.com.commonbusiness.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CardListAdapter<D extends CardDataItem, P extends CardSlot> extends CardAdapter<D, P> {

    private boolean editMode;

    public CardListAdapter(Context context, CardEventListener<D, P> cardEventListener, CardItemViewFactory<D, P> itemFactory) {
        super(context, cardEventListener, itemFactory);
    }

    /**
     * Returns null, not an empty list, when there are no items, so callers must check for null.
     */
    public List<D> getSelectedItems() {
        if (items != null && !items.isEmpty()) {
            List<D> selectedItems = new ArrayList<>();
            for (D item : items) {
                if (item.isPinned()) {
                    selectedItems.add(item);
                }
            }
            return selectedItems;
        }
        return null;
    }

    public void setAllChecked(boolean isChecked) {
        if (items != null && !items.isEmpty()) {
            for (D item : items) {
                item.setPinned(isChecked);
            }
            notifyDataSetChanged();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (items != null && !items.isEmpty()) {
            for (D item : items) {
                item.setVisible(editMode);
            }
            notifyDataSetChanged();
        }
    }

    public void removeSelected() {
        if (items != null && !items.isEmpty()) {
            // Removal has to go through the iterator, because calling the list's own remove inside
            // a for-each loop over it typically throws ConcurrentModificationException. The
            // refresh runs even if nothing was pinned.
            for (Iterator<D> iterator = items.iterator(); iterator.hasNext(); ) {
                D item = iterator.next();
                if (item.isPinned()) {
                    iterator.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        items.get(position).setVisible(editMode);
        return super.getView(position, convertView, parent);
    }
}
