/*
 * Message dialog built from the dialog_scroll layout. setMessage fills its text view, and the
 * dialog is its own click listener, closing when its button is tapped.
 */
package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.sitv.R;

public class ScrollMessageDialog extends Dialog implements View.OnClickListener {

	private TextView	messageView, buttonView;

	public ScrollMessageDialog(Context context) {
		super(context, R.style.DialogTheme);
		this.setContentView(R.layout.dialog_scroll);
		this.messageView = (TextView) this.findViewById(R.id.tv_dialog_scroll_message);
		this.buttonView = (TextView) this.findViewById(R.id.tv_dialog_scroll_button);
		this.buttonView.setOnClickListener(this);
		// Leaves the soft keyboard as it was when the dialog opens, neither showing nor hiding it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	@Override
	public void onClick(View v) {
		// Only the button view is given this listener here, so other ids fall to the empty
		// default.
		switch (v.getId()) {
		case R.id.tv_dialog_scroll_button:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}
