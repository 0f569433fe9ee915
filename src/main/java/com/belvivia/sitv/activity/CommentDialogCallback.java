/*
 * Takes a yes/no result and opens a CommentDialog for the result activity's audioDetail, with a
 * CommentsLoadCallback to handle sent comments.
 */
package com.belvivia.sitv.activity;

import com.belvivia.sitv.dialog.CommentDialog;
import com.belvivia.sitv.net.BooleanCallback;

class CommentDialogCallback
implements BooleanCallback {
    final ResultActivity resultActivity;

    CommentDialogCallback(ResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public void onResult(boolean granted) {
        // A false result shows nothing. So does an activity that already reports itself released,
        // so no dialog is opened on a closed screen.
        if (granted && !this.resultActivity.isReleased()) {
            new CommentDialog(this.resultActivity, this.resultActivity.audioDetail, new CommentsLoadCallback(this)).show();
        }
    }
}
