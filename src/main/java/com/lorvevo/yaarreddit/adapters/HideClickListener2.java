package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HideClickListener2 implements View.OnClickListener {
    final CommentAdapter adapter;

    HideClickListener2(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        // Calls adapter.openLink(), the same as UpdateClickListener.
        this.adapter.openLink();
    }
}
