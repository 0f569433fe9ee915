/*
 * Switches the rearrange button's look as the sliding panel moves, and clears the activity's
 * panelBusy flag once the panel settles collapsed or expanded.
 */
package com.belvivia.sitv.activity;

import android.view.View;

import com.e.utils.DimenUtil;
import com.belvivia.sitv.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class HomePanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {

    final HomeActivity activity;

    HomePanelSlideListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // The left padding doubles as the current look: 0 means the rearrange icon, non-zero the
        // padded down arrow, so each look is set only once per crossing. Example: offsets 0.1 then
        // 0.3 switch to the arrow once; an offset of exactly 0.2 matches neither branch and
        // changes nothing.
        if (slideOffset < 0.2F && activity.rearrangeButton.getPaddingLeft() != 0) {
            activity.rearrangeButton.setPadding(0, 0, 0, 0);
            activity.rearrangeButton.setImageResource(R.drawable.icon_rearrange);
        } else if (slideOffset > 0.2 && activity.rearrangeButton.getPaddingLeft() == 0) {
            int padding = DimenUtil.dpToPx(activity, 18);
            activity.rearrangeButton.setPadding(padding, padding, padding, padding);
            activity.rearrangeButton.setImageResource(R.drawable.icon_down_arrow);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED
                || newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            activity.panelBusy = false;
        }
    }
}
