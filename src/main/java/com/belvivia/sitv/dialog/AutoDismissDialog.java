/*
 * Shows a short message that closes by itself about one second after each show, and also closes
 * when its view is clicked. A static instance lets callers post a message without keeping a
 * reference: showWithContent reuses the live dialog or makes a new one, and dismiss clears it.
 * Each show starts a DismissCountdownTimer, and that timer calls dismiss when it finishes.
 */
package com.belvivia.sitv.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.sitv.R;

public class AutoDismissDialog
  extends Dialog
  implements DialogInterface.OnDismissListener, View.OnClickListener
{
  /**
   * Holds the dialog that showWithContent reuses. Dismissing any AutoDismissDialog sets it back to
   * null, so the next call builds a fresh dialog with whatever context it is given.
   */
  private static AutoDismissDialog instance;
  private String content;
  private boolean finishOnDismiss;
  private Activity activity;
  
  public AutoDismissDialog(Context context)
  {
    super(context, R.style.DialogTheme);
  }
  
  public static void showWithContent(Context context, String content)
  {
    // The context is used only when a new dialog has to be created. A reused instance keeps the
    // context it was first built with.
    if (instance == null) {
      instance = new AutoDismissDialog(context);
    }
    instance.setContent(content);
    instance.show();
  }
  
  public AutoDismissDialog setContent(String content)
  {
    // The stored text is what onCreate writes into the view the first time the dialog is shown.
    this.content = content;
    // A dialog still showing was created with its earlier text.
    if (isShowing()) {
      ((TextView)findViewById(R.id.dialog_auto_content)).setText(content);
    }
    return this;
  }
  
  public void dismiss()
  {
    super.dismiss();
    // Clearing the static field lets the next showWithContent create a new dialog instead of
    // reusing a closed one.
    if (instance != null) {
      instance = null;
    }
  }
  
  public void onClick(View v)
  {
    dismiss();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_auto);
    TextView view = (TextView)findViewById(R.id.dialog_auto_content);
    // The view shows the text stored before the first show, which is when onCreate runs.
    view.setText(this.content);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
    if ((this.finishOnDismiss) && (this.activity != null)) {
      setOnDismissListener(this);
    }
  }
  
  public void onDismiss(DialogInterface dialog)
  {
    // Closes the stored activity with a left-slide transition. This runs only when onCreate
    // registered the dialog as its own dismiss listener.
    if (this.activity != null)
    {
      this.activity.finish();
      this.activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
  }
  
  public void show()
  {
    super.show();
    // The timer lasts 1000 ms and ticks once at that interval. Each show starts its own timer, so
    // showing again while the dialog is open does not push back an earlier timer's dismiss.
    DismissCountdownTimer timer = new DismissCountdownTimer(this, 1000L, 1000L);
    timer.start();
  }
}
