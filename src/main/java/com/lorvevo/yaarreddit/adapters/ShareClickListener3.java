package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ShareClickListener3 implements View.OnClickListener {
    final CommentAdapter adapter;

    ShareClickListener3(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Reads adapter.link without a check, so the link must be set before this can fire.
        this.adapter.fragment.editText(this.adapter.link.getName(), this.adapter.link.getSelftext(), this.adapter.fragment.getActivity());
    }
}
