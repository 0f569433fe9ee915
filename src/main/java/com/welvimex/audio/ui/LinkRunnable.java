/*
 * Passes a page link and its optional title to the listener's onEvent on the web view's thread.
 */
package com.welvimex.audio.ui;

class LinkRunnable implements Runnable {
	final JsBridge bridge;
	final String url;
	final String text;
	
	LinkRunnable(JsBridge bridge, String url, String text) {
		this.bridge = bridge;
		this.url = url;
		this.text = text;
	}

	@Override
	public void run() {
		bridge.audioView.listener.onEvent(url, text);
	}
	
}
