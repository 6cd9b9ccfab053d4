package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderEditClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderEditClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Reads adapter.link without a check, so the link must be set before this can fire.
        this.adapter.fragment.editText(this.adapter.link.getName(), this.adapter.link.getSelftext(), this.adapter.fragment.getActivity());
    }
}
