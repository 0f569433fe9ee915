/*
 * Back button handler: goBack cancels recognition and stops loading before going back.
 */
package com.welvimex.audio.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final AudioView audioView;
	
	BackClickListener(AudioView audioView) {
		this.audioView = audioView;
	}
	
	@Override
	public void onClick(View view) {
		audioView.goBack();
	}
}
