package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class CommentTextClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    CommentTextClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        // The tag must be the ListedCommentViewHolder set when the row was bound. Only the selection
        // changes; nothing is opened.
        final ListedCommentViewHolder holder = (ListedCommentViewHolder) v.getTag();
        owner.selectComment(holder.comment);
    }
}
