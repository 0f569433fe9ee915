/*
 * Handles a tap on a Home banner. It looks the banner up in HomeActivity.bannerItems by its index,
 * then either opens its link as a web page, at once or after a sid check through
 * BannerSidCallback, or opens its result path in ResultActivity.
 */
package com.belvivia.sitv.activity;

import android.content.Intent;

import com.e.utils.StringUtil;
import com.belvivia.sitv.R;
import com.belvivia.sitv.model.AudioBean;
import com.belvivia.sitv.net.ApiUrls;

/**
 * Banner click handler. The argument to a is an index into bannerItems.
 */
class BannerClickListener implements com.yyydjk.library.h {

    final HomeActivity activity;

    BannerClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int i) {
        // The index must lie within bannerItems, or get throws.
        AudioBean bean = activity.bannerItems.get(i);
        String link = bean.getLink();
        String result = bean.getResult();
        // A non-blank link opens as a web page. Otherwise the result path is expanded and shown in
        // ResultActivity.
        if (!StringUtil.isBlank(link)) {
            if (!bean.isRequiresSid()) {
                // The fourth argument is true for banner links, unlike feed items.
                activity.openWebPage(link, bean.getName(), false, true);
            } else {
                // Reads the same item again, so this name equals bean.getName().
                String name = activity.bannerItems.get(i).getName();
                // Sid-protected banners open only after the sid request succeeds.
                activity.requestHelper.requireLogin(new BannerSidCallback(this, link, name));
            }
        } else {
            // Without a link, the result path is the only target; the extra key audioAddress is
            // the same one AudioViewListener sends.
            String audioAddress = ApiUrls.buildUrl(result);
            Intent intent = new Intent(activity, ResultActivity.class);
            intent.putExtra("audioAddress", audioAddress);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
