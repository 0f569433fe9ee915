/*
 * Shows the nickname clear button only while the field has focus; on losing focus, a blank entry
 * is reset to the saved user name so the field does not stay empty.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.e.utils.StringUtil;

class UsernameFocusListener implements View.OnFocusChangeListener {

    final UserInfoActivity activity;

    UsernameFocusListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.clearButton.setVisibility(View.GONE);
            if (StringUtil.isBlank(activity.nicknameEdit.getText().toString())) {
                activity.nicknameEdit.setText(activity.userBean.getUser());
            }
        }
    }
}
