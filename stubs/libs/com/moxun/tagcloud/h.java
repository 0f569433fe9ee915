package com.moxun.tagcloud;

/**
 * Stand-in for the outside tag cloud library com.moxun.tagcloud, which no registry serves: the
 * listener TagCloudView tells when the user starts (true) and stops (false) touching the cloud.
 */
public interface h {

	void a_(boolean touching);
}
