package com.welvimex.audio.ui;

/**
 * Receives the links the page opens, readiness, stop and recognition results as plain strings.
 */
public interface AudioEventListener {
	void onEvent(String url, String title);
	void onReady();
	void onStop();
	void onResult(String result);
}
