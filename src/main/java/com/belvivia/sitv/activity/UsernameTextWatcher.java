/*
 * Enables the save button only when the nickname differs from the saved user name and is not
 * empty, switching its background to match; only afterTextChanged does any work.
 */
package com.belvivia.sitv.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.belvivia.sitv.R;

class UsernameTextWatcher implements TextWatcher {

    final UserInfoActivity activity;

    UsernameTextWatcher(UserInfoActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void afterTextChanged(Editable s) {
        // Example: with a saved name of abc, typing abcd enables saving, while deleting back to
        // abc or to an empty field disables it; a single space still counts as a change.
        if (!activity.nicknameEdit.getText().toString().equals(activity.userBean.getUser()) && !
                activity.nicknameEdit.getText().toString().equals("")) {
            activity.saveButton.setBackgroundResource(R.drawable.shape_b_login);
            activity.saveButton.setClickable(true);
        } else {
            activity.saveButton.setBackgroundResource(R.drawable.shape_save_false);
            activity.saveButton.setClickable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
