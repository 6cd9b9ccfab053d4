/*
 * Reply button of a threaded comment: the clicked view's tag must be the row's CommentViewHolder,
 * whose comment is handed to the fragment's replyTo.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.view.View;

final class ThreadReplyClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadReplyClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        // A tag of any other type makes this cast throw ClassCastException.
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        final Context context = adapter.context;
        // Starts composing against this comment with argument 1; CommentReplyClickListener uses
        // 2 through app.startNewComment.
        adapter.fragment.replyTo(holder.comment, 1);
    }
}
