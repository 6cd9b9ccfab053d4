package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    ReloadClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Passes true to the fragment's setLinkSaved. CollapseClickListener2 passes false.
        adapter.fragment.setLinkSaved(true);
    }
}
