/*
 * Holds the splash screen for about one second off the UI thread, then opens the next screen: the
 * guide when the app's version code is higher than the stored one, otherwise home. The stored
 * version is updated when the guide is chosen, so the guide appears once per upgrade, and the
 * splash finishes with a fade.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvivia.sitv.R;
import com.belvivia.sitv.util.AppInfo;
import com.belvivia.sitv.util.SessionStore;

class SplashLoadTask extends AsyncTask<Void, Void, Integer> {

    final SplashActivity activity;

    SplashLoadTask(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行加载任务
     *
     * @param params 无参数
     * @return Integer
     */
    @Override
    protected Integer doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        // elapsed is taken right after startTime, so it is near 0 and the sleep lasts almost the
        // full 1000 ms.
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 1000) {
            try {
                Thread.sleep(1000 - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // This flag only reaches openNextScreen, which does not branch on it.
        return 1;
    }

    @Override
    protected void onPostExecute(Integer flag) {
        openNextScreen(flag);
    }

    /**
     * 打开下一个页面，版本号更新后先进入新手引导页
     */
    protected void openNextScreen(Integer flag) {
        super.onPostExecute(flag);
        int localVersionCode = SessionStore.getInt(activity, "versionCode");
        int newVersionCode = AppInfo.getVersionCode(activity);
        Intent intent;
        if (newVersionCode > localVersionCode) {
            intent = new Intent(activity, GuidanceActivity.class);
            // 写入最新版本号
            SessionStore.putInt(activity, "versionCode", newVersionCode);
        } else {
            intent = new Intent(activity, HomeActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
