package com.lorvevo.yaarreddit.fragments;

import com.handmark.pulltorefresh.library.q;

final class UserPostRefreshListener implements q {
    final UserPostFragment fragment;

    UserPostRefreshListener(UserPostFragment f) {
        fragment = f;
    }

    @Override public final void a() {
        fragment.linkData.f = "";
        fragment.linkData.b = false;
        UserPostFragment.access$100(fragment);
    }

    @Override public final void b() {
        UserPostFragment.access$100(fragment);
    }
}
