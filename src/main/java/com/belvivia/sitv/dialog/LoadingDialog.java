package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.belvivia.sitv.R;

/**
 * A spinning loading indicator that cannot be cancelled, with a static instance so callers can
 * show and hide it from anywhere by context. showLoading makes the instance if needed and shows
 * it, and show starts the rotation. hideLoading dismisses it, which stops the rotation, and drops
 * the instance so the next showLoading builds a new one.
 */
public class LoadingDialog extends Dialog
{
    private ImageView loadingImage;
    private Animation rotateAnimation;

    /**
     * Shared between showLoading and hideLoading. It stays set if the dialog is dismissed some
     * other way.
     */
    private static LoadingDialog instance;

    public LoadingDialog(Context context)
    {
        super(context, R.style.DialogTheme);
    }

    private void initAnimation()
    {
        // The image turns a full circle about its own centre, taking 1200 ms per turn, and repeats
        // forever from 0 each time.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setInterpolator(linearInterpolator);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    public static void showLoading(Context context)
    {
        // The context is used only when the instance is first created.
        if (instance == null)
        {
            instance = new LoadingDialog(context);
        }
        instance.show();
    }

    public static void hideLoading(Context context)
    {
        if (instance != null)
        {
            try
            {
                // An IllegalArgumentException from the dismiss is caught and ignored, and the
                // instance is still cleared afterwards.
                instance.dismiss();
            }
            catch (IllegalArgumentException e) {}
            instance = null;
        }
    }

    public void dismiss()
    {
        super.dismiss();
        // Clearing the animation stops the endless rotation once the dialog is closed.
        loadingImage.clearAnimation();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        loadingImage = ((ImageView)findViewById(R.id.iv_dialog_loading));
        // Back presses and outside taps cannot close the spinner, so only hideLoading or a direct
        // dismiss can.
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        initAnimation();
    }

    public void show()
    {
        super.show();
        // onCreate has run by the time super.show returns, so loadingImage and rotateAnimation are
        // set before the animation starts.
        this.loadingImage.startAnimation(this.rotateAnimation);
    }

    /**
     * A linear interpolator keeps the rotation at a steady speed with no easing at each turn.
     */
    static final Interpolator linearInterpolator = new LinearInterpolator();
}
