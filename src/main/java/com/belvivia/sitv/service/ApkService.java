/*
 * Starts a download whenever the service is started with a non-blank "apk_url" extra, saving it as
 * SiTV.apk in a download directory that onCreate chooses and creates. onCreate must therefore run
 * before any start request builds the save path. The directory sits under external storage when
 * that is mounted and under the app's files directory otherwise. The transfer is handed to a_2's
 * method a, together with an ApkDownloadCallback that receives this service.
 */
package com.belvivia.sitv.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.e.utils.StringUtil;
import com.f.a.a_2;
import com.f.a.c.c;

import java.io.File;
import java.text.DecimalFormat;

public class ApkService extends Service {

	NotificationCompat.Builder notificationBuilder;

	private final int bufferSize = 64 * 1024;

	NotificationManager notificationManager = null;
	/**
	 * Once initDownloadDir has run, downloadDir always ends with a slash, so appending a file name
	 * gives a path inside the directory.
	 */
	private String apkUrl = "", downloadDir = "";
	private c<File> downloadFuture;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initDownloadDir();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		// A sticky restart after the process was killed passes no intent.
		apkUrl = intent == null ? null : intent.getStringExtra("apk_url");
		if (!StringUtil.isBlank(apkUrl)) {
			startDownload(apkUrl, downloadDir + "SiTV.apk");
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void initDownloadDir() {
		if (isExternalStorageMounted()) {
			downloadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/SiTV/download/";
		} else {
			downloadDir = getApplicationContext().getFilesDir()
					.getAbsolutePath() + "/SiTV/download/";
		}

		File file = new File(downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void startDownload(String url, String savePath) {
		a_2 httpUtils = new a_2();
		downloadFuture = httpUtils.a(url, savePath, true, true,
				new ApkDownloadCallback(this));
	}

	String formatPercent(int current, int total) {
		DecimalFormat df = new DecimalFormat("0.00%");

		// The division is done in doubles, so it does not truncate; the "0.00%" pattern scales by
		// 100, so 512 of 2048 gives 0.25 and formats as "25.00%".
		double percent = (double) current / total;
		return df.format(percent);
	}

	/**
	 * 判断外部存储空间是否存在
	 */
	private boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
