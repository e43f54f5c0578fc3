/*
 * Callback that receives a card's data item together with its card slot.
 */
package video.perfection.com.commonbusiness.card;

/**
 * 对外事件派发,实现此接口的实体可以接收Card内部的事件
 *
 */

public interface CardEventListener<D extends CardDataItem, P extends CardSlot> {

    void onCardEvent(D dataItem, P param);
}
