/*
 * Links page loading in the AudioView's web view to its progress bar, navigation buttons and
 * listener. onPageStarted resets the bar and schedules a ProgressTask every 20 ms; onPageFinished
 * sets progressStep so the same task fills the rest of the bar, enables back and home on the
 * default bar, and calls onReady. A load error replaces the page with an inline error page.
 */
package com.welvimex.audio.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

class AudioWebViewClient extends WebViewClient {
	final AudioView audioView;
	
	AudioWebViewClient(AudioView audioView) {
		super();
		this.audioView = audioView;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Spreads the remaining progress over about 18 ticks: from 9500 the step is 500 / 18, cut
		// to 27; the floor of 1 keeps the bar moving when it is already full.
		float step = (10000 - audioView.progressBar.getProgress()) / 18.0f;
		audioView.progressStep = (step < 1) ? 1 : (int) step;
		
		if (!audioView.pageLoaded) {
			audioView.webView.setBackgroundColor(Color.WHITE);
			audioView.pageLoaded = true;
		}
		
		if (audioView.navigationBar != null && audioView.navigationBar instanceof LinearLayout) {
			Object tag = audioView.navigationBar.getTag();
			// Children 1 and 3 are back and home; both follow canGoBack.
			if (tag instanceof String && "DEFAULT_NAVIGATION_BAR".equals(tag)) {
				((LinearLayout) audioView.navigationBar).getChildAt(1).setEnabled(audioView.webView.canGoBack());
				((LinearLayout) audioView.navigationBar).getChildAt(3).setEnabled(audioView.webView.canGoBack());
			}
		}
		
		if (audioView.listener != null) {
			audioView.listener.onReady();
		}
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Blank loads, as from clearPage, skip the progress bar and onStop.
		if (!"about:blank".equals(url)) {
			audioView.progressBar.setProgress(0);
			audioView.progressBar.setVisibility(View.VISIBLE);
			audioView.progressStep = 0;
			if (audioView.progressTask != null) {
				// The earlier tick is cancelled so only one task moves the bar.
				audioView.progressTask.cancel();
			}
			audioView.progressTask = new ProgressTask(this);
			// progressStep was just set to 0, so this task creeps toward 95% until the page
			// finishes.
			audioView.progressTimer.schedule(audioView.progressTask, 0, 20);
			if (audioView.listener != null) {
				audioView.listener.onStop();
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int code, String message, String url) {
		// The failed URL serves as both base and history URL, so a network error message shows in
		// place of that page.
		audioView.webView.loadDataWithBaseURL(url, "<!DOCTYPE html>\n<html>" +
				"<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" /></head>" +
				"<body style=\"width:100%; height:100%; margin:0; padding:0; background-color:#434343; overflow:hidden;\">" +
				"<div style=\"padding-top:15%; font-size:larger; font-family:sans-serif; text-align:center; color:white;\">错误：网络故障</div>" +
				"</body></html>", "text/html", "UTF-8", url);
	}
}
