/*
 * Handles taps on comment list rows. Depending on which holder field is set, a tap either toggles
 * a comment's collapse state or requests more comments from the fragment.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Comment;

final class MoreClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    MoreClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // comment takes precedence, and a holder with neither field set is ignored.
        if (holder.comment != null) {
            final Comment comment = holder.comment;
            adapter.fragment.animateIn();
            adapter.toggleCollapse(comment);
            // The list is rebuilt after toggling so the redraw shows the change. A second redraw
            // and animateOut follow 500 ms later.
            adapter.rebuildList();
            adapter.notifyDataSetChanged();
            final RefreshRunnable refreshRunnable = new RefreshRunnable(this);
            adapter.handler.postDelayed(refreshRunnable, 500);
        } else if (holder.more != null) {
            holder.scoreText.setText("Loading ...");
            adapter.fragment.loadMore(holder.more);
        }
    }
}
