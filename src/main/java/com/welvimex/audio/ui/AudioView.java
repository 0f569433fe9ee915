/*
 * Android view showing a web page above an optional navigation bar, with a thin progress bar along
 * the page's bottom edge, and linking that page to audio recording. Page scripts call JsBridge to
 * start or stop a recognition task and to hand results and links to the AudioEventListener, while
 * AudioWebViewClient drives the progress bar and the back and home buttons. Every navigation
 * method first cancels any recognition task and stops loading. The recording sample rate lives in
 * a static list shared by all instances.
 */
package com.welvimex.audio.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.sitv.net.ApiUrls;
import com.e.utils.DimenUtil;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WebView based user interface for audio recognition, with a loading
 * progress bar and a navigation bar below the page.
 * 
 */
public class AudioView extends RelativeLayout {
	/**
	 * Static, so shared by every AudioView; getSampleRate reads only the first entry.
	 */
	static int[] sampleRates = new int[] {8000, 11025, 16000, 22050, 44100, 48000};

	/**
	 * Amount ProgressTask adds per tick once a page has finished; 0 means still loading, when the
	 * bar creeps toward 95%.
	 */
	int progressStep;
	
	WebView webView;
	/**
	 * Set when the first page finishes, which is when the background switches from dark gray to
	 * white.
	 */
	boolean pageLoaded;
	View navigationBar;
	ProgressBar progressBar;
	/**
	 * progressTask is the tick currently scheduled on progressTimer; it is replaced at each page
	 * start and clears itself at 100%.
	 */
	Timer progressTimer;
	TimerTask progressTask;
	
	/**
	 * startRecognition does nothing while this is set.
	 */
	AudioRecordTask recognitionTask;
	AudioEventListener listener;
	
	public AudioView(Context context) {
		this(context, null);
	}
	
