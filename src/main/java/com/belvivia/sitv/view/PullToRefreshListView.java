/*
 * A pull-to-refresh wrapper around a vertical ListView. Every constructor runs initView after the
 * base constructor. createListView builds the list, using OverScrollListView where over-scroll
 * exists, and appends a 72dp blank footer so the last rows can scroll clear of the bottom edge.
 * Both list classes send setEmptyView back to this wrapper.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.e.utils.DimenUtil;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/**
	 * 空的视图，添加在listview的下方作为footer
	 */
	private View footerView;

	public PullToRefreshListView(Context context) {
		super(context);
		initView();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
		initView();
	}

	public PullToRefreshListView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Lets children draw outside their bounds, so content laid out at negative coordinates
		// stays visible.
		setClipChildren(false);
	}

	@Override
	protected ListView createRefreshableView(Context context,
			AttributeSet attrs) {
		return createListView(context, attrs);
	}

	protected final ListView createListView(Context context,
			AttributeSet attrs) {
		ListView lv;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			lv = new OverScrollListView(this, context, attrs);
		} else {
			lv = new EmptyViewForwardingListView(this, context, attrs);
		}

		lv.setId(android.R.id.list);
		// If this runs during the base constructor, footerView must keep having no field
		// initializer, or Java would reset it to null after this assignment.
		footerView = new View(context);
		footerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(
						getContext(), 72.0F)));
		// The footer is added before any adapter is set, which older ListView versions require.
		lv.addFooterView(footerView);

		return lv;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

}
