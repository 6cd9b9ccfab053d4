package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.lorvevo.yaarreddit.activities.UserHost;

final class CommentReplyClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    CommentReplyClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final ListedCommentViewHolder holder = (ListedCommentViewHolder) v.getTag();
        // The adapter's context must implement UserHost, or this cast throws on every click.
        final UserHost host = (UserHost) owner.context;
        owner.app.startNewComment(holder.comment, 2, host.getActivity());
    }
}
