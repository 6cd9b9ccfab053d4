/*
 * Header overlay handler: every click is passed to the adapter's openLink, which alone decides
 * what opens; the view is ignored.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class HeaderOverlayClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderOverlayClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public void onClick(View v) {
        // Calls adapter.openLink(), the same as HeaderImageClickListener.
        this.adapter.openLink();
    }
}
