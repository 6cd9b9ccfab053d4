/*
 * Reloads a UserPostFragment's posts when the user pulls. Pulling down first resets linkData.after
 * to empty and showNsfw to false. Pulling up leaves both as the previous load set them.
 */
package com.lorvevo.yaarreddit.fragments;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

final class UserPostRefreshListener implements OnRefreshListener2 {
    final UserPostFragment fragment;

    UserPostRefreshListener(UserPostFragment f) {
        fragment = f;
    }

    @Override public final void onPullDownToRefresh() {
        fragment.linkData.after = "";
        fragment.linkData.showNsfw = false;
        UserPostFragment.reloadPosts(fragment);
    }

    @Override public final void onPullUpToRefresh() {
        UserPostFragment.reloadPosts(fragment);
    }
}
