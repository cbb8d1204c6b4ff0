/*
 * Plays animations backwards: input 0 gives 1, 0.25 gives 0.75, 1 gives 0.
 */
package com.solnodor.russian;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {
	public float getInterpolation (float input) {
			return Math.abs(input - 1.0F);
	}
}
