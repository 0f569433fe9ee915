/*
 * Copies a server reply onto the result activity's like check box. The liked flag sets its checked
 * state, and the likes number becomes its text.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;

class LikeStateCallback
implements ResultCallback {
    final ResultActivity resultActivity;

    LikeStateCallback(ResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        // Returns before any view update once the activity reports itself released, so a late
        // reply touches no closed screen.
        if (this.resultActivity.isReleased()) {
            return;
        }
        if (requestParams != null) {
            this.resultActivity.likeCheckBox.setChecked(requestParams.getBoolean("liked"));
            this.resultActivity.likeCheckBox.setText(String.valueOf(requestParams.getNumber("likes")));
        }
    }
}
