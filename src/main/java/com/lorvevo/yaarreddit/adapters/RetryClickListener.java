package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    RetryClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the fragment's clearVote and ignores the clicked view.
        this.adapter.fragment.clearVote();
    }
}
