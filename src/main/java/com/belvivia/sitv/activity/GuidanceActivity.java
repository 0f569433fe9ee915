/*
 * Runs a four-page swipeable guide built from inflated layouts and handed to a pager adapter. The
 * last page is inflated early, in initView, so that its text view can be found there and given the
 * listener that moves past the guide in initListener.
 */
package com.belvivia.sitv.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belvivia.sitv.R;
import com.belvivia.sitv.a.PagerViewAdapter;
import com.belvivia.sitv.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuidanceActivity extends BaseActivity {

	private ViewPager viewPager;
	private List<View> pageViews;
	private PagerViewAdapter pagerAdapter;
	private View experiencePage;
	private TextView experienceText;

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.vp_ac_guidance);
		// Inflated with no parent so the pager adapter can attach it later; keeping the reference
		// lets initListener add this same view as the final page.
		experiencePage = getLayoutInflater().inflate(R.layout.v_guide_four, null);
		experienceText = (TextView) experiencePage.findViewById(R.id.tv_v_guide_four_experience);
	}

	@Override
	protected void initParams(Bundle param) {
		setContentView(R.layout.ac_guidance);
	}

	@Override
	protected void initListener() {
		// Page order in the list is the order in which they are swiped: three plain guide pages
		// first, then the page with the clickable text.
		pageViews = new ArrayList<View>();

		pageViews.add(getLayoutInflater().inflate(R.layout.v_guide_one, null));
		pageViews.add(getLayoutInflater().inflate(R.layout.v_guide_two, null));
		pageViews.add(getLayoutInflater().inflate(R.layout.v_guide_three, null));
		pageViews.add(experiencePage);

		pagerAdapter = new PagerViewAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);

		experienceText.setOnClickListener(new GuidanceNextListener(this));
	}
}
