/*
 * Creates the AudioRecordTask and executes it with the recording duration in seconds;
 * AudioView.startRecognition makes sure this runs on the main thread.
 */
package com.welvimex.audio.ui;

class StartRecognitionRunnable implements Runnable {
	final AudioView audioView;
	final float duration;
	
	StartRecognitionRunnable(AudioView audioView, float duration) {
		this.audioView = audioView;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		audioView.recognitionTask = new AudioRecordTask(audioView);
		audioView.recognitionTask.execute(duration);
	}
}
