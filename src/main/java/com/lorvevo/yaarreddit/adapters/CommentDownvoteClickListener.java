package com.lorvevo.yaarreddit.adapters;

import android.view.View;

/**
 * The clicked view's tag must be a ListedCommentViewHolder; any other tag makes the cast throw
 * ClassCastException.
 */
final class CommentDownvoteClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    CommentDownvoteClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final ListedCommentViewHolder holder = (ListedCommentViewHolder) v.getTag();
        owner.voteComment(holder, false);
    }
}
