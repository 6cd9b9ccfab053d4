package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    UpdateClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        // Calls adapter.openLink(), exactly like HideClickListener2 and ToggleClickListener.
        this.adapter.openLink();
    }
}
