/*
 * create builds the flip and sets its duration. initialize records the view's centre once its size
 * is known, and on each frame applyTransformation turns a camera about the Y axis with that centre
 * as the pivot.
 */
package com.belvivia.sitv.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D flip about the view's vertical centre line. Directions 3 and 4 turn opposite ways; a view
 * turning out goes from 0 to 90 degrees in the first half and is then hidden, a view turning in is
 * hidden in the first half and comes from -90 to 0 degrees in the second.
 */
public class AnimationFactory extends Animation {

	private final Camera	camera = new Camera();
	private final float		sign;
	private final boolean	entering;
	private float			centerX, centerY;

	private AnimationFactory(int direction, boolean entering) {
		// Only 3 gives a positive sign; 4 and every other value give -1.
		this.sign = direction == 3 ? 1f : -1f;
		this.entering = entering;
	}

	public static AnimationFactory create(int direction, boolean entering, long duration) {
		AnimationFactory animation = new AnimationFactory(direction, entering);
		animation.setDuration(duration);
		return animation;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.centerX = width / 2f;
		this.centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees;
		if (this.entering) {
			if (interpolatedTime < 0.5f) {
				t.setAlpha(0f);
				return;
			}
			// At interpolatedTime 0.75 this gives -45 times sign, and it reaches 0 at 1.0.
			degrees = -90f * this.sign * (1f - (interpolatedTime - 0.5f) * 2f);
		} else {
			if (interpolatedTime >= 0.5f) {
				t.setAlpha(0f);
				return;
			}
			// At 0.25 this gives 45 times sign, nearing 90 as the first half ends.
			degrees = 90f * this.sign * interpolatedTime * 2f;
		}
		Matrix matrix = t.getMatrix();
		this.camera.save();
		this.camera.rotateY(degrees);
		this.camera.getMatrix(matrix);
		this.camera.restore();
		// Moving the origin to the centre before the rotation and back after it makes the view
		// turn about its centre, not its top-left corner.
		matrix.preTranslate(-this.centerX, -this.centerY);
		matrix.postTranslate(this.centerX, this.centerY);
	}

}
