/*
 * Opens the account-switch dialog on click; the adapter's context must be a YaarActivity, or the
 * cast fails.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.activities.YaarActivity;

final class AccountClickListener implements OnClickListener {
	final SidebarAdapter adapter;

	AccountClickListener(SidebarAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View v) {
		YaarActivity activity = (YaarActivity)adapter.context;
		activity.showSwitchUserDialog();
	}
}
