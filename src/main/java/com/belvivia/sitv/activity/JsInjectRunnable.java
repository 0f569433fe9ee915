/*
 * Runs a page script, posted by TargetWebViewClient 500 ms after a page finishes, that reports
 * full-screen events by navigating to rearrange: URLs, which
 * TargetWebViewClient.shouldOverrideUrlLoading turns into full-screen calls. The script marks each
 * video it hooks so a repeat injection adds no second ended listener.
 */
package com.belvivia.sitv.activity;

import android.annotation.TargetApi;
import android.os.Build;

class JsInjectRunnable implements Runnable {

    // 点击 v.qq.com 播放器的全屏按钮时通知页面切换全屏，也处理 iframe 中的文档
    private static final String JS_TO_INJECT = "(function() { var r = function(d) { var h; switch (d.location.hostname) { case 'v.qq.com': h = function(e) { if (e.target.nodeName.toLowerCase() == 'button' && e.target.parentNode.className.indexOf('tvp_fullscreen_button') >= 0) { var v = d.getElementsByTagName('video'); for (var k = 0; k < v.length; k ++) { if (!v[k]._r_e_f_) { v[k].addEventListener('ended', function() { d.location.href = 'rearrange:exitFullscreen'; }); v[k]._r_e_f_ = true; } } d.location.href = 'rearrange:toggleFullscreen'; } return false; }; break; default:    h = null; } if (h) { d.addEventListener('click', h, true); } var f = d.getElementsByTagName('iframe'); for (var i = 0; i < f.length; i ++) { var fd = f[i].contentDocument || f[i].contentWindow.document; if (fd) { r(fd); } } }; r(document); })();";

    final TargetWebViewClient client;

    JsInjectRunnable(TargetWebViewClient webViewClient) {
        client = webViewClient;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void run() {
        // Skipped if the activity was released during the delay.
        if (!client.activity.isReleased()) {
            // evaluateJavascript exists from KitKat on; older versions run the same script through
            // a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                client.activity.webView.evaluateJavascript(JS_TO_INJECT, null);
            } else {
                client.activity.webView.loadUrl("javascript:" + JS_TO_INJECT);
            }
        }
    }
}
