// Stand-in for the SlidingMenu library's view: holds a content view and shows its menu or its
// secondary menu over it, or neither; a horizontal swipe opens a menu, as the touch mode allows.
package com.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0, RIGHT = 1, LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0, TOUCHMODE_FULLSCREEN = 1, TOUCHMODE_NONE = 2;

	private View content, menu, secondary;
	private int shown, mode = LEFT, touchModeAbove = TOUCHMODE_MARGIN, behindOffset;
	private boolean slidingEnabled = true, swiped;
	private float downX, downY;

	public SlidingMenu(Context context) {
		super(context);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// In a layout the first child is the content and the second, if there is one, the menu.
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		menu = getChildAt(1);
		show(0);
	}

	public void setContent(View view) {
		content = replace(content, view, 0);
		show(shown);
	}

	public void setMenu(View view) {
		menu = replace(menu, view, indexOfChild(content) + 1);
		show(shown);
	}

	public void setSecondaryMenu(int layout) {
		secondary = replace(secondary, LayoutInflater.from(getContext()).inflate(layout, this, false), -1);
		show(shown);
	}

	private View replace(View old, View view, int index) {
		if (old != null)
			removeView(old);
		addView(view, index);
		return view;
	}

	// The library draws shadows only with a shadow width, which callers never set.
	public void setSecondaryShadowDrawable(int resId) {
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	// A menu leaves this many pixels of the content uncovered at its side.
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		show(shown);
		requestLayout();
	}

	public void setUseHardware(boolean hardware) {
		setLayerType(hardware ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
	}

	public void showMenu() {
		show(1);
	}

	// The stand-in never animates, so showMenu(false) shows the menu as showMenu() does.
	public void showMenu(boolean animate) {
		show(1);
	}

	public void showContent() {
		show(0);
	}

	public void toggle() {
		show(shown == 0 ? 1 : 0);
	}

	// True also while the secondary menu shows.
	public boolean isMenuShowing() {
		return shown != 0;
	}

	private void show(int pane) {
		shown = pane;
		pane(menu, pane == 1, mode == RIGHT);
		pane(secondary, pane == 2, true);
	}

	private void pane(View view, boolean visible, boolean right) {
		if (view == null)
			return;
		MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = right ? behindOffset : 0;
		params.rightMargin = right ? 0 : behindOffset;
		view.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return slidingEnabled;
	}

	// Over the content a swipe opens the menu on the side it comes from (the whole width, or a
	// margin at the edges, or nowhere, by the touch mode); a swipe that starts in the strip the
	// behind offset leaves beside a menu goes back to the content.
	private boolean swipe(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiped = false;
		}
		if (!slidingEnabled || swiped || ev.getActionMasked() != MotionEvent.ACTION_MOVE)
			return swiped;
		float dx = ev.getX() - downX;
		if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(dx) < Math.abs(ev.getY() - downY))
			return false;
		int to = -1;
		if (shown == 0) {
			float margin = 48 * getResources().getDisplayMetrics().density;
			if (touchModeAbove == TOUCHMODE_NONE || touchModeAbove == TOUCHMODE_MARGIN && downX > margin && downX < getWidth() - margin)
				return false;
			if (dx < 0)
				to = mode == RIGHT ? 1 : mode == LEFT_RIGHT && secondary != null ? 2 : -1;
			else
				to = mode == RIGHT ? -1 : 1;
		} else {
			View open = shown == 1 ? menu : secondary;
			if (open == null || downX < open.getLeft() || downX >= open.getRight())
				to = 0;
		}
		if (to < 0)
			return false;
		show(to);
		swiped = true;
		return true;
	}
}
