/*
 * Pairs an integer position given at construction with a view set later;
 * AbsCardItemView.setPresenter fills in the view.
 */
package video.perfection.com.commonbusiness.card;

/**
 * 卡片槽,保存事件对应的标识和产生事件的卡片View
 *
 */

public class CardSlot<V extends CardItemView> {
    private int position;
    private V view;

    public CardSlot(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }
}
