package com.lorvevo.yaarreddit.adapters;

import android.app.Activity;
import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;

final class ThreadShareClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadShareClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // adapter.context must be an Activity and adapter.link must be non-null, or the click
        // throws.
        YaarApp.shareText(holder.comment.getBody(), adapter.link.getTitle(), (Activity) adapter.context);
    }
}
