/*
 * Header image handler: every click goes to the adapter's openLink, so what opens is decided there
 * and not by the clicked view.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderImageClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderImageClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        // Calls adapter.openLink(), exactly like HeaderOverlayClickListener and HeaderTitleClickListener.
        this.adapter.openLink();
    }
}
