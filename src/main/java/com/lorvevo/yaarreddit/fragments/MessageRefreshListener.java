/*
 * Connects the message list's pull gestures to loading. A pull down clears after and showNsfw, so
 * the next load starts over and replaces the list. A pull up keeps them and fetches the following
 * page.
 */
package com.lorvevo.yaarreddit.fragments;

final class MessageRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2 {
    final MessagePostFragment fragment;


    MessageRefreshListener(MessagePostFragment messagepostfragment)
    {
        fragment = messagepostfragment;
    }

    @Override
    public final void onPullDownToRefresh()
    {
        fragment.linkData.after = "";
        fragment.linkData.showNsfw = false;
        MessagePostFragment.startLoadingMessages(fragment);
    }

    @Override
    public final void onPullUpToRefresh()
    {
        MessagePostFragment.startLoadingMessages(fragment);
    }
}
