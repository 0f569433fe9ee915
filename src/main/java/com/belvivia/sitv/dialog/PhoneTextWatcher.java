/*
 * Text watcher for LoginDialog's phone box that updates clearPhoneButton after every edit, as
 * PhoneInputWatcher does for RegisterDialog.
 */
package com.belvivia.sitv.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the phone box's clear button only while the box has text.
 */
class PhoneTextWatcher
        implements TextWatcher {
    final LoginDialog dialog;

    PhoneTextWatcher(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void afterTextChanged(Editable s) {
        // Any length above 0 shows the button; emptying the box hides it with GONE, so it takes no
        // layout space.
        this.dialog.clearPhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
