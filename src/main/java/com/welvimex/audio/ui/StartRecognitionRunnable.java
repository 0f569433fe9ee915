package com.welvimex.audio.ui;

class StartRecognitionRunnable implements Runnable {
	final AudioView audioView;
	final float sampleRate;
	
	StartRecognitionRunnable(AudioView audioView, float sampleRate) {
		this.audioView = audioView;
		this.sampleRate = sampleRate;
	}
	
	@Override
	public void run() {
		// The task is stored before execute, so further startRecognition calls see it and do
		// nothing.
		audioView.recognitionTask = new AudioRecordTask(audioView);
		audioView.recognitionTask.execute(sampleRate);
	}
}
