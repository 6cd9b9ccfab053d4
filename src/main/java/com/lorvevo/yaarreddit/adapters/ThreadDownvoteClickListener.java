/*
 * Downvote button of a threaded comment row; it reads the CommentViewHolder that was stored as the
 * view's tag and asks the adapter to vote on it.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ThreadDownvoteClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadDownvoteClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // Mirrors ThreadUpvoteClickListener, passing false to adapter.vote instead of true.
        adapter.vote(holder, false);
    }
}
