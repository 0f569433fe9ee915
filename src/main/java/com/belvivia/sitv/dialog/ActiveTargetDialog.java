/*
 * Builds a promotion popup that shows an image with rounded corners, a name and a browse count,
 * and drops its content in from above with a bounce each time it is shown. The constructor
 * inflates the layout and binds the data at once, so the views are ready before show is called.
 * The close icon dismisses the dialog through ActiveTargetDismissListener, and taps on the shadow
 * card go to whatever listener setClickListener supplied.
 */
package com.belvivia.sitv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.utils.DimenUtil;
import com.e.utils.image.ImageLoaderUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.view.ShadowLayout;

public class ActiveTargetDialog extends Dialog
{
    private String imageUrl;
    private String name;
    private String browseNumber;
    private Context context;
    private ImageView imageView;
    private TextView nameText;
    private TextView browseCountText;
    private View.OnClickListener clickListener;
    private ImageView dismissButton;
    private ShadowLayout shadowLayout;
    private View contentLayout;

    /**
     * 初始化
     *
     * @param context
     * @param imageUrl      活动推广图片地址
     * @param name          活动名称
     * @param browseNumber  浏览量
     */
    public ActiveTargetDialog(Context context, String imageUrl, String name, String browseNumber)
    {
        // The blur style is the same one BlurDialog uses, and it gives this popup its window
        // appearance.
        super(context, R.style.BlurDialog);
        this.imageUrl = imageUrl;
        this.name = name;
        this.browseNumber = browseNumber;
        this.context = context;
        // The content is set in the constructor rather than in onCreate, so initViews and bindData
        // can find the views at once and setClickListener can reach shadowLayout before the dialog
        // is ever shown.
        setContentView(R.layout.dialog_active_target);
        initViews();
        bindData();
    }

    private void initViews()
    {
        imageView = (ImageView) findViewById(R.id.iv_dialog_active_target_image);
        nameText = (TextView) findViewById(R.id.tv_dialog_active_target_name);
        browseCountText = (TextView) findViewById(R.id.tv_dialog_active_target_browse_number);
        dismissButton = (ImageView) findViewById(R.id.iv_dialog_active_target_dismiss);
        shadowLayout = (ShadowLayout) findViewById(R.id.sl_dialog_active_target);
        contentLayout = findViewById(R.id.ll_dialog_active_target);
    }

    private void bindData()
    {
        // This applies the listener stored at this point. A listener supplied later is attached by
        // setClickListener itself.
        shadowLayout.setOnClickListener(clickListener);
        // The corner radius is 15 dp, converted to pixels for the current screen density.
        ImageLoaderUtil.loadRoundedCorners(context, imageUrl, imageView, DimenUtil.dpToPx(context, 15.0F));

        // A null name or count leaves the text the layout already has in place.
        if(name != null)
        {
            nameText.setText(name);
        }

        if(browseNumber != null)
        {
            browseCountText.setText(browseNumber);
        }

        dismissButton.setOnClickListener(new ActiveTargetDismissListener(this));
    }

    public void playAnimation()
    {
        // The Y offset goes from -1 times the view's own height to 0. For example, a 400 px tall
        // content view starts 400 px above its place and slides down to rest there over 1000 ms.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(1000);
        // 使用插补器
        AnimationSet animationSet = new AnimationSet(true);
        // Because the set was built with shareInterpolator true, the bounce applies to the
        // translation it holds, so the content overshoots and settles at the end.
        animationSet.setInterpolator(new BounceInterpolator());
        animationSet.addAnimation(anim);

        contentLayout.startAnimation(animationSet);
    }

    /**
     * The listener is kept in the field and also attached right away, so it takes effect whether
     * it is set before or after construction finishes.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        this.clickListener = clickListener;

        if(shadowLayout != null)
        {
            shadowLayout.setOnClickListener(clickListener);
        }
    }

    @Override
    public void show()
    {
        // The window must be showing before the animation starts, or the drop-in would not be
        // seen.
        super.show();
        playAnimation();
    }
}
