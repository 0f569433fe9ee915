/*
 * Gives focus to the CommentDialog's input and asks the input method to show the soft keyboard for
 * it.
 */
package com.belvivia.sitv.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class CommentFocusRunnable
        implements Runnable {
    final CommentDialog dialog;

    CommentFocusRunnable(CommentDialog dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // The input must hold focus before showSoftInput is called, or the keyboard has nothing to
        // attach to.
        this.dialog.commentInput.requestFocus();
        ((InputMethodManager) this.dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.dialog.commentInput, 0);
    }
}
