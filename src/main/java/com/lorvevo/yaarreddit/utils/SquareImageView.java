/*
 * Lets NetworkImageView measure as usual, then reuses the measured width as the height, so the
 * view is square whatever height its parent offered.
 */
package com.lorvevo.yaarreddit.utils;

import android.content.Context;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image as high as it is wide.
 */
public class SquareImageView extends NetworkImageView {

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
