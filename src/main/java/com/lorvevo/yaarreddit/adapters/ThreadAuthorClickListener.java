/*
 * Opens the profile of a threaded comment's author: the CommentViewHolder is taken from the
 * clicked view's tag, and its comment's author goes to app.openUserProfile.
 */
package com.lorvevo.yaarreddit.adapters;

import android.app.Activity;
import android.view.View;

final class ThreadAuthorClickListener implements View.OnClickListener {

    final CommentAdapter adapter;

    ThreadAuthorClickListener(final CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final CommentViewHolder holder = (CommentViewHolder) v.getTag();
        // adapter.context must be an Activity. The comment author's profile is opened.
        adapter.app.openUserProfile(holder.comment.getAuthor(), (Activity) adapter.context);
    }
}
