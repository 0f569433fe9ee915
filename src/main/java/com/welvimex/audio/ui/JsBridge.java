/*
 * Methods that page scripts call through the AudioRecord name. Link and result calls are dropped
 * when no listener is set and otherwise posted to the web view's thread; recording calls go
 * straight to AudioView, whose startRecognition moves itself onto the main thread.
 */
package com.welvimex.audio.ui;

import android.webkit.JavascriptInterface;

class JsBridge {
	final AudioView audioView;
	
	JsBridge(AudioView audioView) {
		this.audioView = audioView;
	}
	
	@JavascriptInterface
	public void handleLink(String url) {
		// The listener then receives null as the title.
		handleLink(url, null);
	}
	
	@JavascriptInterface
	public void handleLink(final String url, final String titleText) {
		if (audioView.listener != null) {
			audioView.webView.post(new LinkRunnable(this, url, titleText));
		}
	}
	
	@JavascriptInterface
	public void handleResult(final String arg) {
		if (audioView.listener != null) {
			audioView.webView.post(new ResultRunnable(this, arg));
		}
	}
	
	@JavascriptInterface
	public void startRecording(float seconds) {
		audioView.startRecognition(seconds);
	}
	
	@JavascriptInterface
	public void stopRecording() {
		audioView.cancelRecognition();
	}
}
