/*
 * FragmentActivity version of BaseActivity. It runs initParams, initViews and initData on create.
 * It uses BaseActivity's static current-activity reference and started count, so both kinds of
 * activity count together for onFirstStart and onLastStop.
 */
package com.belvivia.sitv.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Activity基类
 */
public abstract class BaseSupportActivity extends FragmentActivity {
	private boolean destroyed;

	protected abstract void initParams(Bundle savedInstanceState);

	protected abstract void initViews();

	protected abstract void initData();

	protected void onFirstStart() {

	}

	protected void onLastStop() {

	}

	public boolean isReleased() {
		return destroyed;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Clears the shared reference only when no other activity has been resumed since this one.
		if (BaseActivity.currentActivity == this) {
			BaseActivity.currentActivity = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.currentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (BaseActivity.activeCount++ == 0) {
			onFirstStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Decrements, then tests. For example, with one plain activity and one fragment activity
		// started the count is 2, and only the second stop, which reaches 0, calls onLastStop.
		BaseActivity.activeCount--;
		if (BaseActivity.activeCount == 0) {
			onLastStop();
		}
	}
}
