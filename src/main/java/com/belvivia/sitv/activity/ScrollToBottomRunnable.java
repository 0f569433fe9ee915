/*
 * Scrolls zoomScrollView down by its own height, which is read when run executes and is 0 before
 * layout.
 */
package com.belvivia.sitv.activity;

class ScrollToBottomRunnable implements Runnable {
    final ResultActivity activity;

    ScrollToBottomRunnable(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.zoomScrollView.scrollTo(0, activity.zoomScrollView.getHeight());
    }
}
