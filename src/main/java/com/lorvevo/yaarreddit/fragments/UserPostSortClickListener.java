/*
 * Click handler that passes the clicked view to its UserPostFragment's showSortMenu, using the
 * fragment given at construction.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class UserPostSortClickListener implements View.OnClickListener {
    final UserPostFragment fragment;

    UserPostSortClickListener(UserPostFragment f) {
        fragment = f;
    }

    @Override public final void onClick(View view) {
        fragment.showSortMenu(view);
    }
}
