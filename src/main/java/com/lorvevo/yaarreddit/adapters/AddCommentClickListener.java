/*
 * Starts a new comment on the tapped row's link; with autoHideBar set, it first collapses the row
 * and redraws.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class AddCommentClickListener implements OnClickListener {
	final ThingAdapter owner;

	AddCommentClickListener(ThingAdapter owner) {
		this.owner = owner;
	}

	public final void onClick(View v) {
		LinkViewHolder tag = (LinkViewHolder) v.getTag();
		if (owner.autoHideBar) {
			tag.link.setExpanded(false);
			owner.notifyDataSetChanged();
		}
		owner.app.startNewComment(tag.link, 0, owner.activity.getActivity());
	}
}
