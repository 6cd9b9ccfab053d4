/*
 * Header title handler: each click calls the adapter's openLink, so the title opens the same
 * target as the image and overlay.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderTitleClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderTitleClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        // Calls adapter.openLink(), the same as HeaderImageClickListener.
        this.adapter.openLink();
    }
}
