package com.welvimex.audio.ui;

class ResultRunnable implements Runnable {
	final JsBridge bridge;
	final String result;
	
	ResultRunnable(JsBridge bridge, String result) {
		this.bridge = bridge;
		this.result = result;
	}

	@Override
	public void run() {
		// Runs on the web view's thread and forwards the result string to onResult.
		bridge.audioView.listener.onResult(result);
	}
	
}
