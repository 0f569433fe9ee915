/*
 * Reload button handler: reloadPage cancels recognition and stops loading before reloading the
 * current page.
 */
package com.welvimex.audio.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final AudioView audioView;
	
	RefreshClickListener(AudioView audioView) {
		this.audioView = audioView;
	}
	
	@Override
	public void onClick(View view) {
		audioView.reloadPage();
	}
}
