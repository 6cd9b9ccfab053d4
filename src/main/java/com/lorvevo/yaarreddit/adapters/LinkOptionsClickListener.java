package com.lorvevo.yaarreddit.adapters;

import android.app.Activity;
import android.view.View;

final class LinkOptionsClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    LinkOptionsClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // adapter.context must be an Activity. Media is opened for the comment's y() value.
        adapter.app.openMedia(holder.comment.y(), (Activity) adapter.context);
    }
}
