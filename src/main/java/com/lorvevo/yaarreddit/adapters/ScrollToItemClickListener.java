/*
 * On a click, finds the tapped row's comment in the adapter's visible list. It calls collapseAbove
 * with the index two past it and scrolls the fragment's list so the returned position sits at the
 * top.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;

final class ScrollToItemClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    ScrollToItemClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        CommentViewHolder commentViewHolder = (CommentViewHolder) v.getTag();

        int i = adapter.visibleItems.indexOf(commentViewHolder.comment);
        int selected = adapter.collapseAbove(i+2);
        this.adapter.fragment.listView.getRefreshableView().setSelectionFromTop(selected, 0);
    }
}
