package com.belvivia.sitv.dialog;

import android.os.CountDownTimer;

import com.belvivia.sitv.R;

class CodeCountDownTimer extends CountDownTimer {

	final VerifyCodeCallback	owner;

	CodeCountDownTimer(VerifyCodeCallback codeCallback, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = codeCallback;
	}

	@Override
	public void onFinish() {
		this.owner.owner.sendCodeView.setTextColor(this.owner.owner.getContext().getResources().getColor(R.color.font_white));
		this.owner.owner.sendCodeView.setEnabled(true);
		this.owner.owner.sendCodeView.setText("重新获取");
		this.owner.owner.countDownTimer = null;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		this.owner.owner.sendCodeView.setText((millisUntilFinished / 1000) + "秒后重新发送");
	}

}
