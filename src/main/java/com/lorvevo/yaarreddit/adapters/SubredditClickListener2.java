package com.lorvevo.yaarreddit.adapters;

import android.app.Activity;
import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;

final class SubredditClickListener2 implements View.OnClickListener {

    final CommentAdapter adapter;

    SubredditClickListener2(final CommentAdapter adapter) {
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
