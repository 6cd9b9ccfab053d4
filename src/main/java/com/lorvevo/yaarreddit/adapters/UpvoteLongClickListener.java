/*
 * Long press on a threaded comment's upvote button casts an upvote through adapter.vote, but only
 * while longPressEnabled is false.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class UpvoteLongClickListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    UpvoteLongClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Uses the same longPressEnabled gate as LongClickPositionListener, but always votes up.
        if (!this.adapter.longPressEnabled) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) v.getTag();
            this.adapter.vote(commentViewHolder, true);
        }

        // Returning true consumes the long press even when no vote was cast, so no click follows
        // it.
        return true;
    }
}
