/*
 * Handles the server's reply to a comment post. When the reply is non-null, it is converted back
 * to JSON text, parsed into a CommentListResponse, passed to the dialog's listener, and the dialog
 * is dismissed. A null reply leaves the dialog open with its text intact.
 */
package com.belvivia.sitv.dialog;

import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.model.CommentListResponse;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.JsonUtils;

class CommentSendCallback
        implements ResultCallback {
    final CommentDialog dialog;

    CommentSendCallback(CommentDialog dialog) {
        this.dialog = dialog;
    }

    public void onResult(RequestParams requestParams) {
        if (requestParams != null) {
            // The reply's string form is parsed as JSON, so the parse depends on
            // RequestParams.toString producing JSON text.
            CommentListResponse response = JsonUtils.fromJson(requestParams.toString(), CommentListResponse.class);
            this.dialog.listener.onCommentSent(response);
            this.dialog.dismiss();
        }
    }
}
