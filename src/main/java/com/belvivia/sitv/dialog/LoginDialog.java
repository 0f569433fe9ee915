/*
 * A login dialog drawn over a blurred screenshot by BlurDialog. It takes a phone number and a
 * password, checks both locally, and posts them to the login endpoint. LoginResultCallback saves
 * the session and closes the dialog on success. The register and forgot-password links open a
 * RegisterDialog in mode 0 or 1. LoginDismissListener watches that dialog and either closes the
 * login after a successful registration or hands focus and the keyboard back to the phone field.
 * Hiding the keyboard is part of every dismiss.
 */
package com.belvivia.sitv.dialog;

import android.content.Context;
import android.content.DialogInterface;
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

public class LoginDialog extends BlurDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * These two fields are package-visible so that PhoneTextWatcher and LoginDismissListener can
     * reach them.
     */
    EditText phoneInput;
    ImageView clearPhoneButton;
    private EditText passwordInput;
    private CheckBox passwordVisibleCheckBox;
    private Button loginButton;
    private ImageView dismissButton;
    private TextView registerText;
    private TextView forgetPasswordText;
    /**
     * Field initializers run after the BlurDialog constructor, so getContext already returns the
     * dialog's context here.
     */
    private MessageDialog messageDialog = new MessageDialog(this.getContext());
    /**
     * This listener is attached to each RegisterDialog opened from this screen, not to the login
     * dialog itself.
     */
    private DialogInterface.OnDismissListener dismissListener = new LoginDismissListener(this);
    /**
     * The callback is shared by every login attempt from this dialog.
     */
    private ResultCallback loginCallback = new LoginResultCallback(this);

    public LoginDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void initContent()
    {
        // BlurDialog calls initContent from onCreate, so the layout is added to the blurred frame
        // before the views are looked up and wired.
        addContentView(R.layout.dialog_login);
        bindViews();
        bindListeners();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    protected void bindViews()
    {
        dismissButton = ((ImageView) findViewById(R.id.iv_dialog_login_dismiss));
        clearPhoneButton = ((ImageView) findViewById(R.id.iv_dialog_login_phone_cancel));
        passwordVisibleCheckBox = ((CheckBox) findViewById(R.id.cb_dialog_login_password_visible));
        forgetPasswordText = ((TextView) findViewById(R.id.tv_dialog_login_forget_password));
        registerText = ((TextView) findViewById(R.id.tv_dialog_login_register));
        loginButton = ((Button) findViewById(R.id.b_dialog_login_login));
        phoneInput = ((EditText) findViewById(R.id.et_dialog_login_phone));
        passwordInput = ((EditText) findViewById(R.id.et_dialog_login_password));
    }

    @Override
    public void dismiss()
    {
        InputMethodManager imm = (InputMethodManager)this.phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus, the phone input's token is used, so the keyboard is still hidden
        // before the window closes.
        View view = getWindow().getCurrentFocus() == null ? phoneInput : getWindow().getCurrentFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        super.dismiss();
    }

    protected void bindListeners()
    {
        dismissButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        passwordVisibleCheckBox.setOnCheckedChangeListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        // The phone field takes focus and the keyboard is requested as soon as the content is
        // built.
        phoneInput.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // When checked, the password is shown as plain text; when unchecked, it is masked again.
        // In both cases the cursor is then placed after the last character.
        if (isChecked)
        {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            Selection.setSelection(this.passwordInput.getText(), this.passwordInput.getText().toString().length());
        }
        else
        {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            Selection.setSelection(passwordInput.getText(), passwordInput.getText().toString().length());
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_dialog_login_phone_cancel:
                // Clearing the phone number keeps focus in the phone field so typing can start
                // again at once.
                phoneInput.setText("");
                phoneInput.requestFocus();
                break;
            case R.id.b_dialog_login_login:
                // The phone number is checked first. If both fields are invalid, only the phone
                // message appears and the phone field takes focus.
                if (!PhoneUtil.isPhoneNumber(phoneInput.getText().toString()))
                {
                    phoneInput.requestFocus();
                    messageDialog.setMessage("请输入正确的手机号");
                    messageDialog.show();
                }
                else if (StringUtil.isBlank(passwordInput.getText().toString()))
                {
                    // A password made only of whitespace counts as blank and is rejected here.
                    passwordInput.requestFocus();
                    messageDialog.setMessage("请输入密码");
                    messageDialog.show();
                }
                else
                {
                    RequestParams params = new RequestParams();
                    params.put("account", phoneInput.getText().toString());
                    params.put("password", passwordInput.getText().toString());
                    // The account and password are sent as the request parameters, and the reply
                    // is handled by loginCallback.
                    HttpTask.post(getContext(), ApiUrls.LOGIN, params, loginCallback);
                }
                break;
            case R.id.tv_dialog_login_forget_password:
                // Mode 1 is the forgot-password flow. LoginDismissListener reads the mode back to
                // choose its success message.
                RegisterDialog dialog = new RegisterDialog(getContext(), 1);
                dialog.setOnDismissListener(dismissListener);
                dialog.setKeepKeyboard(true);
                // Passing false skips taking and blurring a screenshot, so the register dialog
                // opens over the login dialog without a new blurred background.
                dialog.showDialog(false);
                break;
            case R.id.tv_dialog_login_register:
                RegisterDialog registerDialog = new RegisterDialog(getContext(), 0);
                registerDialog.setOnDismissListener(dismissListener);
                registerDialog.setKeepKeyboard(true);
                registerDialog.showDialog(false);
                break;
            case R.id.iv_dialog_login_dismiss:
                // This goes through the overridden dismiss, so the keyboard is hidden before the
                // window closes.
                dismiss();
                break;
        }
    }
}
