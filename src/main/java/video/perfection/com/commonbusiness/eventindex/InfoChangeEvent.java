/*
 * Single-constant enum serving as a bare info change signal.
 */
package video.perfection.com.commonbusiness.eventindex;

public enum InfoChangeEvent {
    InfoChange
}
