/*
 * Page start posts the activity's showLoadingTask and dismissLoadingTask on the web view; page
 * finish or error cancels both and runs the dismiss at once. After a finished http or https page,
 * JsInjectRunnable adds the full-screen script, whose rearrange: URLs come back through
 * shouldOverrideUrlLoading here.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Drives the loading dialog's timers, shows an error page, and routes custom and external URL
 * schemes.
 */
class TargetWebViewClient extends WebViewClient {

    final TargetActivity activity;

    TargetWebViewClient(TargetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Both pending tasks are cancelled before dismissLoadingTask runs directly. This keeps it
        // from running a second time when its 10 s timeout fires.
        activity.webView.removeCallbacks(activity.showLoadingTask);
        activity.webView.removeCallbacks(activity.dismissLoadingTask);
        activity.dismissLoadingTask.run();
        // Only http and https pages get the script; about:blank, data: and similar loads are
        // skipped.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // 延时注入处理全屏按钮的脚本
            activity.webView.postDelayed(new JsInjectRunnable(this), 500);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // about:blank starts no timers. For other pages, dismissLoadingTask also acts as a 10 s
        // timeout if the page never finishes.
        if (!"about:blank".equals(url)) {
            // Example: a page that finishes in 300 ms never shows the dialog, since both tasks are
            // removed before the 500 ms mark; one taking 3 s shows it from 500 ms until 3 s.
            activity.webView.postDelayed(activity.showLoadingTask, 500);
            activity.webView.postDelayed(activity.dismissLoadingTask, 10000);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // 停止加载流程
        activity.webView.removeCallbacks(activity.showLoadingTask);
        activity.webView.removeCallbacks(activity.dismissLoadingTask);
        activity.dismissLoadingTask.run();
        // 展示错误页
        activity.webView.loadDataWithBaseURL(failingUrl,
                "<!DOCTYPE html>\n" +
                        "<html>" +
                        "<head>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />" +
                        "</head>" +
                        "<body style=\"width:100%; height:100%; margin:0; padding:0; background-color:#434343; overflow:hidden;\">" +
                        "<div style=\"padding-top:15%; font-size:larger; font-family:sans-serif; text-align:center; color:white;\">" +
                        "错误：网络故障" +
                        "</div>" +
                        "</body>" +
                        "</html>", "text/html", "UTF-8", failingUrl
        );
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // true means the app handled the URL and the web view does not load it; only the
        // web-loadable schemes defer to the superclass.
        boolean flag = true;
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:") ||
                url.startsWith("data:") || url.startsWith("blob:") || "about:blank".equals(url)) {
            flag = super.shouldOverrideUrlLoading(view, url);
        } else if ("rearrange:toggleFullscreen".equalsIgnoreCase(url)) {
            activity.toggleFullscreen();
        } else if ("rearrange:exitFullscreen".equalsIgnoreCase(url)) {
            activity.setFullscreen(false);
        } else {
            // Any other scheme goes to an external app only if one resolves; otherwise the URL is
            // dropped, and if starting it throws, only a warning is logged.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Log.w(TargetActivity.class.getSimpleName(), "Unable to open: " + url);
                }
            }
        }
        return flag;
    }
}
