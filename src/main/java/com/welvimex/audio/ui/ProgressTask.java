package com.welvimex.audio.ui;

import java.util.TimerTask;

class ProgressTask extends TimerTask {
	final AudioWebViewClient owner;
	
	ProgressTask(AudioWebViewClient owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void run() {
		int progress = owner.audioView.progressBar.getProgress();
		// Finished page: fill toward 10000, then cancel this task and hide the bar.
		if (owner.audioView.progressStep > 0) {
			if (progress >= 10000) {
				owner.audioView.progressTask.cancel();
				owner.audioView.progressTask = null;
				owner.audioView.progressStep = 0;
				// The timer thread does not change visibility itself; the change is posted to the
				// view's thread.
				owner.audioView.post(new HideProgressRunnable(this));
				return;
			} else {
				progress += owner.audioView.progressStep;
				if (progress > 10000) {
					progress = 10000;
				}
			}
		} else {
			// While loading, the bar creeps toward 9500 by 1% of the gap, at least 1 per tick,
			// e.g. 0 to 95, then 95 to 189, and never reaches 100%.
			if (progress < 9500) {
				float step = (9500 - progress) * 0.01f;
				progress += (step < 1) ? 1 : (int) step;
				if (progress > 9500) {
					progress = 9500;
				}
			}
		}
		owner.audioView.progressBar.setProgress(progress);
	}
}
