package com.lorvevo.yaarreddit.fragments;

final class CommentRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener {
    final CommentFragment fragment;


    CommentRefreshListener(CommentFragment commentfragment)
    {
        fragment = commentfragment;
    }

    /**
     * With a link loaded, old comments are cleared and the link's permalink copied in before loading.
     * Otherwise commentData is loaded as it is.
     */
    @Override
    public final void onRefresh()
    {
        if(fragment.link != null)
        {
            fragment.adapter.clearList();
            fragment.commentData.path = fragment.link.getPermalink();
        }
        CommentFragment.loadComments(fragment, fragment.commentData);
    }
}
