package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class CommentExpandClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    CommentExpandClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // Calls adapter.vote with true; CommentCollapseClickListener makes the same call with
        // false.
        adapter.vote(holder, true);
    }
}
