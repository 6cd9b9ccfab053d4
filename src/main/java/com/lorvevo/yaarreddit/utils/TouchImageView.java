/*
 * Holds the displayed transform in one matrix. fit resets it to show the whole image whenever the
 * bitmap or the view size changes. Pinches scale it around the focus point, and one-finger drags
 * translate it, both going through panBy to keep the image in bounds. setImageUrl loads the bitmap
 * through volley and calls the callback once it is shown.
 */
package com.lorvevo.yaarreddit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image view that pinch-zooms and pans, loading its image through volley. A tap is its click,
 * a long press its long click.
 */
public class TouchImageView extends ImageView {

	/**
	 * Upper zoom limit, measured against the fitted size rather than the bitmap's own pixels.
	 */
	private static final float MAX_SCALE = 5f;
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private ImageLoadCallback callback;
	private ImageLoader.ImageContainer request;
	/**
	 * Zoom relative to the fitted image: 1 means fitted. The matrix holds the full transform,
	 * including the fit scale.
	 */
	private float scale = 1f;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the factor so scale stays between 1 and MAX_SCALE. At scale 4 a pinch
				// factor of 2 is cut to 5/4 = 1.25, giving 5; at scale 1 a factor of 0.8 is raised
				// to 1.
				float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// A zero pan re-applies the bounds, since scaling around an off-centre focus can
				// pull an edge into the view.
				panBy(0, 0);
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public void onLongPress(MotionEvent e) {
				performLongClick();
			}
		});
	}

	public void setCallbackListener(ImageLoadCallback callback) {
		this.callback = callback;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Cancels the earlier load so its late reply cannot replace the image asked for now.
		if (request != null)
			request.cancelRequest();
		request = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can answer at once with no bitmap while the real load is still running;
				// that reply is skipped.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (callback != null)
						callback.onImageLoaded();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event. Returning true claims the whole gesture, so later moves
		// keep arriving.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Pans only with one finger down, leaving multi-finger moves to the scale detector. lastX
		// and lastY are updated on every event, including DOWN, so the first move's delta starts
		// from the touch point.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1)
			panBy(event.getX() - lastX, event.getY() - lastY);
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	// Shows the whole image, centred
	private void fit() {
		if (getDrawable() == null)
			return;
		// Zoom returns to 1 because the new matrix is the fitted one.
		scale = 1f;
		matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	// An image side smaller than the view stays centred, a larger one covers the view
	private void panBy(float dx, float dy) {
		if (getDrawable() == null)
			return;
		matrix.postTranslate(dx, dy);
		RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
		matrix.mapRect(r);
		// Maps the image's bounds through the moved matrix and adds, on each axis, the shift limit
		// returns.
		matrix.postTranslate(limit(r.left, r.width(), getWidth()), limit(r.top, r.height(), getHeight()));
		setImageMatrix(matrix);
	}

	/**
	 * Returns the shift that puts one axis in bounds. A side no larger than the view is centred:
	 * view 1000, size 600, start 100 gives 200 - 100 = 100. A larger side may not leave a gap:
	 * start 50 gives -50, and start -900 with size 1500 in view 1000 gives 400.
	 */
	private static float limit(float start, float size, float viewSize) {
		if (size <= viewSize)
			return (viewSize - size) / 2 - start;
		if (start > 0)
			return -start;
		if (start + size < viewSize)
			return viewSize - start - size;
		return 0;
	}
}
