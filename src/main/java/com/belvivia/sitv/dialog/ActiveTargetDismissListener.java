/*
 * Closes the ActiveTargetDialog it was created with when the view it is attached to is clicked.
 */
package com.belvivia.sitv.dialog;

import android.view.View;

class ActiveTargetDismissListener
        implements View.OnClickListener
{
    final ActiveTargetDialog activeTargetDialog;

    ActiveTargetDismissListener(ActiveTargetDialog activeTargetDialog) {
        this.activeTargetDialog = activeTargetDialog;
    }

    public void onClick(View v) {
        this.activeTargetDialog.dismiss();
    }
}
