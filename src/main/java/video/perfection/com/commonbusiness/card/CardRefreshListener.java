/*
 * Callback interface with a single onRefresh method that takes no arguments.
 */
package video.perfection.com.commonbusiness.card;

public interface CardRefreshListener {

	public void onRefresh();
}
