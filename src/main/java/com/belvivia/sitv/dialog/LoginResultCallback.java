/*
 * Handles the login reply. For a non-null reply, it stores the sid value when there is one, shows
 * the login-success notice and closes the login dialog. A null reply changes nothing and leaves
 * the dialog open for another attempt.
 */
package com.belvivia.sitv.dialog;

import com.belvivia.sitv.R;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.SessionStore;

class LoginResultCallback
        implements ResultCallback {
    final LoginDialog dialog;

    LoginResultCallback(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onResult(RequestParams requestParams) {
        if (requestParams != null) {
            String sid = requestParams.get("sid");
            // A reply without a sid still counts as a success, so the notice is shown and the
            // dialog closes even though no session is saved.
            if (sid != null) {
                SessionStore.save(dialog.getContext(), sid);
            }
            AutoDismissDialog.showWithContent(dialog.getContext(), dialog.getContext().getString(R.string.login_success));
            dialog.dismiss();
        }
    }
}
