package com.welvimex.audio.ui;

/**
 * Receives audio events, readiness, stop and recognition results as plain strings.
 */
public interface AudioEventListener {
	void onEvent(String type, String payload);
	void onReady();
	void onStop();
	void onResult(String result);
}
