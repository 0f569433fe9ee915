/*
 * A phone-number registration dialog that a non-zero mode turns into a second flow, which can lock
 * a preset phone number. The send-code link and the submit button each check the fields in order
 * and then post to the register URL through HttpTask. VerifyCodeCallback and RegisterCallback
 * receive the replies and write back into the package-visible sendCodeView, countDownTimer and
 * registered fields. A CodeCountDownTimer started by VerifyCodeCallback drives the send-code view
 * until it finishes or onStop cancels it.
 */
package com.belvivia.sitv.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.utils.PhoneUtil;
import com.e.utils.StringUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.HttpTask;
import com.belvivia.sitv.net.ResultCallback;

public class RegisterDialog extends BlurDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView								dismissButton;
	private EditText								phoneInput;
	/**
	 * Set to true by RegisterCallback when the server returns a sid, so callers can read it after
	 * the dialog closes.
	 */
	public boolean									registered = false;
	ImageView										phoneClearButton;
	private EditText								passwordInput;
	private CheckBox								passwordCheckBox;
	private Button									submitButton;
	private EditText								codeInput;
	/**
	 * Package-visible because VerifyCodeCallback and CodeCountDownTimer change its text, colour
	 * and enabled state.
	 */
	TextView										sendCodeView;
	private String									presetPhone;
	private boolean									keepKeyboard = false;

	MessageDialog									tipDialog = new MessageDialog(this.getContext());
	/**
	 * Holds the running resend countdown, or null when none is running. VerifyCodeCallback
	 * replaces it, and CodeCountDownTimer.onFinish and onStop clear it.
	 */
	CountDownTimer									countDownTimer = null;
	/**
	 * 0 selects the register label. Any other value selects the modification label and lets
	 * setupListeners lock a preset phone number.
	 */
	public int										mode;
	/**
	 * Each callback keeps this dialog as its owner, so replies update this instance.
	 */
	private ResultCallback							registerCallback = new RegisterCallback(this);
	private ResultCallback							sendCodeCallback = new VerifyCodeCallback(this);

	public RegisterDialog(Context context) {
		super(context);
	}

	public RegisterDialog(Context context, int mode) {
		this(context);
		this.mode = mode;
		// Keeps the keyboard visible and resizes the window around it while the inputs are in use.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected void initContent() {
		this.addContentView(R.layout.dialog_register);

		// Views must be bound before setupListeners, which uses every one of them.
		this.bindViews();
		this.setupListeners();
	}

	/**
	 * Blank values are ignored and any earlier preset is kept. setupListeners reads the field when
	 * it runs, so a later call does not change the views.
	 */
	public void setPresetPhone(String preset) {
		if (!StringUtil.isBlank(preset)) {
			presetPhone = preset;
		}
	}

	public void setKeepKeyboard(boolean keep) {
		keepKeyboard = keep;
	}

	protected void bindViews() {
		this.dismissButton = (ImageView) this.findViewById(R.id.iv_dialog_register_dismiss);
		this.phoneClearButton = (ImageView) this.findViewById(R.id.iv_dialog_register_phone_cancel);
		this.passwordCheckBox = (CheckBox) this.findViewById(R.id.cb_dialog_register_password_visible);
		this.submitButton = (Button) this.findViewById(R.id.b_dialog_register);
		this.phoneInput = (EditText) this.findViewById(R.id.et_dialog_register_phone);
		this.passwordInput = (EditText) this.findViewById(R.id.et_dialog_register_password);
		this.codeInput = (EditText) this.findViewById(R.id.et_dialog_register_verification);
		this.sendCodeView = (TextView) this.findViewById(R.id.tv_dialog_register_verification);
	}

	@Override
	public void dismiss() {
		// Unless keepKeyboard is set, the keyboard is hidden with the focused view's window token,
		// or the phone input's token when nothing has focus. This happens before super.dismiss().
		if (!keepKeyboard) {
			InputMethodManager imm = (InputMethodManager) this.phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			View focusedView = this.getWindow().getCurrentFocus();
	    	imm.hideSoftInputFromWindow((focusedView == null ? this.phoneInput : focusedView).getWindowToken(),0);
		}

		super.dismiss();
	}

	protected void setupListeners() {
		// In a non-zero mode with a preset phone, the number is filled in, the phone field is
		// disabled and the password field takes focus. The phone field takes focus only when no
		// preset was given.
		if (this.mode == 0) {
			this.submitButton.setText(R.string.register);
		} else {
			this.submitButton.setText(R.string.modification_verification);
			if (!StringUtil.isBlank(presetPhone)) {
				this.phoneInput.setText(presetPhone);
				this.phoneInput.setEnabled(false);
				this.passwordInput.setFocusable(true);
				this.passwordInput.setFocusableInTouchMode(true);
				this.passwordInput.requestFocus();
			}
		}
		this.dismissButton.setOnClickListener(this);
		this.phoneClearButton.setOnClickListener(this);
		this.passwordCheckBox.setOnCheckedChangeListener(this);
		this.submitButton.setOnClickListener(this);
		this.sendCodeView.setOnClickListener(this);
		this.phoneInput.addTextChangedListener(new PhoneInputWatcher(this));
		if (StringUtil.isBlank(presetPhone)) {
			this.phoneInput.setFocusable(true);
			this.phoneInput.setFocusableInTouchMode(true);
			this.phoneInput.requestFocus();
		}

		((InputMethodManager) this.phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.phoneInput, 0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// After the transformation is swapped, both branches put the cursor at the end of the
		// password text.
		if (isChecked) {
			this.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			Selection.setSelection(this.passwordInput.getText(), this.passwordInput.getText().toString().length());
		} else {
			this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			Selection.setSelection(this.passwordInput.getText(), this.passwordInput.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_dialog_register_dismiss:
			this.dismiss();
			break;
		case R.id.iv_dialog_register_phone_cancel:
			this.phoneInput.setText("");
			this.phoneInput.requestFocus();
			break;
		case R.id.tv_dialog_register_verification:
			// Phone is checked before password. The first field that fails gets focus, and its tip
			// is the only one shown for this click.
			if (!PhoneUtil.isPhoneNumber(phoneInput.getText().toString())) {
				this.phoneInput.requestFocus();
				this.tipDialog.setMessage("请输入正确的手机号");
				this.tipDialog.show();
			} else if (StringUtil.isBlank(this.passwordInput.getText().toString())) {
				this.passwordInput.requestFocus();
				this.tipDialog.setMessage("请输入密码");
				this.tipDialog.show();
			} else {
				// Disabling the view blocks repeat sends until VerifyCodeCallback either restores
				// it or starts the countdown. Only the account is posted here.
				this.sendCodeView.setText("发送中...");
				this.sendCodeView.setTextColor(this.getContext().getResources().getColor(R.color.font_gray));
				this.sendCodeView.setEnabled(false);
				RequestParams params = new RequestParams();
				params.put("account", this.phoneInput.getText().toString());
				HttpTask.post(this.getContext(), ApiUrls.REGISTER, params, this.sendCodeCallback);
			}
			break;
		case R.id.b_dialog_register:
			// Checks phone, then password, then code, and stops at the first failure.
			if (!PhoneUtil.isPhoneNumber(this.phoneInput.getText().toString())) {
				this.phoneInput.requestFocus();
				this.tipDialog.setMessage("请输入正确的手机号");
				this.tipDialog.show();
			} else if (StringUtil.isBlank(this.passwordInput.getText().toString())) {
				this.passwordInput.requestFocus();
				this.tipDialog.setMessage("请输入密码");
				this.tipDialog.show();
			} else if (StringUtil.isBlank(this.codeInput.getText().toString())) {
				this.codeInput.requestFocus();
				this.tipDialog.setMessage("请输入验证码");
				this.tipDialog.show();
			} else {
				// The reply goes to RegisterCallback, which stores the sid and closes the dialog.
				RequestParams params = new RequestParams();
				params.put("account", this.phoneInput.getText().toString());
				params.put("password", this.passwordInput.getText().toString());
				params.put("code", this.codeInput.getText().toString());
				HttpTask.post(this.getContext(), ApiUrls.REGISTER, params, this.registerCallback);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Cancelling stops onTick and onFinish from writing to the send-code view after the dialog
		// stops. Nulling the field lets the next successful send create a fresh timer.
		if (this.countDownTimer != null) {
			this.countDownTimer.cancel();
			this.countDownTimer = null;
		}

		super.onStop();
	}

}
