/*
 * Three list signals: show, clear, and a change to an item.
 */
package video.perfection.com.commonbusiness.eventindex;

public enum ListChangeEvent {
    SHOW,
    CLEAR,
    ItemChange

}
