/*
 * Maps the post list's pull gestures to loads. Pulling down clears after and showNsfw so loading
 * starts over; pulling up keeps them and fetches the next page.
 */
package com.lorvevo.yaarreddit.fragments;

final class PostRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
    final PostFragment fragment;

    PostRefreshListener(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        fragment.linkData.after = "";
        fragment.linkData.showNsfw = false;
        PostFragment.startLoadingPosts(fragment);
    }

    @Override
    public final void onPullUpToRefresh()
    {
        PostFragment.startLoadingPosts(fragment);
    }
}
