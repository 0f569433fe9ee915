/*
 * Timer tick that moves the AudioView progress bar every 20 ms, in two phases chosen by
 * progressStep.
 */
package com.welvimex.audio.ui;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
	final AudioWebViewClient client;
	
	ProgressTask(AudioWebViewClient client) {
		super();
		this.client = client;
	}
	
	@Override
	public void run() {
		int progress = client.audioView.progressBar.getProgress();
		if (client.audioView.progressStep > 0) {
			// After the page finishes it steps toward 10000, then unschedules itself and posts the
			// hide to the UI thread.
			if (progress >= 10000) {
				client.audioView.progressTask.cancel();
				client.audioView.progressTask = null;
				client.audioView.progressStep = 0;
				client.audioView.post(new HideProgressRunnable(this));
				return;
			} else {
				progress += client.audioView.progressStep;
				if (progress > 10000) {
					progress = 10000;
				}
			}
		} else {
			// While loading, each tick adds 1% of the gap to 9500, at least 1: 95 from 0, then
			// smaller steps, so the bar slows and stops at 95% until the page finishes.
			if (progress < 9500) {
				float step = (9500 - progress) * 0.01f;
				progress += (step < 1) ? 1 : (int) step;
				if (progress > 9500) {
					progress = 9500;
				}
			}
		}
		client.audioView.progressBar.setProgress(progress);
	}
}
