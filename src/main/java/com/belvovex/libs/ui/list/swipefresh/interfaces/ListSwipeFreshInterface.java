package com.belvovex.libs.ui.list.swipefresh.interfaces;

/**
 * Events of a ListSwipeFresh (pull to refresh)
 */
public interface ListSwipeFreshInterface {
	// The bar was pulled past its height and released: refresh the list, then call finishUpdate()
	public void updateListSwipeFresh();
	// The pull ended without a refresh, or the refresh animation ended
	public void cancelListSwipeFresh();
	// Current height of the pull bar in pixels
	public void scrollListSwipeFresh(int height);
	// Text shown under the bar while pulling (e.g. the time of the last update)
	public String getLastConnectionString();
}
