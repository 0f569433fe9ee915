package com.yyydjk.library;

/**
 * Stand-in for the outside banner library com.yyydjk.library, which no registry serves: the
 * listener BannerLayout tells a tap on a page.
 */
public interface h {

	/** A tap on the page at this index of the addresses given to setViewUrls. */
	void a(int index);
}
