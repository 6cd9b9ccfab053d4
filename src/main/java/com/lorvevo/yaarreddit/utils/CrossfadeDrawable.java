package com.lorvevo.yaarreddit.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Flashes the second colour of {base, flash} and fades back to the base.
 */
public class CrossfadeDrawable extends TransitionDrawable {

	private static final int FADE_MILLIS = 500;
	private final ColorDrawable base;

	public CrossfadeDrawable(ColorDrawable[] colors) {
		super(new Drawable[] { colors[1], colors[0] });
		base = colors[0];
		setCrossFadeEnabled(true);
	}

	// The fade ends on the given colour
	public void startCrossfade(int color) {
		base.setColor(color);
		startTransition(FADE_MILLIS);
	}
}
