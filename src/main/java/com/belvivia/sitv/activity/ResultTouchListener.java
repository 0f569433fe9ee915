/*
 * Switches the change button to its pressed icon on touch down.
 */
package com.belvivia.sitv.activity;

import android.view.MotionEvent;
import android.view.View;

import com.belvivia.sitv.R;

class ResultTouchListener implements View.OnTouchListener {
    final ResultActivity activity;

    ResultTouchListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.changeView.setImageResource(R.drawable.icon_switch_pressed);
        }

        // Returning false leaves the event unconsumed, so the view's own click and press handling
        // still runs.
        return false;
    }
}
