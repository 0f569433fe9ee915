/*
 * Shows a page in a WebView: the "web_url" extra is passed through ApiUrls.buildUrl and loaded,
 * with "web_title" in the header. initView must run before initListener, because initListener uses
 * the title and WebView fields, then configures settings and clients before calling loadUrl. The
 * fullscreen flag tracks the landscape, header-hidden state that setFullscreen switches. Back
 * press first walks WebView history. onPause and onResume switch JavaScript off and on and call
 * the WebView's own pause and resume by reflection. onDestroy detaches and destroys the WebView.
 */
package com.belvivia.sitv.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.sitv.R;
import com.belvivia.sitv.base.BaseActivity;
import com.belvivia.sitv.dialog.LoadingDialog;
import com.belvivia.sitv.net.ApiUrls;
import com.belvivia.sitv.util.CachePathUtil;

import java.lang.reflect.Method;

/**
 * 用于打开对应的链接的 WebView 页面
 */
public class TargetActivity extends BaseActivity {

    private boolean fullscreen = false;

    WebView webView;
    LoadingDialog loadingDialog;
    private TextView titleView;
    private RelativeLayout headBar;
    public LinearLayout contentContainer;


    /**
     * Kept as fields so onDestroy can remove exactly these instances from the WebView's message
     * queue.
     */
    Runnable showLoadingTask = new ShowDialogRunnable(this),
            dismissLoadingTask = new DismissDialogRunnable(this);

    void setFullscreen(boolean newValue) {
        // Acts only on an actual change; asking for the current state again does nothing.
        if (newValue && !fullscreen) {
            headBar.setVisibility(View.GONE);
            // Entering fullscreen hides the header, forces landscape, adds the fullscreen and
            // keep-screen-on window flags, and requests low-profile system bars from API 14 on.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 切换到全屏视图
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(lp);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                decorView.setSystemUiVisibility(uiOptions);
            }
            fullscreen = true;
        } else if (!newValue && fullscreen) {
            // Leaving fullscreen reverses each step: header shown, portrait forced, both flags
            // cleared, system bars visible.
            headBar.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 退出全屏视图
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            lp.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(lp);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            fullscreen = false;
        }
    }

    /**
     * Must run before loadUrl so the first page loads with these settings.
     */
    private void configureWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 启用javascript
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from Lollipop on, so older devices skip it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        // javascript应用可以打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用本地存储
        settings.setDomStorageEnabled(true);
        // 启用数据库
        settings.setDatabaseEnabled(true);
        // 设置数据库缓存路径
        settings.setDatabasePath(CachePathUtil.getCacheDir(this).getPath());
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 是否允许缩放
        settings.setSupportZoom(true);
        // 允许文件访问
        settings.setAllowFileAccess(true);
        // 启用应用缓存
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(CachePathUtil.getCacheDir(this).getPath());
        // The app cache limit is 1024*1024*10 = 10,485,760 bytes, i.e. 10 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 10);
    }

    final void toggleFullscreen() {
        setFullscreen(!fullscreen);
    }

    @Override
    protected void initView() {
        contentContainer = (LinearLayout) findViewById(R.id.ll_ac_webview_container);
        headBar = (RelativeLayout) findViewById(R.id.rl_ac_target_head);
        titleView = (TextView) findViewById(R.id.tv_ac_webview_title);
        webView = (WebView) findViewById(R.id.vewv_ac_target_webview);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        setContentView(R.layout.ac_target);
    }

    @Override
    protected void initListener() {
        String url = ApiUrls.buildUrl(getIntent().getStringExtra("web_url"));
        titleView.setText(getIntent().getStringExtra("web_title"));
        configureWebView();
        webView.setWebChromeClient(new FullscreenChromeClient(this));
        // 自定义客户端
        webView.setWebViewClient(new TargetWebViewClient(this));
        // The URL loaded is the built form of the extra, not the raw extra.
        webView.loadUrl(url);
    }

    @Override
    public void finish() {
        super.finish();
        // With "web_slide" set, the page slides out to the right; otherwise it uses the turn
        // animations, matching how openWeb opens it.
        if (getIntent() != null && getIntent().getBooleanExtra("web_slide", false)) {
            overridePendingTransition(R.anim.stay_still, R.anim.slide_out_right);
        } else {
            overridePendingTransition(R.anim.turn_in, R.anim.turn_out);
        }
    }

    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and closes the page only when no earlier
        // entry exists.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        // Pending show/dismiss tasks are dropped, and dismiss is then run directly so the loading
        // dialog is closed before the activity goes.
        webView.removeCallbacks(showLoadingTask);
        webView.removeCallbacks(dismissLoadingTask);
        dismissLoadingTask.run();
        super.onDestroy();
        // The WebView is removed from its parent after super.onDestroy and before destroy.
        ViewGroup parent = (ViewGroup) webView.getParent();
        parent.removeView(webView);
        webView.destroy();
    }

    public void onDismiss(View view) {
        finish();
    }

    /*
     * 当 onPause 时设置 setJavaScriptEnabled(false) 并且通过反射调用 WebView 的 onPause；
     * 当 onResume 时设置 setJavaScriptEnabled(true) 并且通过反射调用 WebView 的 onResume
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Any reflection or settings failure is swallowed so pausing never throws; onResume
            // mirrors this.
            try {
                webView.getSettings().setJavaScriptEnabled(false);
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                webView.getSettings().setJavaScriptEnabled(true);
                Method method = webView.getClass().getMethod("onResume");
                method.invoke(webView, (Object[]) null);
            } catch (Exception ignored) {
            }
        }
    }

}
