package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class UserPostClickListener implements View.OnClickListener {
    final UserPostFragment fragment;

    UserPostClickListener(UserPostFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        fragment.showSortMenu(view);
    }
}
