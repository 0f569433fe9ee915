/*
 * Handles the server reply to logout: a non-null reply clears the stored session and closes the
 * user center, while a null reply leaves both untouched.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.SessionStore;

/**
 * 退出账号回调处理
 */
class LogoutCallback implements ResultCallback {

    final UserCenterActivity activity;

    LogoutCallback(UserCenterActivity a) {
        activity = a;
    }

    @Override
    public void onResult(RequestParams params) {
        if (params != null) {
            SessionStore.save(activity, null);
            activity.finish();
        }
    }
}
