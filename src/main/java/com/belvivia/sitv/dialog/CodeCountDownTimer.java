/*
 * Shows the resend countdown on the register dialog's send-code view, reached through
 * callback.owner, and re-enables that view with its retry label when time runs out.
 */
package com.belvivia.sitv.dialog;

import android.os.CountDownTimer;

import com.belvivia.sitv.R;

class CodeCountDownTimer extends CountDownTimer {

	final VerifyCodeCallback	callback;

	CodeCountDownTimer(VerifyCodeCallback callback, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.callback = callback;
	}

	@Override
	public void onFinish() {
		this.callback.owner.sendCodeView.setTextColor(this.callback.owner.getContext().getResources().getColor(R.color.font_white));
		this.callback.owner.sendCodeView.setEnabled(true);
		this.callback.owner.sendCodeView.setText("重新获取");
		// Clearing the reference leaves the dialog's onStop no finished timer to cancel.
		this.callback.owner.countDownTimer = null;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division floors the seconds, so 59,400 ms left shows 59.
		this.callback.owner.sendCodeView.setText((millisUntilFinished / 1000) + "秒后重新发送");
	}

}
