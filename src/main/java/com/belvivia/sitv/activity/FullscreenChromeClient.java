/*
 * Shows a page's full-screen video view by moving it into a separate video container and hiding
 * the normal layout, then swaps back on hide. Both containers are looked up once in the
 * constructor, so the activity's content view must already be set. customView and
 * customViewCallback hold the single active full-screen view between show and hide, and each of
 * the two calls sets the activity's full-screen mode to match.
 */
package com.belvivia.sitv.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.belvivia.sitv.R;

class FullscreenChromeClient extends WebChromeClient {

    final TargetActivity activity;

    @SuppressWarnings("deprecation")
    FullscreenChromeClient(TargetActivity activity) {
        this.activity = activity;
        nonVideoLayout = activity.findViewById(R.id.rl_ac_target_nonVideoLayout);
        videoLayout = (ViewGroup) activity.findViewById(R.id.rl_ac_target_videoLayout);
    }

    private View nonVideoLayout;
    private ViewGroup videoLayout;

    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        nonVideoLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.INVISIBLE);

        videoLayout.removeView(customView);
        customView = null;
        // The callback is notified and then dropped, so a later hide without a new show does not
        // notify it twice.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }

        activity.setFullscreen(false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The requested orientation is not used; this overload just forwards to the two-argument
        // one.
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // One custom view at a time: a second one is refused and told it is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        customViewCallback = callback;
        customView = view;
        customView.setBackgroundColor(Color.BLACK);

        videoLayout.addView(customView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        nonVideoLayout.setVisibility(View.INVISIBLE);

        activity.setFullscreen(true);
    }
}
