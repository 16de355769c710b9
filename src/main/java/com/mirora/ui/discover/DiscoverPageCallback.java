/*
 * Receives the newly selected page index from a DiscoverPageListener.
 */
package com.mirora.ui.discover;

public interface DiscoverPageCallback {
	
	void selectPage(int index);
}
