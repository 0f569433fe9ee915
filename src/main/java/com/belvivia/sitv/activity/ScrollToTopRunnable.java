/*
 * Posted by HomeDataCallback after a non-refresh load: jumps the list to its first row, then
 * slides it up from one screen height below over 250 ms and makes it visible again, since
 * HomeDataCallback hid it while filling.
 */
package com.belvivia.sitv.activity;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.e.utils.ScreenUtil;

class ScrollToTopRunnable implements Runnable {

    final HomeDataCallback outer;
    final ListView listView;

    ScrollToTopRunnable(HomeDataCallback homeDataCallback, ListView listView) {
        outer = homeDataCallback;
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.setSelection(0);

        TranslateAnimation animation = new TranslateAnimation(0, 0,
                ScreenUtil.getScreenHeight(outer.activity), 0);
        animation.setDuration(250);
        animation.setRepeatCount(0);
        listView.startAnimation(animation);
        listView.setVisibility(View.VISIBLE); // 恢复显示
    }
}
