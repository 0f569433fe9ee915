/*
 * Opens the link of a clicked result. Items that need a session go through audioApi.requireLogin
 * first, and its SidCheckCallback opens the link only on success. Other items open at once with
 * the last argument false.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.belvivia.sitv.a.OnItemClickListener;
import com.belvivia.sitv.model.AudioItem;

class ResultTargetClickListener implements OnItemClickListener {

    final ResultActivity activity;

    ResultTargetClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null results list and out-of-range positions are ignored.
        if (activity.results != null && position < activity.results.size()) {
            AudioItem target = activity.results.get(position);
            if (target.isRequiresSid()) {
                final String name = target.getName();
                final String link = target.getLink();
                activity.audioApi.requireLogin(new SidCheckCallback(this, link, name));
            } else {
                activity.openWeb(target.getLink(), target.getName(), false);
            }
        }
    }

}
