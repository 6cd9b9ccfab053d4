package com.lorvevo.yaarreddit.fragments;

import com.handmark.pulltorefresh.library.q;

final class UserPostRefreshListener implements q {
    final UserPostFragment fragment;

    UserPostRefreshListener(UserPostFragment f) {
        fragment = f;
    }

    @Override public final void a() {
        fragment.linkData.after = "";
        fragment.linkData.showNsfw = false;
        UserPostFragment.reloadPosts(fragment);
    }

    @Override public final void b() {
        UserPostFragment.reloadPosts(fragment);
    }
}
