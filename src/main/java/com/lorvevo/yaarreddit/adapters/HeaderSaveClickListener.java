package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderSaveClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderSaveClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the fragment's toggleSave and ignores the clicked view.
        this.adapter.fragment.toggleSave();
    }
}
