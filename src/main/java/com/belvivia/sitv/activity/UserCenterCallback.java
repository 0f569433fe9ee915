/*
 * Opens the user center from a server reply. The reply's JSON is parsed into a UserBean, which is
 * passed to UserCenterActivity under the userBean extra. The new screen slides in from the right
 * while the current one stays still.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;

import com.belvivia.sitv.R;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.JsonUtils;
import com.belvivia.sitv.model.UserBean;
import com.belvivia.sitv.net.ResultCallback;

class UserCenterCallback
implements ResultCallback {
    final HomeActivity homeActivity;

    UserCenterCallback(HomeActivity activity) {
        this.homeActivity = activity;
    }

    @Override
    public void onResult(RequestParams requestParams) {
        // Nothing opens once the home activity reports itself released, or when the reply is null.
        if (this.homeActivity.isReleased()) {
            return;
        }
        if (requestParams != null) {
            UserBean userBean = JsonUtils.fromJson(requestParams.toString(), UserBean.class);
            Intent intent = new Intent(this.homeActivity, UserCenterActivity.class);
            intent.putExtra("userBean", userBean);
            this.homeActivity.startActivity(intent);
            this.homeActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
        }
    }
}
