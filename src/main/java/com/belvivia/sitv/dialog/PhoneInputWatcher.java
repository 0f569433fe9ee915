/*
 * Text watcher for RegisterDialog's phone box that updates phoneClearButton after every edit; the
 * before and on hooks are empty.
 */
package com.belvivia.sitv.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the phone box's clear button only while the box has text.
 */
class PhoneInputWatcher implements TextWatcher {

	final RegisterDialog	owner;

	PhoneInputWatcher(RegisterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE takes the button out of layout, so emptying the box frees the
		// button's space.
		this.owner.phoneClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
