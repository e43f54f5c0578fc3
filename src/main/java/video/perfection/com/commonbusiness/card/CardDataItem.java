/*
 * Parcelable card data that holds a position value, a list index, a sort value and the visible,
 * pinned, selected and animated flags. position, index and cardSort start at -1 when not given.
 * Only position, index, visible and pinned travel through a Parcel.
 */
package video.perfection.com.commonbusiness.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示一个Card的实体数据封装
 *
 */
public class CardDataItem implements Parcelable {

    private int position = -1;
    private int index = -1;
    private int cardSort = -1;
    private boolean visible;
    private boolean pinned;

    //是否被选中
    private boolean selected;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    // for define item animation state.
    public boolean animated = false;

    public CardDataItem(int position) {
        this.position = position;
    }

    public CardDataItem(int position, int index) {
        this.position = position;
        this.index = index;
    }

    /**
     * Must read in the same order that writeToParcel writes: position, index, visible, pinned.
     * selected, cardSort and animated fall back to false, -1 and false.
     */
    protected CardDataItem(Parcel in) {
        position = in.readInt();
        index = in.readInt();
        visible = in.readByte() != 0;
        pinned = in.readByte() != 0;
    }


    /**
     * 获取卡片的类型
     *
     * @return
     */
    public int getPosition() {
        return position;
    }

    /**
     * 获取在列表中的序号（从0开始）
     *
     * @return
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(index);
        // Each boolean takes one byte, and on reading any non-zero byte counts as true.
        dest.writeByte((byte) (visible ? 1 : 0));//if myBoolean == true, byte == 1
        dest.writeByte((byte) (pinned ? 1 : 0));//if myBoolean == true, byte == 1

    }

    /**
     * Rebuilds items through the Parcel constructor, so recreated objects are plain CardDataItem,
     * never a subclass.
     */
    public static final Creator<CardDataItem> CREATOR = new Creator<CardDataItem>() {
        @Override
        public CardDataItem createFromParcel(Parcel in) {
            return new CardDataItem(in);
        }

        @Override
        public CardDataItem[] newArray(int size) {
            return new CardDataItem[size];
        }
    };

    public int getCardSort() {
        return cardSort;
    }

    public void setCardSort(int cardSort) {
        this.cardSort = cardSort;
    }
}
