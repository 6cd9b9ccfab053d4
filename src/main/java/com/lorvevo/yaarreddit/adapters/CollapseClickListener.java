package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class CollapseClickListener implements OnClickListener {
	final ThingAdapter owner;

	CollapseClickListener(ThingAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Despite the name, this calls voteComment with true on the tagged comment.
	 */
	public final void onClick(View v) {
		CommentViewHolder2 tag = (CommentViewHolder2) v.getTag();
		owner.voteComment(tag, true);
	}
}
