/*
 * Opens the tapped feed item as a web page. Items that need a session first go through the
 * activity's login check, and RequiresSidCallback opens the page only if that check succeeds.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.belvivia.sitv.a.OnPairClickListener;
import com.belvivia.sitv.model.AudioItem;

class HomeItemClickListener implements OnPairClickListener {

    final HomeActivity activity;

    HomeItemClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int position) {
        // A null feed list or a position past its end is ignored.
        if (activity.feedItems != null && position < activity.feedItems.size()) {
            AudioItem audioItem = activity.feedItems.get(position);
            if (!audioItem.isRequiresSid()) {
                activity.openWebPage(audioItem.getLink(), audioItem.getName(), false);
            } else {
                String link = audioItem.getLink();
                String name = audioItem.getName();
                activity.requestHelper.requireLogin(new RequiresSidCallback(this, link, name));
            }
        }
    }
}
