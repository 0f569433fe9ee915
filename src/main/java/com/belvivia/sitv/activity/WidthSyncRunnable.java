/*
 * Sets the divider's width to the name view's measured width, which is 0 before layout;
 * requestLayout then applies the changed params.
 */
package com.belvivia.sitv.activity;

class WidthSyncRunnable implements Runnable {
    final ResultActivity activity;

    WidthSyncRunnable(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // divider匹配名称宽度
        activity.divider.getLayoutParams().width = activity.nameView.getWidth();
        activity.divider.requestLayout();
    }
}
