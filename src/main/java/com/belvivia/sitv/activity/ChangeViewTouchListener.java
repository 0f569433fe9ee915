/*
 * Touch listener for ResultActivity's flip button that only swaps its icon and never consumes the
 * event.
 */
package com.belvivia.sitv.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belvivia.sitv.R;

/**
 * Puts the flip button's normal icon back when the touch ends; ResultTouchListener shows the
 * pressed one.
 */
class ChangeViewTouchListener implements View.OnTouchListener {
    final ResultActivity activity;

    ChangeViewTouchListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // CANCEL is handled along with UP, so a gesture taken over by a parent still gets the
        // normal icon back.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            activity.changeView.setImageResource(R.drawable.icon_switch);
        }

        // Returning false lets the touch go on to the container's click handling.
        return false;
    }
}
