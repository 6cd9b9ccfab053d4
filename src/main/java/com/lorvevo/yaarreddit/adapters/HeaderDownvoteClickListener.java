/*
 * Downvote button in the comment page header: the click goes through the adapter's fragment field
 * to voteLink, and the clicked view is not read.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderDownvoteClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderDownvoteClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Passes false to voteLink. HeaderUpvoteClickListener passes true.
        this.adapter.fragment.voteLink(false);
    }
}
