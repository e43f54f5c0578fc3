/*
 * Two load milestones: the first completed load and the first page.
 */
package video.perfection.com.commonbusiness.eventindex;

public enum LoadState {
	LOAD_COMPLETE_FIRST_TIME,
	LOAD_FIRST_PAGE
}
