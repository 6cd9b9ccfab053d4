// Stand-in for the pull-to-refresh library's base view: a refreshable view between a header and a
// footer label (a subclass may move the header into its view); pulling past its start or end, or
// setRefreshing, calls the refresh listener (OnRefreshListener, or OnRefreshListener2 for each end).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener {
		/**
		 * The library's listener receives the refreshing view as an argument, and its
		 * OnRefreshListener2 does too; these listeners take none.
		 */
		void onRefresh();
	}

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	final TextView header;
	private final T refreshableView;
	private final TextView footer;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode pulling;
	private boolean refreshing, scrollingWhileRefreshing = true;
	private CharSequence pullLabel = "Pull to refresh";
	private float downY;
	private OnRefreshListener listener;
	private OnRefreshListener2 listener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = label(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footer = label(context);
	}

	private TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setVisibility(GONE);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2 listener) {
		listener2 = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	public final void setPullLabel(CharSequence label) {
		pullLabel = label;
	}

	/** The header and footer labels take the calls meant for the loading layouts. */
	public final PullToRefreshBase<T> getLoadingLayoutProxy() {
		return this;
	}

	public final void setTextTypeface(Typeface typeface) {
		header.setTypeface(typeface);
		footer.setTypeface(typeface);
	}

	public final void setRefreshing() {
		setRefreshing(true);
	}

	// doScroll only decides whether the library scrolls its header into view first.
	public final void setRefreshing(boolean doScroll) {
		refresh(mode == Mode.BOTH ? Mode.PULL_FROM_START : mode);
	}

	public final void onRefreshComplete() {
		if (refreshing) {
			refreshing = false;
			header.setVisibility(GONE);
			footer.setVisibility(GONE);
		}
	}

	private void refresh(Mode from) {
		if (refreshing)
			return;
		refreshing = true;
		(from == Mode.PULL_FROM_END ? header : footer).setVisibility(GONE);
		TextView label = from == Mode.PULL_FROM_END ? footer : header;
		label.setText("Loading...");
		label.setVisibility(VISIBLE);
		if (listener != null)
			listener.onRefresh();
		else if (listener2 != null && from == Mode.PULL_FROM_START)
			listener2.onPullDownToRefresh();
		else if (listener2 != null && from == Mode.PULL_FROM_END)
			listener2.onPullUpToRefresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing)
			return !scrollingWhileRefreshing;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
			float dy = ev.getY() - downY;
			if (dy > slop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart())
				pulling = Mode.PULL_FROM_START;
			else if (dy < -slop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd())
				pulling = Mode.PULL_FROM_END;
		}
		return pulling != null;
	}

	// The pull label shows while pulling; a pull four slops long starts the refresh.
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing)
			return !scrollingWhileRefreshing;
		if (pulling == null)
			return false;
		TextView label = pulling == Mode.PULL_FROM_START ? header : footer;
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
			label.setVisibility(GONE);
			pulling = null;
		} else if (Math.abs(ev.getY() - downY) > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			refresh(pulling);
		} else {
			label.setText(pullLabel);
			label.setVisibility(VISIBLE);
		}
		return true;
	}
}
