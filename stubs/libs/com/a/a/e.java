package com.a.a;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;

import com.carousel.widget.OnItemSelectedListener;
import com.widget.layout.FixedChildLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside cover-flow carousel library (its carousel class, com.a.a.e), which no
 * registry serves: an adapter view that lays its adapter's views out in a row of fixed-size
 * children centred on the selection, the selected one drawn on top. Neighbours are spacing x
 * adjustPositionMultiplier child widths apart. A horizontal swipe drags the row (through
 * overScrollBy, so subclasses see it) and on release moves the selection by the distance dragged,
 * at least one; the listener hears every new selection. The carousel follows its adapter's data
 * changes.
 */
public class e extends FixedChildLayout {

	private Adapter					adapter;
	private OnItemSelectedListener	listener;
	private int						selection;
	private float					spacing					= 1f;
	private float					adjustPositionMultiplier	= 1f;

	private final List<View>		views					= new ArrayList<View>();
	private boolean					dataChanged;
	/** How far (px) a swipe has dragged the row from the selection; positive to the left. */
	private int						offset;
	private float					downX, lastX;
	private boolean					dragging;
	private final int				touchSlop;

	private final DataSetObserver	observer				= new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public e(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		selection = 0;
		onDataChanged();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public int getSelection() {
		return selection;
	}

	/** Selects the position (kept within the adapter's items) and tells the listener. */
	public void setSelection(int position) {
		selection = Math.max(0, Math.min(position, getCount() - 1));
		offset = 0;
		requestLayout();
		if (listener != null) {
			View view = !dataChanged && selection < views.size() ? views.get(selection) : null;
			listener.onItemSelected(view, selection);
		}
	}

	/** Distance between neighbours' centres, in child widths (1 = side by side). */
	public void setSpacing(float spacing) {
		this.spacing = spacing;
		requestLayout();
	}

	/** Factor on the spacing that draws the neighbours in towards the selection. */
	public void setAdjustPositionMultiplier(float multiplier) {
		adjustPositionMultiplier = multiplier;
		requestLayout();
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private void onDataChanged() {
		int count = getCount();
		if (selection >= count) {
			selection = Math.max(0, count - 1);
		}
		dataChanged = true;
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dataChanged = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (dataChanged) {
			dataChanged = false;
			List<View> old = new ArrayList<View>(views);
			views.clear();
			removeAllViewsInLayout();
			for (int i = 0; i < getCount(); i++) {
				View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
				LayoutParams params = child.getLayoutParams();
				addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
				views.add(child);
			}
			for (View child : views) {
				measureFixedChild(child);
			}
		}
		positionChildren();
	}

	private float step() {
		return (views.isEmpty() ? 0 : views.get(0).getMeasuredWidth()) * spacing * adjustPositionMultiplier;
	}

	private void positionChildren() {
		int centreX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int centreY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		float step = step();
		for (int i = 0; i < views.size(); i++) {
			View child = views.get(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			int left = centreX + Math.round((i - selection) * step) - offset - w / 2;
			int top = centreY - h / 2;
			child.layout(left, top, left + w, top + h);
		}
		invalidate();
	}

	/** Draws from both ends towards the selection, so the selected child comes last, on top. */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (selection >= childCount || i < selection) {
			return i;
		}
		return i < childCount - 1 ? childCount - 1 - (i - selection) : selection;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
					lastX = ev.getX();
				}
				break;
			default:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = x;
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					int delta = Math.round(lastX - x);
					float step = step();
					overScrollBy(delta, 0, Math.round(selection * step) + offset, 0,
							Math.round((getCount() - 1) * step), 0, 0, 0, true);
				}
				lastX = x;
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					settle();
				}
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				offset = 0;
				positionChildren();
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		offset = scrollX - Math.round(selection * step());
		positionChildren();
	}

	/** Ends a swipe: the selection moves by the distance dragged, at least one item. */
	private void settle() {
		int moves = Math.round(offset / step());
		if (moves == 0 && offset != 0) {
			moves = offset > 0 ? 1 : -1;
		}
		int target = Math.max(0, Math.min(selection + moves, getCount() - 1));
		offset = 0;
		if (target != selection) {
			setSelection(target);
		} else {
			positionChildren();
		}
	}
}
