package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Comment;

final class CommentSelectClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    CommentSelectClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        final CommentViewHolder holder = (CommentViewHolder) view.getTag();
        final Comment item = holder.comment;
        // beginListUpdate is paired with an endListUpdate posted one second later on every path
        // below.
        adapter.fragment.beginListUpdate();
        if (adapter.fragment.selectedComment != null) {
            adapter.fragment.selectedComment.g(false);
            // Tapping the already selected comment deselects it and returns early.
            if (item == adapter.fragment.selectedComment) {
                adapter.fragment.selectedComment = null;
                adapter.fragment.setSelectionCleared(true);
                adapter.notifyDataSetChanged();
                final ResetSelectionRunnable resetRunnable =
                        new ResetSelectionRunnable(this);
                adapter.handler.postDelayed(resetRunnable, 1000);
                return;
            }
        }

        // Otherwise u() decides: a set flag is cleared, and an unset one makes this the selected
        // comment.
        if (item.u()) {
            item.g(false);
            adapter.fragment.selectedComment = null;
            adapter.fragment.setSelectionCleared(true);
        } else {
            item.g(true);
            adapter.fragment.selectedComment = item;
            adapter.fragment.setSelectionCleared(false);
        }
        adapter.notifyDataSetChanged();
        final ResetSelectionDelayRunnable resetDelayRunnable =
                new ResetSelectionDelayRunnable(this);
        adapter.handler.postDelayed(resetDelayRunnable, 1000);
    }
}
