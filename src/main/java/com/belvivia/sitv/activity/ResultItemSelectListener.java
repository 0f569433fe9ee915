/*
 * Shows the name, subtitle and view count of the carousel item at the selected position and passes
 * that item to showTarget. With no results, all three texts are cleared and showTarget gets null.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.carousel.widget.OnItemSelectedListener;
import com.belvivia.sitv.model.AudioItem;

class ResultItemSelectListener implements OnItemSelectedListener {
    final ResultActivity activity;

    ResultItemSelectListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        AudioItem selected = null;
        if (activity.results != null && !activity.results.isEmpty()) {
            // position is used as a direct index, so it must be below results.size().
            selected = activity.results.get(position);
        }
        activity.targetNameView.setText(selected == null ? "" : selected.getName());
        activity.targetSubtitleView.setText(selected == null ? "" : selected.getSubtitle());
        activity.browseCountView.setText(selected == null ? "" : String.valueOf(selected.getViews()));
        activity.showTarget(selected);
    }
}
