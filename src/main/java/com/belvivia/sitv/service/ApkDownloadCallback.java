/*
 * Drives one notification through an APK download for ApkService. The constructor stores a
 * notification manager and a builder in the service, and the overloads of a start, update, finish
 * or fail that notification. Finishing opens the system installer for the file, and both end paths
 * stop the service.
 */
package com.belvivia.sitv.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * ApkService's download callback: a progress notification while the APK downloads, the install
 * screen for it when done, a failed notice otherwise. The service stops itself at the end.
 */
class ApkDownloadCallback extends com.f.a.d<File> {

	/**
	 * One fixed id, so each update replaces the same notification and cancel removes it.
	 */
	private static final int	NOTIFICATION_ID = 1;

	final ApkService			service;

	ApkDownloadCallback(ApkService service) {
		this.service = service;
		service.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		service.notificationBuilder = new NotificationCompat.Builder(service);
	}

	private void notifyProgress() {
		this.service.notificationManager.notify(NOTIFICATION_ID, this.service.notificationBuilder.build());
	}

	@Override
	public void a() {
		this.service.notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle("SiTV 新版本下载中")
				.setContentText(this.service.formatPercent(0, 1))
				.setProgress(100, 0, false)
				.setOngoing(true);
		this.notifyProgress();
	}

	@Override
	public void a(long total, long current) {
		// A total of 0 or less is skipped, which also avoids dividing by zero; for example,
		// 1,000,000 of 4,000,000 bytes gives 25.
		if (total > 0) {
			this.service.notificationBuilder.setProgress(100, (int) (current * 100 / total), false)
					.setContentText(this.service.formatPercent((int) current, (int) total));
			this.notifyProgress();
		}
	}

	@Override
	public void a(File result) {
		this.service.notificationManager.cancel(NOTIFICATION_ID);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(result), "application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.service.startActivity(intent);
		this.service.stopSelf();
	}

	@Override
	public void a(Throwable error, String message) {
		this.service.notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle("SiTV 新版本下载失败")
				.setContentText(message)
				.setProgress(0, 0, false)
				.setOngoing(false);
		this.notifyProgress();
		this.service.stopSelf();
	}

}
