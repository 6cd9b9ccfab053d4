package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.YaarApp;

final class CommentActionClickListener implements OnClickListener {
	final ThingAdapter owner;

	CommentActionClickListener(ThingAdapter owner) {
		this.owner = owner;
	}

	/**
	 * The clicked view's tag must be a CommentViewHolder2. The comment's A() and f() are passed to
	 * shareText.
	 */
	public final void onClick(View v) {
		CommentViewHolder2 tag = (CommentViewHolder2) v.getTag();
		YaarApp.shareText(tag.comment.getBody(), tag.comment.getLinkTitle(), owner.activity.getActivity());
	}
}
