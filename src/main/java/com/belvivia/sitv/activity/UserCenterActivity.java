/*
 * User center screen that shows the avatar and nickname of the UserBean passed in the intent.
 * Clicks lead to the profile editor, cache clearing, logout confirmation and the about page. The
 * profile editor is started with request code 18; when it returns RESULT_OK, its bean replaces the
 * current one and the header is redrawn. Cache size is the summed length of all files under the
 * internal cache directory and, when present, the external one, and both directories are handed to
 * the clear action.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.utils.DimenUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.dialog.AutoDismissDialog;
import com.belvivia.sitv.dialog.ConfirmDialog;
import com.belvivia.sitv.model.UserBean;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;

import java.io.File;
import java.text.DecimalFormat;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView avatarView;
    private TextView nicknameView;
    private UserBean userBean;
    private TextView userInfoView;
    private TextView clearCacheView;
    private TextView aboutUsView;

    private Button exitButton;

    /**
     * A LogoutCallback bound to this activity, created along with it.
     */
    ResultCallback logoutCallback = new LogoutCallback(this);

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_ac_user_center_back);
        avatarView = (ImageView) findViewById(R.id.iv_ac_user_center_image);
        nicknameView = (TextView) findViewById(R.id.tv_ac_user_center_nickname);
        userInfoView = (TextView) findViewById(R.id.tv_ac_user_center_user_information);
        clearCacheView = (TextView) findViewById(R.id.tv_ac_user_center_clear_cache);
        aboutUsView = (TextView) findViewById(R.id.tv_ac_user_center_about_us);

        exitButton = (Button) findViewById(R.id.b_ac_user_center_exit_login);
    }

    @Override
    protected void initParams(Bundle parms) {
        // The layout must be set before initView, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.ac_user_center);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);

        // The intent must carry a UserBean under userBean. The avatar is drawn rounded using a 50
        // dp value converted to pixels.
        userBean = (UserBean)getIntent().getSerializableExtra("userBean");
        ImageLoaderUtil.loadRounded(this, ApiUrls.buildUrl(userBean.getIcon()), avatarView, DimenUtil.dpToPx(this, 50));
        nicknameView.setText(userBean.getUser());
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so that the closing screen slides out to the right over a
        // still one.
        overridePendingTransition(R.anim.stay_still, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 matches the request code used for UserInfoActivity in onClick, and data must carry
        // the updated bean.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            userBean = (UserBean)data.getSerializableExtra("userBean");
            ImageLoaderUtil.loadRounded(this, ApiUrls.buildUrl(userBean.getIcon()), avatarView, DimenUtil.dpToPx(this, 50));
            nicknameView.setText(userBean.getUser());
        }
    }

    @Override
    public void onClick(View v) {
        // A dialog is built for every click, but only the cache and logout cases fill it and show
        // it.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        switch (v.getId()) {
            case R.id.iv_ac_user_center_back:
                this.onBackPressed();
                break;
            case R.id.tv_ac_user_center_user_information:
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("userBean", userBean);
                startActivityForResult(intent, 18);
                overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                break;
            case R.id.tv_ac_user_center_clear_cache:
                File cacheDir = this.getCacheDir();
                final File externalCacheDir = getExternalCacheDir();
                double size = sizeOf(cacheDir);
                if (externalCacheDir != null) {
                    size += sizeOf(externalCacheDir);
                }

                // size holds whole bytes at this point, so this is true only for an empty cache of
                // 0 bytes.
                if (size < 0.01) {
                    AutoDismissDialog.showWithContent(this, "暂无缓存");
                } else {
                    // Converts bytes to mebibytes, and anything up to 0.01 shows as 0.01M.
                    // Examples: 5120 bytes is about 0.005 and shows as 0.01M; 3145728 bytes shows
                    // as 3.00M; large values get grouping, as in 1,234.50M.
                    size = size / 1024.0 / 1024.0;
                    String sizeText = (size <= 0.01) ? "0.01M" : new DecimalFormat("#,##0.00M").format(size);
                    dialog.setContentText("清除缓存：" + sizeText);
                    dialog.addCancelButton();
                    // externalCacheDir may be null here, as checked above.
                    dialog.addButton("清除", new ClearCacheClickListener(this, dialog, cacheDir, externalCacheDir));
                    dialog.show();
                }
                break;
            case R.id.b_ac_user_center_exit_login:
                dialog.setContentText("确认退出么？");
                dialog.addCancelButton();
                dialog.addButton("确认退出", new ConfirmClickListener(this, dialog));
                dialog.show();
                break;
            case R.id.tv_ac_user_center_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.stay_still);
                break;
        }
    }

    /**
     * Total length in bytes of a file, or of every file below a directory, summed by recursion.
     */
    private static long sizeOf(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            File[] children = dir.listFiles();
            for (File child : children) {
                result += sizeOf(child);
            }
            return result;
        } else {
            return dir.length();
        }
    }


    /**
     * Children are deleted first because File.delete fails on a non-empty directory. The directory
     * passed in is deleted too, not just emptied.
     */
    static void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }
}
