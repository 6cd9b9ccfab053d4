package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class CollapseClickListener2 implements View.OnClickListener {
    final CommentAdapter adapter;

    CollapseClickListener2(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Passes false to setLinkSaved. ReloadClickListener passes true.
        this.adapter.fragment.setLinkSaved(false);
    }
}
