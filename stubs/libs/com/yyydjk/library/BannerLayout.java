package com.yyydjk.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.e.utils.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside banner library com.yyydjk.library, which no registry serves: a banner
 * that shows one image per address on the pages of a support-v4 ViewPager and tells its h of a tap
 * on a page.
 */
public class BannerLayout extends FrameLayout {

	private final ViewPager	pager;
	private h				listener;

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnBannerItemClickListener(h listener) {
		this.listener = listener;
	}

	public void setViewUrls(List<String> urls) {
		final List<ImageView> pages = new ArrayList<ImageView>();
		for (int i = 0; i < urls.size(); i++) {
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			final int index = i;
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.a(index);
					}
				}
			});
			ImageLoaderUtil.loadUrl(getContext(), urls.get(i), page);
			pages.add(page);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
