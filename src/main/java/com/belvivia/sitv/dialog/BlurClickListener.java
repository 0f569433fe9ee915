/*
 * Hides the soft keyboard of the BlurDialog it belongs to when the blurred background area is
 * clicked.
 */
package com.belvivia.sitv.dialog;

import android.view.View;

class BlurClickListener
        implements View.OnClickListener {
    final BlurDialog blurDialog;

    BlurClickListener(BlurDialog blurDialog) {
        this.blurDialog = blurDialog;
    }

    @Override
    public void onClick(View v) {
        this.blurDialog.hideKeyboard();
    }
}
