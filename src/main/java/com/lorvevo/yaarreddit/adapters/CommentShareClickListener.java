package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;

import com.lorvevo.yaarreddit.YaarApp;

final class CommentShareClickListener implements OnClickListener {
	final ThingAdapter owner;

	CommentShareClickListener(ThingAdapter owner) {
		this.owner = owner;
	}

	/**
	 * The clicked view's tag must be a ListedCommentViewHolder. The comment's getBody() and getLinkTitle() are passed to
	 * shareText.
	 */
	public final void onClick(View v) {
		ListedCommentViewHolder tag = (ListedCommentViewHolder) v.getTag();
		YaarApp.shareText(tag.comment.getBody(), tag.comment.getLinkTitle(), owner.activity.getActivity());
	}
}
