/*
 * Holds its ThingAdapter and passes it, together with the clicked view, to the static
 * showOverflowMenu; this class keeps no other state.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class OverflowClickListener implements OnClickListener
{
	final ThingAdapter owner;

	OverflowClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Forwards every click to ThingAdapter.showOverflowMenu.
	 */
	public final void onClick(View v)
	{
		ThingAdapter.showOverflowMenu(owner, v);
	}
}
