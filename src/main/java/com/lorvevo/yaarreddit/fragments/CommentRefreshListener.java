package com.lorvevo.yaarreddit.fragments;

final class CommentRefreshListener implements com.handmark.pulltorefresh.library.p {
    final CommentFragment fragment;


    CommentRefreshListener(CommentFragment commentfragment)
    {
        fragment = commentfragment;
    }

    /**
     * With a link loaded, old comments are cleared and the link id copied in before loading.
     * Otherwise commentData is loaded as it is.
     */
    @Override
    public final void a()
    {
        if(fragment.link != null)
        {
            fragment.adapter.resetItems();
            fragment.commentData.linkId = fragment.link.getId();
        }
        CommentFragment.loadCommentData(fragment, fragment.commentData);
    }
}
