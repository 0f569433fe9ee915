/*
 * Profile editing screen that fills the nickname, account and avatar from the UserBean in the
 * intent. The user can pick a new avatar from a bottom popup, clear or edit the nickname, save, or
 * open a password dialog. Avatar choices go through PhotoPicker, and the result arrives in
 * onActivityResult, which stores the image as Base64, shows a rounded preview and makes the save
 * button clickable. Saving posts the nickname, the stored image and a fixed file name to
 * ApiUrls.USER with saveCallback. Popup item clicks share this activity's onClick with the
 * screen's own views.
 */
package com.belvivia.sitv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e.utils.DimenUtil;
import com.e.utils.image.BitmapCorners;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.dialog.MessageDialog;
import com.belvivia.sitv.dialog.RegisterDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.util.ImageUtils;
import com.belvivia.sitv.util.PhotoPicker;
import com.belvivia.sitv.model.UserBean;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.HttpTask;
import com.belvivia.sitv.net.ResultCallback;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RelativeLayout imageSetLayout;
    /**
     * These fields are package-private, unlike the other views, so other classes in this package
     * can reach them.
     */
    ImageView avatarView;
    EditText nicknameEdit;
    ImageView clearButton;
    private TextView phoneText;
    private LinearLayout container;
    private TextView modifyPasswordView;
    Button saveButton;

    UserBean userBean;

    private PopupWindow photoPopup;

    /**
     * Null until a photo is picked; save sends whatever this field holds at that moment.
     */
    private String avatarBase64;

    private ResultCallback saveCallback = new SaveUserCallback(this);

    /**
     * onActivityResult hands every result to this picker and gets back a bitmap or null.
     */
    private PhotoPicker photoPicker = new PhotoPicker(this);
    private DialogInterface.OnDismissListener passwordDialogDismissListener = new DialogDismissListener(this);

    private void initPhotoPopup() {
        // Inflated with no parent, so the width and height given to the PopupWindow size its
        // content.
        View view = this.getLayoutInflater().inflate(R.layout.pw_selet_pictrue, null);
        photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable, so the popup takes key and back events while it is shown.
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);
        // The popup gets a transparent background so that outside touches can dismiss it.
        photoPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        photoPopup.setAnimationStyle(R.style.SelectPhotoPopupWindow);

        photoPopup.setOnDismissListener(new PopupDismissListener(this));

        // 设置PopupWindow的View点击事件
        TextView takePhotoText = (TextView) view.findViewById(R.id.tv_pw_select_picture_take_photo);
        TextView photoAlbumText = (TextView) view.findViewById(R.id.tv_pw_select_picture_photo_album);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_pw_select_picture_cancel);

        // All three items use this activity's onClick, which dismisses the popup after each one.
        takePhotoText.setOnClickListener(this);
        photoAlbumText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_ac_user_information_back);
        imageSetLayout = (RelativeLayout) findViewById(R.id.rl_ac_user_information_image_set);
        nicknameEdit = (EditText) findViewById(R.id.et_ac_user_information_nickname);
        clearButton = (ImageView) findViewById(R.id.iv_ac_user_information_cancel_print);
        phoneText = (TextView) findViewById(R.id.tv_ac_user_information_bind_phone);
        saveButton = (Button) findViewById(R.id.b_ac_user_information_save);
        avatarView = (ImageView) findViewById(R.id.iv_ac_user_information_head_portrait);
        container = (LinearLayout) findViewById(R.id.ll_ac_user_information_container);
        modifyPasswordView = (TextView) findViewById(R.id.tv_ac_user_information_modify_password);

    }

    /**
     * Sets the whole window's alpha, where 1 is opaque; 0.8 is used to dim the screen while the
     * photo popup is shown.
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initParams(Bundle parms) {
        // Must run before initView, whose findViewById calls need this layout.
        setContentView(R.layout.ac_user_infomation);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        imageSetLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // This comes after setOnClickListener, which marks a view clickable; in the reverse order,
        // the button would start out clickable.
        saveButton.setClickable(false);
        container.setOnClickListener(this);
        modifyPasswordView.setOnClickListener(this);
        // The popup is built here so that it exists before any click can show it.
        initPhotoPopup();

        // The bean must be present in the intent, since the lines below read it directly.
        userBean = (UserBean)getIntent().getSerializableExtra("userBean");


        ImageLoaderUtil.loadRounded(this, ApiUrls.buildUrl(userBean.getIcon()), avatarView, DimenUtil.dpToPx(this, 30));

        phoneText.setText(userBean.getAccount());
        nicknameEdit.setText(userBean.getUser());

        // These listeners are added after setText, so the initial nickname never reaches the text
        // watcher.
        nicknameEdit.setOnFocusChangeListener(new UsernameFocusListener(this));
        nicknameEdit.addTextChangedListener(new UsernameTextWatcher(this));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_still, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null when the result is not a usable image, in which case nothing changes.
        Bitmap avatar = photoPicker.handleResult(requestCode, resultCode, data);
        if (avatar != null) {
            avatarBase64 = ImageUtils.toBase64(avatar);

            // The bitmap is scaled to a square whose side is twice the corner radius. At 2x
            // density, for example, the radius is 60 px and the bitmap is 120 by 120.
            int cornerRadius = DimenUtil.dpToPx(this, 30);
            Bitmap scaled = Bitmap.createScaledBitmap(avatar, cornerRadius * 2, cornerRadius * 2, true);
            Bitmap rounded = BitmapCorners.clipCorners(347120, scaled, cornerRadius);
            avatarView.setImageBitmap(rounded);
            saveButton.setBackgroundResource(R.drawable.shape_b_login); //设置保存按钮背景图片
            // A newly picked image is what enables saving here.
            saveButton.setClickable(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ac_user_information_back:
                onBackPressed();
                break;
            case R.id.rl_ac_user_information_image_set:
                //点击设置图像
                setBackgroundAlpha(0.8f);
                photoPopup.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_ac_user_information_cancel_print:
                //清除编辑框内容
                nicknameEdit.setText("");
                break;
            case R.id.tv_pw_select_picture_take_photo:
                //拍照
                photoPicker.takePhoto();
                photoPopup.dismiss();
                break;
            case R.id.tv_pw_select_picture_photo_album:
                //从相册选择
                photoPicker.pickFromAlbum();
                photoPopup.dismiss();
                break;
            case R.id.tv_pw_select_picture_cancel:
                //取消
                photoPopup.dismiss();
                break;
            case R.id.b_ac_user_information_save: {
                //保存
                String username = nicknameEdit.getText().toString();
                // String.length counts UTF-16 units: 15 is accepted, while 16 shows the message
                // and sends nothing.
                if (username.length() > 15) {
                    MessageDialog dialog = new MessageDialog(this);
                    dialog.setMessage("昵称请不要超过15个字符");
                    dialog.show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("name", username);
                    params.put("icon", avatarBase64);
                    // The file name is always the fixed 1.jpg.
                    params.put("file", "1.jpg");
                    HttpTask.post(this, ApiUrls.USER, params, saveCallback);
                }
                break;
            }
            case R.id.ll_ac_user_information_container: {
                // Any focused view supplies the window token, and nicknameEdit stands in when
                // nothing has focus.
                View currentFocus = this.getWindow().getCurrentFocus();
                if (currentFocus == null) {
                    currentFocus = nicknameEdit;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                nicknameEdit.clearFocus();
                // Tapping the background also ends nickname editing and hides its clear button.
                clearButton.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_ac_user_information_modify_password: {
                // The dialog is prefilled with the bound account, and passwordDialogDismissListener
                // runs when it closes.
                RegisterDialog dialog = new RegisterDialog(this, 1);
                dialog.setOnDismissListener(passwordDialogDismissListener);
                dialog.setPresetPhone(userBean.getAccount());
                dialog.show();
                break;
            }

        }
    }

}
