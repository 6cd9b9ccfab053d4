package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.syrotra.library.things.Comment;

/**
 * The view tag must be a ListedCommentViewHolder. The comment is selected in the adapter before the
 * host activity opens it.
 */
final class CommentLinkClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    CommentLinkClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        final ListedCommentViewHolder holder = (ListedCommentViewHolder) v.getTag();
        final Comment comment = holder.comment;
        owner.selectComment(comment);
        owner.activity.openCommentsUrl(comment.getSubreddit(), comment.getLinkId(), comment.getId());
    }
}
