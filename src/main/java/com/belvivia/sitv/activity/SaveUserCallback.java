/*
 * Applies the server's reply after user info is saved: the parsed user replaces activity.userBean,
 * the nickname field and rounded avatar are refreshed, the new user becomes the activity's result
 * for the user center, and a success message is shown. A null reply or a released activity leaves
 * everything unchanged.
 */
package com.belvivia.sitv.activity;

import android.app.Activity;
import android.content.Intent;

import com.e.utils.DimenUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.model.UserBean;
import com.belvivia.sitv.dialog.AutoDismissDialog;
import com.belvivia.sitv.json.RequestParams;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.JsonUtils;

class SaveUserCallback implements ResultCallback {

    final UserInfoActivity activity;

    SaveUserCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RequestParams params) {
        if (params != null && !activity.isReleased()) {
            activity.userBean = JsonUtils.fromJson(params.toString(), UserBean.class);
            // Setting this text also fires UsernameTextWatcher; since the text now equals the
            // saved name, the save button turns inactive.
            activity.nicknameEdit.setText(activity.userBean.getUser());
            ImageLoaderUtil.loadRounded(activity, ApiUrls.buildUrl(activity.userBean.getIcon()),
                    activity.avatarView, DimenUtil.dpToPx(activity, 30.0f));
            Intent intent = new Intent(activity, UserCenterActivity.class);
            intent.putExtra("userBean", activity.userBean);
            activity.setResult(Activity.RESULT_OK, intent);
            AutoDismissDialog.showWithContent(activity, activity.getString(R.string.save_success));
        }
    }
}
