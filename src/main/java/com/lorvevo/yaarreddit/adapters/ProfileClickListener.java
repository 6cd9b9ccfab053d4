/*
 * Reads the LinkViewHolder from the clicked view's tag and opens its link author's profile in the
 * owner's activity.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class ProfileClickListener implements OnClickListener
{
	final ThingAdapter owner;

	ProfileClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Opens the profile named by the link's getAuthor() value.
	 */
	public final void onClick(View v) 
	{
		LinkViewHolder tag = (LinkViewHolder) v.getTag();
		owner.app.openUserProfile(tag.link.getAuthor(), owner.activity.getActivity());
	}
}
