/*
 * A ScrollView with a header and a content area. Scrolling within the header's height moves the
 * header down by half the scroll, while dragging down stretches the header by a quarter of the
 * drag. On release, springBack animates the "t" property back to 0 through setT, and
 * PullToZoomAnimationListener then closes the Activity after long pulls. HeaderLayoutRunnable
 * supplies headerHeight after the first layout.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.belvivia.sitv.R;

public class PullToZoomScrollView extends ScrollView {

	ViewGroup contentView;

	int headerHeight;

	/**
	 * Set on the first ACTION_MOVE, not on ACTION_DOWN, once touchStartY has been captured for the
	 * gesture.
	 */
	private boolean isActionDown;

	private boolean isPulling;

	private float touchStartY = 0;

	int screenHeight;

	float pullDistance = 0;
	ViewGroup headerView;

	boolean isIntercepting = false;

	/**
	 * 0 waits for the first move, 1 has recorded touchDownX/Y, and 2 keeps the intercept decision
	 * until the next down or up.
	 */
	int touchState = 0;

	float touchDownX = 0;

	float touchDownY = 0;

	private Animator.AnimatorListener animationListener = new PullToZoomAnimationListener(this);

	public PullToZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);// 获取窗口相关信息
		DisplayMetrics dm = new DisplayMetrics();// 创建并实例化该类
		wm.getDefaultDisplay().getMetrics(dm);// 获取信息存在dm中
		screenHeight = dm.heightPixels;
	}

	private void springBack() {
		if (isPulling) {
			// The cast applies to -pullDistance before the integer division, so a 402.7 px pull
			// starts at -402 / 4 = -100, the same value setT received during the drag.
			ObjectAnimator animation = ObjectAnimator.ofInt(this, "t", (int) -pullDistance / 4, 0);
			animation.setDuration(150L);
			animation.addListener(animationListener);
			animation.start();
		}
	}

	/**
	 * 布局加载完成后获取头部和内容视图
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		headerView = (ViewGroup) findViewById(R.id.fl_ac_audio_head);

		contentView = (ViewGroup) findViewById(R.id.fl_ac_audio_flip);

		post(new HeaderLayoutRunnable(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchState = 0;
			isIntercepting = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == 0) {
				touchDownX = ev.getX();
				touchDownY = ev.getY();
				touchState = 1;
			} else if (touchState == 1) {
				if (touchDownX != ev.getX() || touchDownY != ev.getY()) {
					// Intercepts only when the move goes more downward than sideways, e.g. dx 3
					// and dy 10 intercepts, while dy -10 does not.
					if (ev.getY() - touchDownY > Math.abs(ev.getX()
							- touchDownX)) {
						isIntercepting = true;// 拦截
					} else {
						isIntercepting = false;
					}
					touchState = 2;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchState = 0;
			isIntercepting = false;
			break;
		}
		return isIntercepting;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (t <= headerHeight && t >= 0) {
			if (!isPulling) {
				// E.g. a scroll of 300 px moves the header down 150 px.
				ViewHelper.setTranslationY(headerView, t / 2);
			}
		}
		if (isPulling) {
			scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (isPulling) {
				springBack();
				isPulling = false;
			}
			isActionDown = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isActionDown) {
				// The pull is measured from the first move, not from the down position.
				touchStartY = event.getY();
				isActionDown = true;
			}

			pullDistance = event.getY() - touchStartY;

			// Upward or zero movement returns here and never reaches ScrollView's own handling; a
			// 400 px downward drag grows the header by 100 px.
			if (pullDistance > 0) {
				isPulling = true;
				setT((int) -pullDistance / 4);
				break;
			} else
				return handled;
		}

		// An IllegalArgumentException from ScrollView is reported as unhandled instead of
		// propagating.
		try {
			handled = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			handled = false;
		}

		return handled;
	}

	// 属性动画通过 "t" 属性调用
	public void setT(int n) {
		// setT must stay public so the animator can find it by name; a negative n grows the header
		// to headerHeight - n, e.g. 600 - (-100) = 700, and other values only reset the scroll.
		scrollTo(0, 0);
		if (n < 0) {
			headerView.getLayoutParams().height = headerHeight - n;
			headerView.requestLayout();
		}
	}
}
