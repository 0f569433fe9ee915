/*
 * Runs when a RegisterDialog opened from the login dialog closes. If registration succeeded, it
 * closes the login dialog and shows a short auto-login notice, choosing the text by the register
 * dialog's mode. Otherwise it reopens the keyboard on the phone field so the user can carry on
 * logging in. It must only be set on RegisterDialog instances, because it casts the closed dialog
 * to that type.
 */
package com.belvivia.sitv.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class LoginDismissListener
        implements DialogInterface.OnDismissListener
{
    final LoginDialog dialog;

    LoginDismissListener(LoginDialog dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        // Focus goes back to the phone field in both branches, before the registered flag is
        // checked.
        dialog.phoneInput.requestFocus();
        if (((RegisterDialog)dialogInterface).registered)
        {
            dialog.dismiss();
            // Mode 1, the forgot-password flow, gets the password-changed notice; any other mode
            // gets the registered notice.
            if (((RegisterDialog)dialogInterface).mode == 1)
            {
                AutoDismissDialog.showWithContent(dialog.getContext(), "修改成功已自动登录");
            }
            else
            {
                AutoDismissDialog.showWithContent(dialog.getContext(), "注册成功已自动登录");
            }
        }
        else
        {
            ((InputMethodManager)dialog.phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialog.phoneInput, 0);
        }
    }
}
