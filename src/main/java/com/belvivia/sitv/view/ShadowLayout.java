/*
 * Grows its padding by the shadow radius so the shadow fits inside the view's own bounds.
 * dispatchDraw then paints a white rounded rectangle with a shadow layer over the padded area
 * before drawing the children.
 */
package com.belvivia.sitv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Clickable container that draws a soft drop shadow around its child. The shadow takes a margin
 * of padding on every side.
 */
public class ShadowLayout extends FrameLayout {

	private final Paint	shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF	shadowRect = new RectF();
	private final float	shadowRadius;

	public ShadowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp in pixels: at density 3 the radius is 12 px, the margin is 12 px and the shadow
		// falls 6 px downward.
		shadowRadius = 4 * getResources().getDisplayMetrics().density;
		int margin = Math.round(shadowRadius);
		setPadding(getPaddingLeft() + margin, getPaddingTop() + margin, getPaddingRight() + margin, getPaddingBottom() + margin);
		shadowPaint.setColor(Color.WHITE);
		shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 2, 0x40000000);
		// shadow layers are drawn in software only
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setWillNotDraw(false);
		setClickable(true);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Set on every draw so the rectangle follows changes to size and padding.
		shadowRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawRoundRect(shadowRect, shadowRadius, shadowRadius, shadowPaint);
		// Children draw last, on top of the white rectangle.
		super.dispatchDraw(canvas);
	}

}
