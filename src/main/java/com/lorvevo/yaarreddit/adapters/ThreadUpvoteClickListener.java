package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ThreadUpvoteClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadUpvoteClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // Calls adapter.vote with true; ThreadDownvoteClickListener makes the same call with
        // false.
        adapter.vote(holder, true);
    }
}
