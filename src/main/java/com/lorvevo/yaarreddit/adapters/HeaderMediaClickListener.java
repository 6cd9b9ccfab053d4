package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class HeaderMediaClickListener implements OnClickListener {
	final CommentAdapter owner;

	HeaderMediaClickListener(CommentAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Does nothing when owner.link is null or owner.link.hasMedia is false.
	 */
	public final void onClick(View v) {
		if(owner.link != null)
		{
			if(owner.link.hasMedia)
			{
				owner.app.openMedia(owner.link, owner.fragment.getActivity());
			}
		}
	}
}
