package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderUpvoteClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderUpvoteClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Passes true to the fragment's voteLink. HeaderDownvoteClickListener passes false.
        adapter.fragment.voteLink(true);
    }
}
