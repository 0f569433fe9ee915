/*
 * Hides the progress bar on the UI thread once ProgressTask, running on its timer thread, reaches
 * 100%.
 */
package com.welvimex.audio.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {
	final ProgressTask task;
	
	HideProgressRunnable(ProgressTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.client.audioView.progressBar.setVisibility(View.GONE);
	}
}
