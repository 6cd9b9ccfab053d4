/*
 * Handles a comment row's upvote button by reading the ListedCommentViewHolder stored as the
 * view's tag; a tag of another type makes the cast throw ClassCastException.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

final class CommentUpvoteClickListener implements OnClickListener {
	final ThingAdapter owner;

	CommentUpvoteClickListener(ThingAdapter owner) {
		this.owner = owner;
	}

	/**
	 * Calls voteComment with true on the tagged comment.
	 */
	public final void onClick(View v) {
		ListedCommentViewHolder tag = (ListedCommentViewHolder) v.getTag();
		owner.voteComment(tag, true);
	}
}
