/*
 * Shows the app's version on an about screen and offers two buttons that both fetch the same
 * version endpoint, one routed to an update-log callback and one to an update-check callback. The
 * layout is set in initParams, and initView finds views in it, so initParams must run first.
 * initListener then wires the clicks and fills in the version label.
 */
package com.belvivia.sitv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.net.ApiClient;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.net.ResultCallback;
import com.belvivia.sitv.util.AppInfo;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private Button updateLogButton;
	private Button checkVersionButton;
	private TextView versionText;

	/**
	 * The client and both callbacks are built when the activity is constructed, so they exist
	 * before any click can reach showUpdateLog or checkNewVersion.
	 */
	private ApiClient requestHelper = new ApiClient(this);
	private ResultCallback checkVersionCallback = new UpdateCheckCallback(this);
	private ResultCallback updateLogCallback = new UpdateLogCallback(this);

	private void showUpdateLog() {
		// Requests the same URL as checkNewVersion; only the callback decides whether the result
		// is shown as a log or treated as an update check.
		requestHelper.get(ApiUrls.VERSION, updateLogCallback);
	}

	private void checkNewVersion() {
		requestHelper.get(ApiUrls.VERSION, checkVersionCallback);
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_ac_about_us_back);
		updateLogButton = (Button) findViewById(R.id.b_ac_about_us_update_log);
		checkVersionButton = (Button) findViewById(R.id.b_ac_about_us_check_new_version);
		versionText = (TextView) findViewById(R.id.tv_ac_about_us_version_name);
	}

	@Override
	protected void initParams(Bundle params) {
		setContentView(R.layout.ac_about_us);
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		updateLogButton.setOnClickListener(this);
		checkVersionButton.setOnClickListener(this);

		final String version = AppInfo.getVersionName(this);
		// When AppInfo gives no version name, the label falls back to the fixed text instead of
		// showing a null.
		if (version != null) {
			versionText.setText("版本 " + version);
		} else {
			versionText.setText("版本 1.1.0");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so this exit animation replaces the default one: the screen
		// slides out to the right while the screen below stays still.
		overridePendingTransition(R.anim.stay_still, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_ac_about_us_back: {
				onBackPressed();
				break;
			}
			case R.id.b_ac_about_us_update_log: {
				showUpdateLog();
				break;
			}
			case R.id.b_ac_about_us_check_new_version: {
				checkNewVersion();
				break;
			}
		}
	}

}
