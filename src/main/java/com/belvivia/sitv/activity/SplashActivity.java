/*
 * A splash screen: it sets the splash layout, leaves initView empty, and from initListener starts
 * a new SplashLoadTask holding this activity.
 */
package com.belvivia.sitv.activity;

import android.os.Bundle;

import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseActivity;

/**
 * Sitv
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setContentView(R.layout.ac_splash);
    }

    @Override
    protected void initListener() {
        new SplashLoadTask(this).execute();
    }
}
