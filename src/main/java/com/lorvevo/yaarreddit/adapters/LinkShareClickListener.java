package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.YaarApp;

final class LinkShareClickListener implements OnClickListener
{
	final ThingAdapter owner;

	LinkShareClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Shares getUrl() as the URL and getTitle() as the text. If autoHideBar is set, it then hides the bar.
	 */
	public final void onClick(View v) {
		LinkViewHolder tag = (LinkViewHolder) v.getTag();
		YaarApp.shareUrl(tag.link.getUrl(), tag.link.getTitle(), owner.activity.getActivity());
		if (owner.autoHideBar) 
		{
			tag.link.setExpanded(false);
			owner.notifyDataSetChanged();
		}
	}
}
