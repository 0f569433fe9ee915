/*
 * Handles the send-code reply. Success cancels any earlier countdown and starts a new 60-second
 * one that ticks every second. Failure (null) restores the send-code view at once so the user can
 * retry.
 */
package com.belvivia.sitv.dialog;

import com.belvivia.sitv.R;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ResultCallback;

class VerifyCodeCallback implements ResultCallback {

	final RegisterDialog	owner;

	VerifyCodeCallback(RegisterDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onResult(RequestParams result) {
		if (result != null) {
			if (this.owner.countDownTimer != null) {
				this.owner.countDownTimer.cancel();
			}
			// With 60000 ms and 1000 ms ticks the label counts from about 60 down to 1, then
			// onFinish runs.
			this.owner.countDownTimer = new CodeCountDownTimer(this, 60000, 1000);
			this.owner.countDownTimer.start();
		} else {
			this.owner.sendCodeView.setTextColor(this.owner.getContext().getResources().getColor(R.color.font_white));
			this.owner.sendCodeView.setEnabled(true);
			this.owner.sendCodeView.setText("重新获取");
		}
	}

}
