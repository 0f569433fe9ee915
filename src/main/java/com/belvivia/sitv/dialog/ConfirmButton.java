/*
 * Holds the label and click listener of one button in a ConfirmDialog until onCreate turns it into
 * a view.
 */
package com.belvivia.sitv.dialog;

import android.view.View;

class ConfirmButton
{
  public String text;
  public View.OnClickListener listener;
  final ConfirmDialog dialog;

  ConfirmButton(ConfirmDialog dialog)
  {
    this.dialog = dialog;
  }
}
