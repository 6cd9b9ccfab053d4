package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.syrotra.library.things.Link;

final class LinkImageClickListener implements OnClickListener
{
	final ThingAdapter owner;

	LinkImageClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * selectLink always runs first. With showVoteColor set, a link whose hasMedia is true opens as media
	 * and any other goes to openLink. Otherwise the row toggles selection and opens media only
	 * when hasMedia is true and getSelftextHtml() equals "null".
	 */
	public final void onClick(View v) 
	{
		LinkViewHolder tag = (LinkViewHolder) v.getTag();
		Link link = tag.link;
		owner.selectLink(link);
		if(owner.showVoteColor)
		{
			if(link.hasMedia)
			{
				owner.app.openMedia(link, owner.activity.getActivity());
			}
			else{
				owner.openLink(link, false);
			}
		}
		else{
			owner.toggleLinkSelection(tag);
			if (link != null && link.hasMedia && link.getSelftextHtml().equals("null")) 
			{
				owner.app.openMedia(link, owner.activity.getActivity());
			}
		}
	}
}
