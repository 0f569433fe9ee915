/*
 * Home button handler: loadRecognizer cancels recognition and stops loading before loading the
 * recognizer page.
 */
package com.welvimex.audio.ui;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
	final AudioView audioView;
	
	HomeClickListener(AudioView audioView) {
		this.audioView = audioView;
	}
	
	@Override
	public void onClick(View view) {
		audioView.loadRecognizer();
	}
}
