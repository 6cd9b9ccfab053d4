package com.lorvevo.yaarreddit.adapters;

import android.view.View;

/**
 * The clicked view's tag must be a CommentViewHolder2; any other tag makes the cast throw
 * ClassCastException.
 */
final class CommentTagClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    CommentTagClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder2 holder = (CommentViewHolder2) v.getTag();
        owner.voteComment(holder, false);
    }
}
