package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class LinkUpvoteClickListener implements OnClickListener
{
	final ThingAdapter owner;

	LinkUpvoteClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Votes first. If autoHideBar is set, it then calls g(false) on the link and refreshes the
	 * list.
	 */
	public final void onClick(View v) 
	{
		LinkViewHolder tag = (LinkViewHolder) v.getTag();
		owner.voteLink(tag, true);
		if (owner.autoHideBar) 
		{
			tag.link.setExpanded(false);
			owner.notifyDataSetChanged();
		}
	}
}
