/*
 * Base activity that runs initParams, initView and initListener in that order on create. It keeps
 * app-wide state shared with BaseSupportActivity: the activity resumed last and a count of started
 * activities. The count fires onFirstStart when it leaves zero and onLastStop when it returns to
 * zero, and subclasses override these hooks.
 */
package com.belvivia.sitv.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity
extends Activity {
    /**
     * Counts activities started but not yet stopped across both base classes; it changes only in
     * onStart and onStop.
     */
    public static int activeCount = 0;
    static Activity currentActivity;
    private boolean destroyed;

    public static Activity getCurrent() {
        return currentActivity;
    }

    protected abstract void initView();

    protected abstract void initParams(Bundle bundle);

    protected abstract void initListener();

    protected void onLastStop() {
    }

    protected void onFirstStart() {
    }

    public boolean isReleased() {
        return this.destroyed;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.initParams(bundle);
        this.initView();
        this.initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Cleared only if it still points here, so an activity resumed later keeps its place.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The post-increment tests the old value, so only the start that moves the count from 0 to
        // 1 calls onFirstStart.
        if (activeCount++ == 0) {
            this.onFirstStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseActivity.activeCount--;
        if (activeCount == 0) {
            this.onLastStop();
        }
    }
}