	public AudioView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AudioView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setupViews(context);
	}
	
	/**
	 * Load an image bundled as a class resource as a drawable.
	 */
	private Drawable loadDrawable(String path) {
		InputStream inputStream = null;
		try {
			// Reads the image from the class path beside this class, not from Android resources;
			// the TypedValue carries the path as the drawable's source name.
			inputStream = AudioView.class.getResourceAsStream(path);
			TypedValue value = new TypedValue();
			value.type = TypedValue.TYPE_STRING;
			value.string = path;
			return Drawable.createFromResourceStream(getResources(), value, inputStream, path);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) { }
			}
		}
	}
	
	void startRecognition(float duration) {
		if (recognitionTask == null) {
			Runnable startRecognition = new StartRecognitionRunnable(this, duration);
			
			// Calls from JsBridge arrive off the main thread, so the task is created at once only
			// on the main thread and is otherwise posted to this view's queue.
			if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
				startRecognition.run();
			} else {
				post(startRecognition);
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews(Context context) {
		webView = new WebView(context);
		pageLoaded = false;
		webView.setBackgroundColor(Color.parseColor("#434343"));
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The bar runs from 0 to 10000 so the small per-tick steps in ProgressTask stay whole
		// numbers; it is 2 dp high and hidden until a page starts loading.
		progressBar = new ProgressBar(context, null, android.R.style.Widget_ProgressBar_Horizontal);
		LayerDrawable progressDrawable = new LayerDrawable(new Drawable[] {
				new ClipDrawable(new ColorDrawable(Color.parseColor("#df5a49")), Gravity.LEFT, ClipDrawable.HORIZONTAL)});
		progressDrawable.setId(0, android.R.id.progress);
		progressBar.setProgressDrawable(progressDrawable);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgress(0);
		progressBar.setMax(10000);
		addView(progressBar, LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(getContext(), 2));
		// One timer thread drives every ProgressTask of this view; destroy cancels it.
		progressTimer = new Timer();
		
		LinearLayout linearLayout = new LinearLayout(context);
		// Buttons are 50 dp squares; each weighted spacer takes an equal share of the free width,
		// spreading the three buttons evenly.
		final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(context, 50), DimenUtil.dpToPx(context, 50));
		final LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		spaceParams.weight = 1f;
		int itemPadding = DimenUtil.dpToPx(context, 14);
		
		TextView spaceView = new TextView(context);
		spaceView.setLayoutParams(spaceParams);
		linearLayout.addView(spaceView);
		
		ImageButton backView = new ImageButton(context);
		backView.setLayoutParams(itemParams);
		// The first matching set wins, so pressed shows gray, enabled white, and the empty set
		// matches every other state, disabled included.
		final int[] BUTTON_ENABLED_STATE_SET = {android.R.attr.state_enabled};
		final int[] BUTTON_PRESSED_STATE_SET = {android.R.attr.state_pressed};
		final int[] BUTTON_NORMAL_STATE_SET = {};
		backView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		StateListDrawable backIcon = new StateListDrawable();
		backIcon.addState(BUTTON_PRESSED_STATE_SET, loadDrawable("back_44_gray.png"));
		backIcon.addState(BUTTON_ENABLED_STATE_SET, loadDrawable("back_44_white.png"));
		backIcon.addState(BUTTON_NORMAL_STATE_SET, loadDrawable("back_44_gray.png"));
		backView.setImageDrawable(backIcon);
		backView.setBackgroundColor(Color.TRANSPARENT);
		backView.setOnClickListener(new BackClickListener(this));
		// Back and home stay disabled until AudioWebViewClient finds history to go back to; reload
		// is never disabled.
		backView.setEnabled(false);
		linearLayout.addView(backView);
		
		spaceView = new TextView(context);
		spaceView.setLayoutParams(spaceParams);
		linearLayout.addView(spaceView);
		
		ImageButton homeView = new ImageButton(context);
		homeView.setLayoutParams(itemParams);
		StateListDrawable homeIcon = new StateListDrawable();
		homeIcon.addState(BUTTON_PRESSED_STATE_SET, loadDrawable("home_44_gray.png"));
		homeIcon.addState(BUTTON_ENABLED_STATE_SET, loadDrawable("home_44_white.png"));
		homeIcon.addState(BUTTON_NORMAL_STATE_SET, loadDrawable("home_44_gray.png"));
		homeView.setImageDrawable(homeIcon);
		homeView.setBackgroundColor(Color.TRANSPARENT);
		homeView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		homeView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		homeView.setOnClickListener(new HomeClickListener(this));
		homeView.setEnabled(false);
		linearLayout.addView(homeView);
		
		spaceView = new TextView(context);
		spaceView.setLayoutParams(spaceParams);
		linearLayout.addView(spaceView);

		ImageButton reloadView = new ImageButton(context);
		reloadView.setLayoutParams(itemParams);
		StateListDrawable reloadIcon = new StateListDrawable();
		reloadIcon.addState(BUTTON_PRESSED_STATE_SET, loadDrawable("refresh_44_gray.png"));
		reloadIcon.addState(BUTTON_ENABLED_STATE_SET, loadDrawable("refresh_44_white.png"));
		reloadIcon.addState(BUTTON_NORMAL_STATE_SET, loadDrawable("refresh_44_gray.png"));
		reloadView.setImageDrawable(reloadIcon);
		reloadView.setBackgroundColor(Color.TRANSPARENT);
		reloadView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		reloadView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		reloadView.setOnClickListener(new RefreshClickListener(this));
		linearLayout.addView(reloadView);
		
		spaceView = new TextView(context);
		spaceView.setLayoutParams(spaceParams);
		linearLayout.addView(spaceView);
		
		linearLayout.setBackgroundColor(Color.parseColor("#434343"));
		// AudioWebViewClient only toggles buttons on a bar with this tag and finds back and home
		// as children 1 and 3, so the order of added children matters.
		linearLayout.setTag("DEFAULT_NAVIGATION_BAR");
		setNavigationBar(linearLayout);
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Page scripts reach JsBridge through the global name AudioRecord. Before API 17 every public
		// method, reflection included, is open to any page, so the bridge is only added from 17 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new JsBridge(this), "AudioRecord");
		}
		WebChromeClient chromeClient = new WebChromeClient();
		webView.setWebChromeClient(chromeClient);
		
		WebViewClient webViewClient = new AudioWebViewClient(this);
		webView.setWebViewClient(webViewClient);
	}
	
	final void cancelRecognition() {
		// Asks the task to cancel with false unless it is already cancelled; recognitionTask
		// itself is left set.
		if (recognitionTask != null && !recognitionTask.isCancelled()) {
			recognitionTask.cancel(false);
		}
	}

	/**
	 * Go back one page in history.
	 */
	public void goBack() {
		cancelRecognition();
		webView.stopLoading();
		webView.goBack();
	}
	
	/**
	 * Load a new audio recognition interface.
	 */
	public void loadRecognizer() {
		cancelRecognition();
		webView.stopLoading();
		webView.loadUrl(ApiUrls.buildUrl("../recognize.html"));
	}
	
	/**
	 * Reload the current page.
	 */
	public void reloadPage() {
		cancelRecognition();
		webView.stopLoading();
		webView.reload();
	}
	
	/**
	 *  Clean up state from the current page, such as audio recording, display and content.
	 */
	@SuppressWarnings("deprecation")
	public void clearPage() {
		cancelRecognition();
		webView.stopLoading();
		// Platforms before API 18 also need clearView to wipe the drawn content.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.clearView();
		}
		// AudioWebViewClient skips about:blank in onPageStarted, so clearing shows no progress bar
		// and does not call onStop.
		webView.loadUrl("about:blank");
		webView.clearHistory();
	}
	
	/**
	 * Free allocated resources.
	 */
	public void destroy() {
		cancelRecognition();
		webView.stopLoading();
		// The web view is taken out of the layout before it is destroyed, and the timer is stopped
		// so no more progress ticks run.
		removeAllViews();
		webView.destroy();
		progressTimer.cancel();
	}
	
	/**
	 * Get the navigation bar view currently in use or null if none.
	 */
	public View getNavigationBar() {
		return navigationBar;
	}
	
	/**
	 * Get the sample rate that this view records with.
	 */
	public int getSampleRate() {
		// 8000 until setSampleRate replaces the shared list.
		return AudioView.sampleRates[0];
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching stops any recording but leaves the web view intact; destroy frees it.
		cancelRecognition();
	}

	/**
	 * Add or remove a listener for user interface events.
	 */
	public void setListener(AudioEventListener listener) {
		// Pass null to remove; JsBridge checks for null before posting results and links.
		this.listener = listener;
	}
	
	/**
	 * Replace the navigation bar shown below the web view, or remove it when the view is null.
	 */
	@SuppressLint("NewApi") // backwards safe
	public void setNavigationBar(View view) {
		// The old bar is removed before the new one is placed, so at most one bar is attached.
		if (navigationBar != null) {
			removeView(navigationBar);
		}
		
		// Both were added with RelativeLayout params, so these casts hold; the rules below either
		// stack them above the bar or drop them back to the bottom.
		RelativeLayout.LayoutParams webViewLayout = (LayoutParams) webView.getLayoutParams();
		RelativeLayout.LayoutParams progressLayout = (LayoutParams) progressBar.getLayoutParams();
		if (view != null) {
			// The bar needs an id for the ABOVE rules; before API 17 generateViewId is missing and
			// a fixed platform id is used instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				view.setId(View.generateViewId());
			} else {
				@SuppressLint("InlinedApi") // fallback
				final int AV_CUSTOM = android.R.id.custom;
				view.setId(AV_CUSTOM);
			}
			LayoutParams barLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(getContext(), 50));
			barLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			addView(view, barLayout);
			
			webViewLayout.addRule(RelativeLayout.ABOVE, view.getId());
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// Setting a rule to 0 clears it on platforms that lack removeRule.
				progressLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			} else {
				progressLayout.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			
			progressLayout.addRule(RelativeLayout.ABOVE, view.getId());
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webViewLayout.addRule(RelativeLayout.ABOVE, 0);
			} else {
				webViewLayout.removeRule(RelativeLayout.ABOVE);
			}
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				progressLayout.addRule(RelativeLayout.ABOVE, 0);
			} else {
				progressLayout.removeRule(RelativeLayout.ABOVE);
			}
			
			// With no bar, the web view fills the view and the progress bar sits at its bottom
			// edge.
			progressLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		// The rule changes above only take effect at the next layout pass.
		requestLayout();
		navigationBar = view;
	}
	
	/**
	 * Use a different sample rate for the audio recorder.
	 */
	public void setSampleRate(int sampleRate) {
		// Replaces the static list, so every AudioView reports the new rate.
		AudioView.sampleRates = new int[] {sampleRate};
	}

}
