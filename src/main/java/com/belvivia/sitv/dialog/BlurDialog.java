/*
 * Abstract base for dialogs drawn over a blurred copy of the screen. On first show, onCreate
 * inflates the shared frame, wires a background tap that hides the keyboard, and then calls the
 * subclass's initContent, which puts its own layout into the frame with addContentView. show blurs
 * a screenshot from AppContext into the background image, unless showDialog(false) is used, and
 * dismiss clears that image again.
 */
package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.e.utils.image.StackBlur;
import com.belvivia.sitv.R;
import com.belvivia.sitv.util.AppContext;

public abstract class BlurDialog extends Dialog {

	/**
	 * This image is given a transparent background in onCreate.
	 */
	private ImageView blurImage;
	/**
	 * 显示的虚化imageview
	 */
	private ImageView backgroundImage;
	/**
	 * 背景的容器布局
	 */
	private RelativeLayout rootLayout;
	/**
	 * Holds the layouts that subclasses add, and is only available once onCreate has run.
	 */
	private FrameLayout contentContainer;
	/**
	 * 渐变动画
	 */
	private AlphaAnimation fadeAnimation;
	/**
	 * 保存背景位图
	 */
	private Bitmap blurBitmap;

	public BlurDialog(Context context) {
		super(context, R.style.BlurDialog);
	}

	/**
	 * 初始化布局
	 */
	protected abstract void initContent();

	/**
	 * 添加layout
	 *
	 * @param layoutId
	 */
	protected void addContentView(int layoutId) {
		// Inflating with a null parent and then adding the view to the container fills it with the
		// subclass layout. This must be called from initContent or later, because contentContainer
		// is null before onCreate.
		View view = View.inflate(getContext(), layoutId, null);
		contentContainer.addView(view);
	}

	@Override
	public void show() {
		showDialog(true);
	}

	public void showDialog(boolean loadBackground) {
		// Dialog.show runs onCreate on the first call, so backgroundImage has been found before
		// loadBackground uses it.
		super.show();
		if (loadBackground) {
			loadBackground();
		}
	}

	protected void loadBackground() {
		// StackBlur blurs the current screenshot from AppContext and places the result in the
		// background view.
		Bitmap src = AppContext.getScreenshot();
		StackBlur.setBlurredImage(src, backgroundImage);
	}

	/**
	 * Uses the view that currently has focus in the dialog window; when nothing has focus there is
	 * no window token to close, and the keyboard is left as it is.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getWindow().getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		
		// Removing the bitmap from the view means the next show does not briefly show an old
		// background before the new blur arrives.
		backgroundImage.setImageBitmap(null);
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_blur);

		backgroundImage = (ImageView) findViewById(R.id.iv_blur_show);
		blurImage = (ImageView) findViewById(R.id.iv_blur_alpha);
		contentContainer = (FrameLayout) findViewById(R.id.fl_add_views);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_dialog_blur_bg_layout_container);

		blurImage.setBackgroundColor(Color.TRANSPARENT);
		fadeAnimation = new AlphaAnimation(0f, 1f);
		fadeAnimation.setDuration(500);
		fadeAnimation.setFillAfter(true);

		// Taps on the root layout hide the keyboard; the click does not dismiss the dialog.
		rootLayout.setOnClickListener(new BlurClickListener(BlurDialog.this));
		// This runs last, after contentContainer is set, because subclasses add their layouts from
		// initContent.
		initContent();
	}
}
