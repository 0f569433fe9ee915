/*
 * Forwards every focus change, gained or lost, to the activity's scheduleShowComment with that
 * view; hasFocus is ignored.
 */
package com.belvivia.sitv.activity;

import android.view.View;

class ResultFocusListener implements View.OnFocusChangeListener {

    final ResultActivity activity;

    ResultFocusListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(final View v, boolean hasFocus) {
        activity.scheduleShowComment(v);
    }
}
