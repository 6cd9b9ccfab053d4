package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ThreadEditClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadEditClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // Passes the comment's getName() and getBody() values, using the fragment's own activity rather than
        // adapter.context.
        adapter.fragment.editText(holder.comment.getName(), holder.comment.getBody(), adapter.fragment
                .getActivity());
    }
}
