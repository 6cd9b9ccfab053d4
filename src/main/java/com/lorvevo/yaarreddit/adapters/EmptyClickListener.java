/*
 * Does nothing; SidebarAdapter sets it on every rebound left icon to replace stale handlers.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class EmptyClickListener implements OnClickListener {
	final SidebarAdapter adapter;

	EmptyClickListener(SidebarAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
	}
}
