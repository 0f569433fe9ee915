package com.moxun.tagcloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the outside tag cloud library com.moxun.tagcloud, which no registry serves: the
 * sphere. Its tags (TextViews) sit evenly spread on a sphere (a Fibonacci lattice), drawn smaller
 * and fainter the further back they are, the front ones on top. While attached it turns slowly,
 * one step each 50 ms on the main looper; a drag turns it and sets the direction it turns on.
 */
public class TagCloud extends ViewGroup {

	private static final long		FRAME		= 50;
	/** Radians the sphere turns each frame. */
	private static final float		SPEED		= 0.02f;

	private final TagsAdapter		adapter		= new TagsAdapter(this);
	/** x, y, z on the unit sphere of each child; z > 0 is towards the viewer. */
	private final List<float[]>		points		= new ArrayList<float[]>();
	private Integer[]				order		= new Integer[0];
	private final Handler			handler		= new Handler(Looper.getMainLooper());
	private boolean					rotating;
	private float					speedX, speedY = SPEED;

	private final Runnable			frame		= new Runnable() {
		@Override
		public void run() {
			rotate(speedX, speedY);
			handler.postDelayed(this, FRAME);
		}
	};

	public TagCloud(Context context) {
		super(context);
		setChildrenDrawingOrderEnabled(true);
	}

	public TagsAdapter getAdapter() {
		return adapter;
	}

	void addTagView(String text) {
		TextView tag = new TextView(getContext());
		tag.setText(text);
		tag.setTextColor(Color.WHITE);
		tag.setTextSize(14);
		tag.setSingleLine();
		addView(tag);
		reset();
	}

	/** Spreads the tags evenly over the sphere again. */
	void reset() {
		points.clear();
		int n = getChildCount();
		double golden = Math.PI * (3 - Math.sqrt(5));
		for (int i = 0; i < n; i++) {
			double y = 1 - 2 * (i + 0.5) / n;
			double r = Math.sqrt(1 - y * y);
			points.add(new float[] { (float) (Math.cos(golden * i) * r), (float) y, (float) (Math.sin(golden * i) * r) });
		}
		requestLayout();
	}

	/** Turns the sphere by the angles (radians) about the horizontal and the vertical axis. */
	void rotate(float aboutX, float aboutY) {
		float sinX = (float) Math.sin(aboutX), cosX = (float) Math.cos(aboutX);
		float sinY = (float) Math.sin(aboutY), cosY = (float) Math.cos(aboutY);
		for (float[] p : points) {
			float x = p[0] * cosY + p[2] * sinY;
			float z = -p[0] * sinY + p[2] * cosY;
			p[0] = x;
			p[2] = p[1] * sinX + z * cosX;
			p[1] = p[1] * cosX - z * sinX;
		}
		placeChildren();
	}

	/** Turns the sphere with a drag of dx, dy pixels and makes it turn on that way. */
	void drag(float dx, float dy) {
		float radius = radius();
		if (radius <= 0 || (dx == 0 && dy == 0)) {
			return;
		}
		rotate(-dy / radius, dx / radius);
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		speedX = -dy / length * SPEED;
		speedY = dx / length * SPEED;
	}

	void start() {
		if (!rotating) {
			rotating = true;
			handler.postDelayed(frame, FRAME);
		}
	}

	void pause() {
		rotating = false;
		handler.removeCallbacks(frame);
	}

	/** Stops turning and forgets the direction a drag set. */
	void stop() {
		pause();
		speedX = 0;
		speedY = SPEED;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		start();
	}

	@Override
	protected void onDetachedFromWindow() {
		pause();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measureChildren(unspecified, unspecified);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.35f;
	}

	private void placeChildren() {
		float centreX = getWidth() / 2f, centreY = getHeight() / 2f, radius = radius();
		int n = Math.min(getChildCount(), points.size());
		for (int i = 0; i < n; i++) {
			float[] p = points.get(i);
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = Math.round(centreX + p[0] * radius - w / 2f);
			int top = Math.round(centreY + p[1] * radius - h / 2f);
			child.layout(left, top, left + w, top + h);
			float scale = (p[2] + 2) / 3;
			child.setScaleX(scale);
			child.setScaleY(scale);
			child.setAlpha(scale);
		}
		order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(points.get(a)[2], points.get(b)[2]);
			}
		});
		invalidate();
	}

	/** The furthest tag first, the nearest last. */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		return childCount == order.length ? order[i] : i;
	}
}
