package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class LongClickPositionListener implements View.OnLongClickListener {
    final CommentAdapter adapter;

    LongClickPositionListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!this.adapter.longPressEnabled) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) v.getTag();
            // touchY is the touch-down y in row coordinates. For a 200px row with a 4px divider,
            // y below 96 votes up.
            int divHeight = commentViewHolder.divider.getHeight();

            // A press in the upper half of the row votes up, otherwise down
            this.adapter.vote(commentViewHolder, commentViewHolder.touchY < (v.getHeight()/2 - divHeight));
        }
        // The press is consumed even when longPressEnabled suppresses the vote.
        return true;
    }
}
