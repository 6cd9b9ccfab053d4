/*
 * Keeps the fragment's selectedComment, the comments' expanded flags and the footer visibility in
 * step when a comment row is tapped, then redraws the list. The previous selection is collapsed
 * before another comment is expanded.
 */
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
        // The tag must be the CommentViewHolder set when the row was bound.
        final CommentViewHolder holder = (CommentViewHolder) view.getTag();
        final Comment item = holder.comment;
        // animateIn is paired with an animateOut posted one second later on every path
        // below.
        adapter.fragment.animateIn();
        // Tapping the comment that is already selected collapses it, clears the selection, shows
        // the footer again and returns early. Tapping a different comment collapses the old one
        // and falls through to the flag check below.
        if (adapter.fragment.selectedComment != null) {
            adapter.fragment.selectedComment.setExpanded(false);
            if (item == adapter.fragment.selectedComment) {
                adapter.fragment.selectedComment = null;
                adapter.fragment.setFooterVisible(true);
                adapter.notifyDataSetChanged();
                final ResetSelectionRunnable resetRunnable =
                        new ResetSelectionRunnable(this);
                adapter.handler.postDelayed(resetRunnable, 1000);
                return;
            }
        }

        // Otherwise isExpanded() decides: a set flag is cleared, and an unset one makes this the selected
        // comment.
        if (item.isExpanded()) {
            item.setExpanded(false);
            adapter.fragment.selectedComment = null;
            adapter.fragment.setFooterVisible(true);
        } else {
            item.setExpanded(true);
            adapter.fragment.selectedComment = item;
            adapter.fragment.setFooterVisible(false);
        }
        adapter.notifyDataSetChanged();
        final ResetSelectionDelayRunnable resetDelayRunnable =
                new ResetSelectionDelayRunnable(this);
        adapter.handler.postDelayed(resetDelayRunnable, 1000);
    }
}
