/*
 * On click, opens one AudioItem's link and name with openWeb, passing false. Items that need a sid
 * first go through audioApi.requireLogin, and a TargetSidCheckCallback carries the link and name
 * on.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.belvivia.sitv.model.AudioItem;

class TargetClickListener
implements View.OnClickListener {
    final AudioItem target;
    final ResultActivity resultActivity;

    TargetClickListener(ResultActivity activity, AudioItem audioItem) {
        this.resultActivity = activity;
        this.target = audioItem;
    }

    @Override
    public void onClick(View view) {
        if (!this.target.isRequiresSid()) {
            this.resultActivity.openWeb(this.target.getLink(), this.target.getName(), false);
        } else {
            // Link and name are read when the click happens and handed to the callback, which acts
            // on them after the login check.
            String link = this.target.getLink();
            String name = this.target.getName();
            this.resultActivity.audioApi.requireLogin(new TargetSidCheckCallback(this, link, name));
        }
    }
}
