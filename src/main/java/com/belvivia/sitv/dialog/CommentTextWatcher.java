/*
 * Keeps CommentDialog's length label equal to the number of characters in the comment box after
 * each edit.
 */
package com.belvivia.sitv.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the comment's length as it is typed.
 */
class CommentTextWatcher
        implements TextWatcher {
    final CommentDialog dialog;

    CommentTextWatcher(CommentDialog dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, so an emoji outside the basic plane adds 2.
        this.dialog.lengthText.setText(String.valueOf(s.length()));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
